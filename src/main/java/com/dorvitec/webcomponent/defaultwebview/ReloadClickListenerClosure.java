package com.dorvitec.webcomponent.defaultwebview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReloadClickListenerClosure extends AroundClosure {

    public ReloadClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReloadClickListener.handleClick((ReloadClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
