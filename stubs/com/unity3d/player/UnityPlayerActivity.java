package com.unity3d.player;

import android.app.Activity;

/** Stand-in for Unity's player activity: a plain Activity, as the engine is not rebuilt here. */
public class UnityPlayerActivity extends Activity {
}
