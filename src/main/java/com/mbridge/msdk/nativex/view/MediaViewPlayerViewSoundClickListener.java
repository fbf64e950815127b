/*
 * Toggles the player view's sound on a click that first passes through ClickAspect. A static
 * join-point part is built at class load. Each onClick wraps this listener, the view and a fresh
 * JoinPoint in a closure for the aspect, whose run calls handleClick. handleClick reads outer.k to
 * pick between closing and opening sound.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.mbridge.msdk.foundation.tools.v;
import com.nip.j.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class MediaViewPlayerViewSoundClickListener implements View.OnClickListener {

	private static JoinPoint.StaticPart clickStaticPart = null;
	final MediaViewPlayerView outer;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MediaViewPlayerView.java", MediaViewPlayerViewSoundClickListener.class);
		clickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("11", "onClick", "com.mbridge.msdk.nativex.view.MediaViewPlayerView$1",
				"android.view.View", "arg0", "", "void"), 439);
	}

	MediaViewPlayerViewSoundClickListener(MediaViewPlayerView outer){
		this.outer = outer;
	}

	/**
	 * If k is true, closeSound runs and then D.a. Otherwise openSound runs and then D.b. Either D
	 * call is skipped when D is null. This class never writes k, so the next click's branch
	 * depends on what other code does to it. Failures are logged through v.d with the message
	 * only, not the throwable.
	 */
	static final void handleClick(MediaViewPlayerViewSoundClickListener listener, View view, JoinPoint point) {
		try{
 			if(listener.outer.k){
 				listener.outer.closeSound();
 				if(listener.outer.D!=null){
 					listener.outer.D.a();
 				}
 			}else{
 				listener.outer.openSound();
 				if(listener.outer.D!=null){
 					listener.outer.D.b();
 				}
 			}				
 		}catch(Throwable e){
 			v.d("MediaViewPlayerView", e.getMessage());
 		}
	}

	// The click is routed through ClickAspect, which runs handleClick via the closure.
	@Override
	public final void onClick(View arg0) {
		JoinPoint point = Factory.makeJP(clickStaticPart, this, this, arg0);
		ClickAspect aspect = ClickAspect.aspectOf();
		Object[] state = {this, arg0, point};
		// Slot order must match the casts in the closure's run.
		aspect.aspectViewOnClick(new MediaViewPlayerViewSoundClickListenerClosure(state).linkClosureAndJoinPoint(69648));
	}

}
