package com.mbridge.msdk.video.module;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MBridgeVideoViewSkipClickListenerClosure extends AroundClosure {

    public MBridgeVideoViewSkipClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MBridgeVideoViewSkipClickListener.handleClick((MBridgeVideoViewSkipClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
