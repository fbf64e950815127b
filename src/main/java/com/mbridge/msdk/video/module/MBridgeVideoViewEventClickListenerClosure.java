package com.mbridge.msdk.video.module;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MBridgeVideoViewEventClickListenerClosure extends AroundClosure {

    public MBridgeVideoViewEventClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MBridgeVideoViewEventClickListener.handleClick((MBridgeVideoViewEventClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
