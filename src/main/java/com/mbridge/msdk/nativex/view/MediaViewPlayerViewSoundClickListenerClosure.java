package com.mbridge.msdk.nativex.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaViewPlayerViewSoundClickListenerClosure extends AroundClosure {

    public MediaViewPlayerViewSoundClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MediaViewPlayerViewSoundClickListener.handleClick((MediaViewPlayerViewSoundClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
