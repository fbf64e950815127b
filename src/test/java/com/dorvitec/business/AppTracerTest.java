package com.dorvitec.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dorvitec.business.func.apptracer.AppStateChangedListener;
import com.zalrelin.solitaire.makeover.game.MainActivity;
import com.zalrelin.solitaire.makeover.game.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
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
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        assertEquals(Arrays.asList("fg MainActivity", "bg MainActivity"), heard);
        assertFalse(wwkk.INSTANCE.tracer().getAppSessionId().isEmpty());
    }

}
