package com.dorvitec.webcomponent;

import android.view.View;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BaseActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        preClinit();
    }
    private static void preClinit() {
        Factory factory = new Factory(StringFog.decrypt(""), BaseActivity$1.class);
        ajc$tjp_0 = factory.makeSJP(
                StringFog.decrypt(""),
                factory.makeMethodSig(
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        "", StringFog.decrypt("")),
                44);
    }

    final BaseActivity baseActivity;

    BaseActivity$1(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
    
    static final void onClick_aroundBody0(BaseActivity$1 act, View view, JoinPoint joinPoint){
        if(act.baseActivity.navigateClickListener != null){
            act.baseActivity.navigateClickListener.onClick(view);
        }
    }

    @Override
    public void onClick(View view){
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] args = { this, view, joinPoint };

        aspect.aspectViewOnClick(new BaseActivity$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

}
