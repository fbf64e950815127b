/*
 * Adapts the pause listener's click to an AspectJ around closure. run ignores its args, casts the
 * three stored state slots to listener, View and JoinPoint, calls handleClick and returns null.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaViewPlayerViewPauseClickListenerClosure extends AroundClosure {

    public MediaViewPlayerViewPauseClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MediaViewPlayerViewPauseClickListener.handleClick((MediaViewPlayerViewPauseClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
