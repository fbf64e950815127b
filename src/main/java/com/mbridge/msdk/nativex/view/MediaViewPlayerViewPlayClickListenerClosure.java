/*
 * Adapts the play listener's click to an AspectJ around closure. run ignores its args, casts the
 * stored listener, View and JoinPoint from state, calls handleClick and returns null.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaViewPlayerViewPlayClickListenerClosure extends AroundClosure {

    public MediaViewPlayerViewPlayClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MediaViewPlayerViewPlayClickListener.handleClick((MediaViewPlayerViewPlayClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
