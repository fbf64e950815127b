/*
 * Connects the toolbar reload button to the web view's reload. onClick builds a join point from
 * the static part prepared once when the class loads, packs the listener, the view and that join
 * point into a closure, and hands the closure to ClickAspect. handleClick holds the actual click
 * body.
 */
package com.dorvitec.webcomponent.defaultwebview;

import android.view.View;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReloadClickListener implements View.OnClickListener {
    /**
     * Set once by the static initializer, before any listener instance exists.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final DefaultWebviewActivity activity;
    ReloadClickListener(DefaultWebviewActivity defaultWebviewActivity) {
        this.activity = defaultWebviewActivity;
    }

    // the click is routed through ClickAspect, which runs handleClick
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aspectViewOnClick(new ReloadClickListenerClosure(state).linkClosureAndJoinPoint(69648));
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory(StringFog.decrypt(""), ReloadClickListener.class);
        clickStaticPart = factory.makeSJP(StringFog.decrypt(""), factory.makeMethodSig(StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), "", StringFog.decrypt("")), 198);
    }

    static final void handleClick(ReloadClickListener reloadClickListener, View view, JoinPoint joinPoint) {
        // After onDestroy the web view field is null, so a late click does nothing instead of
        // reloading a destroyed view.
        if(reloadClickListener.activity.mWebView != null)
            reloadClickListener.activity.mWebView.reload();
    }
}
