/*
 * Handles a skip-control click on the video view after routing it through ClickAspect, then calls
 * e_3.a(1, "") on the enclosing MBridgeVideoView. A static join-point part is built at class load.
 * onClick wraps this listener, the view and a fresh JoinPoint in a closure for the aspect, which
 * leads to handleClick.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class MBridgeVideoViewSkipClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final MBridgeVideoView outer;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MBridgeVideoView.java", MBridgeVideoViewSkipClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("11", "onClick", "com.mbridge.msdk.video.module.MBridgeVideoView$5",
                "android.view.View", "arg0", "", "void"), 419);
    }

    MBridgeVideoViewSkipClickListener(MBridgeVideoView outer) {
        this.outer = outer;
    }

    /**
     * Sends the same e_3.a(1, "") call as the CTA and event handlers, so e_3 cannot tell which of
     * these controls was clicked. A null e_3 makes the click do nothing here.
     */
    static final void handleClick(MBridgeVideoViewSkipClickListener listener, View view, JoinPoint point) {
        if (listener.outer.e_3 != null) {
            listener.outer.e_3.a(1, "");
        }
    }

    // The click is routed through ClickAspect, which runs handleClick via the closure.
    @Override
    public final void onClick(View arg0) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
        ClickAspect aspect = ClickAspect.aspectOf();
        // Slot order must match the casts in the closure's run.
        Object[] state = {this, arg0, point};
        aspect.aspectViewOnClick(new MBridgeVideoViewSkipClickListenerClosure(state).linkClosureAndJoinPoint(69648));
    }
}
