package com.dorvitec.webcomponent.defaultwebview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NavigateClickListenerClosure extends AroundClosure {

    public NavigateClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NavigateClickListener.handleClick((NavigateClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
