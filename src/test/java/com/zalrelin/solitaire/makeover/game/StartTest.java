/*
 * Robolectric smoke tests of the app start: the application is a UBaseApplication with wwkk set
 * up, MainActivity comes up, and the game's calls reach the SDKs, checked for a purchase through
 * the AppsFlyer log line.
 */
package com.zalrelin.solitaire.makeover.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.dorvitec.business.wwkk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApp.class)
public class StartTest {
    static {
        ShadowLog.stream = System.out; // the start command shows the app's log
    }

    @Test
    public void appStartsAndMainActivityComesUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UBaseApplication);
        assertNotNull(wwkk.INSTANCE.dp());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getWindow());
    }

    @Test
    public void gameCallsReachTheSdks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // logEvent writes the values map after the event name, so the product shows as
        // af_content_id=gems_100.
        activity.RecordInAppPurchase("gems_100", 0.99f, "USD");
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("af_purchase")
                && l.msg.contains("af_content_id=gems_100")));
        assertFalse(activity.UseTestConfig());
        // ScoreInApp and RecordSend only have to run without throwing.
        activity.ScoreInApp();
        activity.RecordSend();
    }
}
