package com.dorvitec.webcomponent.defaultwebview;

import android.view.View;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReloadClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final DefaultWebviewActivity activity;
    ReloadClickListener(DefaultWebviewActivity defaultWebviewActivity) {
        this.activity = defaultWebviewActivity;
    }

    // the click is routed through ClickAspect, which runs onClick_aroundBody0
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aspectViewOnClick(new ReloadClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory(StringFog.decrypt(""), ReloadClickListener.class);
        ajc$tjp_0 = factory.makeSJP(StringFog.decrypt(""), factory.makeMethodSig(StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), "", StringFog.decrypt("")), 198);
    }

    static final void onClick_aroundBody0(ReloadClickListener reloadClickListener, View view, JoinPoint joinPoint) {
        if(reloadClickListener.activity.mWebView != null)
            reloadClickListener.activity.mWebView.reload();
    }
}
