/*
 * Forwards a click on the player view's play control through ClickAspect, then calls
 * onClickPlayButton on the enclosing MediaViewPlayerView. A static join-point part is built once
 * at class load. Each onClick wraps this listener, the view and a fresh JoinPoint in a closure for
 * the aspect, whose run calls handleClick.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class MediaViewPlayerViewPlayClickListener implements View.OnClickListener {

	private static JoinPoint.StaticPart clickStaticPart = null;
	final MediaViewPlayerView outer;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MediaViewPlayerView.java", MediaViewPlayerViewPlayClickListener.class);
		clickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("11", "onClick", "com.mbridge.msdk.nativex.view.MediaViewPlayerView$3",
				"android.view.View", "arg0", "", "void"), 477);
	}

	MediaViewPlayerViewPlayClickListener(MediaViewPlayerView outer){
		this.outer = outer;
	}

	/**
	 * Unlike the pause and sound handlers, this has no try/catch, so an exception from
	 * onClickPlayButton propagates to the closure's caller.
	 */
	static final void handleClick(MediaViewPlayerViewPlayClickListener listener, View view, JoinPoint point) {
		listener.outer.onClickPlayButton();
	}

	// The click is routed through ClickAspect, which runs handleClick via the closure.
	@Override
	public final void onClick(View arg0) {
		JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
		ClickAspect aspect = ClickAspect.aspectOf();
		// Slot order must match the casts in the closure's run.
		Object[] state = {this, arg0, point};
		aspect.aspectViewOnClick(new MediaViewPlayerViewPlayClickListenerClosure(state).linkClosureAndJoinPoint(69648));
	}

}
