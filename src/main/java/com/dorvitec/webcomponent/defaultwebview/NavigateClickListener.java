/*
 * Connects the toolbar navigate button to the activity's back-press logic. onClick builds a join
 * point from the static part prepared once when the class loads, packs the listener, the view and
 * that join point into a closure, and hands the closure to ClickAspect. handleClick holds the
 * actual click body.
 */
package com.dorvitec.webcomponent.defaultwebview;

import android.view.View;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NavigateClickListener implements View.OnClickListener {
    /**
     * Set once by the static initializer, before any listener instance exists.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final DefaultWebviewActivity activity;
    NavigateClickListener(DefaultWebviewActivity defaultWebviewActivity) {
        this.activity = defaultWebviewActivity;
    }

    // the click is routed through ClickAspect, which runs handleClick
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aspectViewOnClick(new NavigateClickListenerClosure(state).linkClosureAndJoinPoint(69648));
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory(StringFog.decrypt(""), NavigateClickListener.class);
        clickStaticPart = factory.makeSJP(StringFog.decrypt(""), factory.makeMethodSig(StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), "", StringFog.decrypt("")), 191);
    }

    /**
     * Takes the same path as the hardware back key, so web history is walked before the screen
     * closes.
     */
    static final void handleClick(NavigateClickListener navigateClickListener, View view, JoinPoint joinPoint) {
        navigateClickListener.activity.doOnBackPressed();
    }
}
