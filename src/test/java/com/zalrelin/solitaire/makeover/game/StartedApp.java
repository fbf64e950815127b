package com.zalrelin.solitaire.makeover.game;

/**
 * The app as it starts in the main process. UBaseApplication.onCreate first asks Utils.getProcessName,
 * which looks the system service up by a hidden (StringFog) name that this copy does not decode, so
 * the tests enter the start at initWKBase, the main-process part of onCreate.
 */
public class StartedApp extends UBaseApplication {
    @Override
    public void onCreate() {
        initWKBase();
    }
}
