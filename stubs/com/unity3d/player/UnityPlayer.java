package com.unity3d.player;

import android.util.Log;

/** Stand-in for Unity's player: the engine is not rebuilt here; UnitySendMessage logs what it is sent. */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
