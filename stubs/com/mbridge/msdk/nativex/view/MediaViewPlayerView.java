package com.mbridge.msdk.nativex.view;

import android.view.View;

/**
 * Stand-in for the MBridge ad SDK's native media player view (an ad service, not rebuilt):
 * only the state and calls that its click listeners use.
 */
public class MediaViewPlayerView {
    public interface SoundListener { void a(); void b(); void c(); }

    public boolean k;
    public boolean e;
    public boolean playing = true;
    public boolean playClicked;
    public SoundListener D;
    public View t;

    public MediaViewPlayerView(View cover) {
        t = cover;
    }

    public void closeSound() { k = false; }

    public void openSound() { k = true; }

    public void pause() { playing = false; }

    public void i() { }

    public void k() { }

    public void onClickPlayButton() { playClicked = true; }
}
