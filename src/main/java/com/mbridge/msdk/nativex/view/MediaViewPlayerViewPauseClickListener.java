/*
 * Forwards a click on the player view's pause control through ClickAspect before running the pause
 * steps. The class initializer builds one static join-point part. Each onClick makes a fresh
 * JoinPoint and packs this listener, the view and that join point into a closure for the aspect.
 * The closure's run then calls handleClick, which works only on the enclosing MediaViewPlayerView
 * held in outer.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.mbridge.msdk.foundation.tools.v;
import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class MediaViewPlayerViewPauseClickListener implements View.OnClickListener {

	/**
	 * Set by the static initializer when the class loads, so it is already filled in when any
	 * instance's onClick builds a JoinPoint.
	 */
	private static JoinPoint.StaticPart clickStaticPart = null;
	final MediaViewPlayerView outer;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MediaViewPlayerView.java", MediaViewPlayerViewPauseClickListener.class);
		// The signature describes onClick(View) returning void, with MediaViewPlayerView$2 as the
		// declaring type, so the join point reports that type rather than this class's name.
		clickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("11", "onClick", "com.mbridge.msdk.nativex.view.MediaViewPlayerView$2",
				"android.view.View", "arg0", "", "void"), 460);
	}

	MediaViewPlayerViewPauseClickListener(MediaViewPlayerView outer){
		this.outer = outer;
	}

	/**
	 * Called from the closure's run, not directly by onClick. Steps run in this fixed order. An
	 * exception in any step skips the ones after it, including setting e to true. The exception is
	 * logged with its message and throwable instead of being rethrown.
	 */
	static final void handleClick(MediaViewPlayerViewPauseClickListener listener, View view, JoinPoint point) {
		try{
			listener.outer.pause();
		    listener.outer.t.setVisibility(View.VISIBLE);
			listener.outer.i();
		    listener.outer.k();
		    if(listener.outer.D!=null){
		    	listener.outer.D.c();
		    }
		    listener.outer.e = true;
		}catch(Throwable e){
			v.a("MediaViewPlayerView", e.getMessage(), e);
		}
	}

	// The click is routed through ClickAspect, which runs handleClick via the closure.
	@Override
	public final void onClick(View arg0) {
		JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
		ClickAspect aspect = ClickAspect.aspectOf();
		// Slot order must match the casts in the closure's run: index 0 is the listener, 1 the
		// view and 2 the join point.
		Object[] state = {this, arg0, point};
		aspect.aspectViewOnClick(new MediaViewPlayerViewPauseClickListenerClosure(state).linkClosureAndJoinPoint(69648));
	}

}
