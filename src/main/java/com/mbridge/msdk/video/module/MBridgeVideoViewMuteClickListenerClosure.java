/*
 * Adapts the mute listener's click to an AspectJ around closure. run ignores its args, casts the
 * stored listener, View and JoinPoint, calls handleClick and returns null.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MBridgeVideoViewMuteClickListenerClosure extends AroundClosure {

    public MBridgeVideoViewMuteClickListenerClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MBridgeVideoViewMuteClickListener.handleClick((MBridgeVideoViewMuteClickListener)state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }

}
