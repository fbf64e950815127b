/*
 * Handles a resume-control click on the video view after passing it through ClickAspect. A static
 * join-point part is built at class load. onClick wraps this listener, the view and a fresh
 * JoinPoint in a closure for the aspect, whose run calls handleClick. handleClick chooses its path
 * from the ah and at flags.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class MBridgeVideoViewResumeClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final MBridgeVideoView outer;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MBridgeVideoView.java", MBridgeVideoViewResumeClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("11", "onClick", "com.mbridge.msdk.video.module.MBridgeVideoView$7",
                "android.view.View", "arg0", "", "void"), 448);
    }

    MBridgeVideoViewResumeClickListener(MBridgeVideoView outer) {
        this.outer = outer;
    }

    /**
     * There are three paths. If ah is false, only b() runs. If ah and at are both true, aw is set
     * to true and b() runs. If ah is true and at is false, aw is set to true and e_3.a(123, "") is
     * called when e_3 is set, but b() is not called.
     */
    static final void handleClick(MBridgeVideoViewResumeClickListener listener, View view, JoinPoint point) {
        MBridgeVideoView outer = listener.outer;
        if (outer.ah) {
            outer.aw = true;
            if (!outer.at) {
                if (outer.e_3 != null) {
                    outer.e_3.a(123, "");
                }
            } else {
                outer.b();
            }
        } else {
            outer.b();
        }
    }

    // The click is routed through ClickAspect, which runs handleClick via the closure.
    @Override
    public final void onClick(View arg0) {
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
        ClickAspect aspect = ClickAspect.aspectOf();
        // Slot order must match the casts in the closure's run.
        Object[] state = {this, arg0, point};
        aspect.aspectViewOnClick(new MBridgeVideoViewResumeClickListenerClosure(state).linkClosureAndJoinPoint(69648));
    }
}
