package com.dorvitec.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvitec.business.func.apptracer.AppStateChangedListener;
import com.zalrelin.solitaire.makeover.game.MainActivity;
import com.zalrelin.solitaire.makeover.game.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Its own class: the tracer counts the activities of the whole process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApp.class)
public class AppTracerTest {
    @Test
    public void appStateListenersHearForegroundAndBackground() {
        List<String> heard = new ArrayList<>();
        wwkk.INSTANCE.tracer().addAppStateChangedListener(new AppStateChangedListener() {
            @Override
            public void onAppEnterForeground(String pageName, WeakReference<Activity> reference) {
                heard.add("fg " + pageName);
            }

            @Override
            public void onAppEnterBackground(String pageName, WeakReference<Activity> reference) {
                heard.add("bg " + pageName);
            }
        });
        wwkk.INSTANCE.setDebug(true);
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        page.pause().stop();
        assertEquals(Arrays.asList("fg MainActivity", "bg MainActivity"), heard);
        String session = wwkk.INSTANCE.tracer().getAppSessionId();
        assertFalse(session.isEmpty());

        // the device sleeps: the delayed session record has not run when the app returns, which reports it then
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        ((AppStateChangedListener) wwkk.INSTANCE.tracer()).onAppEnterForeground("MainActivity", new WeakReference<>(page.get()));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.matches("[1-9][0-9]* " + session)));
    }
}
