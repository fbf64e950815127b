package com.mbridge.msdk.video.module;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;

/**
 * Stand-in for the MBridge ad SDK's video view (an ad service, not rebuilt): only the
 * state and calls that its click listeners use.
 */
public class MBridgeVideoView {
    public interface EventListener { void a(int event, Object value); }
    public interface MediaEvents { void adUserInteraction(InteractionType type); }
    public interface Player { boolean isSilent(); }

    public EventListener e_3;
    public MediaEvents al;
    public Player s;
    public int mMuteSwitch;
    public boolean ah;
    public boolean at;
    public boolean aw;
    public boolean ctaVisible;
    public int bCalls;

    public void b() {
        bCalls++;
    }

    public void setCTALayoutVisibleOrGone() {
        ctaVisible = !ctaVisible;
    }
}
