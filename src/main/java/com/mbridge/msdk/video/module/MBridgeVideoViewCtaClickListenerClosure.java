package com.mbridge.msdk.video.module;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MBridgeVideoViewCtaClickListenerClosure extends AroundClosure {

    public MBridgeVideoViewCtaClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MBridgeVideoViewCtaClickListener.handleClick((MBridgeVideoViewCtaClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
