/*
 * Handles a mute-control click on the video view after routing it through ClickAspect. A static
 * join-point part is built at class load. onClick wraps this listener, the view and a fresh
 * JoinPoint in a closure for the aspect, whose run calls handleClick. handleClick reads the silent
 * state of s, writes mMuteSwitch and passes the result to e_3.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class MBridgeVideoViewMuteClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final MBridgeVideoView outer;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MBridgeVideoView.java", MBridgeVideoViewMuteClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("11", "onClick", "com.mbridge.msdk.video.module.MBridgeVideoView$6",
                "android.view.View", "arg0", "", "void"), 429);
    }

    MBridgeVideoViewMuteClickListener(MBridgeVideoView outer) {
        this.outer = outer;
    }

    /**
     * Example: if s is non-null and silent, value is 1, mMuteSwitch becomes 2 and e_3.a(5, 1) is
     * called. If s is null or not silent, value is 2, mMuteSwitch becomes 1 and e_3.a(5, 2) is
     * called. mMuteSwitch is written before the e_3 null check, so it changes even when e_3 is
     * null.
     */
    static final void handleClick(MBridgeVideoViewMuteClickListener listener, View v, JoinPoint point) {
        MBridgeVideoView outer = listener.outer;
        // A null s is treated as not silent rather than throwing.
        int value = outer.s != null && outer.s.isSilent() ? 1 : 2;

        if (value == 1) {
            outer.mMuteSwitch = 2;
        } else {
            outer.mMuteSwitch = 1;
        }

        if (outer.e_3 != null) {
            outer.e_3.a(5, value);
        }
    }

    // The click is routed through ClickAspect, which runs handleClick via the closure.
    @Override
    public final void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        // Slot order must match the casts in the closure's run.
        Object[] state = {this, v, point};
        aspect.aspectViewOnClick(new MBridgeVideoViewMuteClickListenerClosure(state).linkClosureAndJoinPoint(69648));
    }
}
