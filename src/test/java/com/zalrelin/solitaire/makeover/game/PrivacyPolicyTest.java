/*
 * Robolectric check that PrivacyPolicyHelper, given the running StartedApp, starts an activity
 * whose data is the app's policy URL; the started intent is read back from the application's
 * shadow.
 */
package com.zalrelin.solitaire.makeover.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.policy.components.info.PrivacyPolicyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Its own class: the privacy-policy component keeps the first application it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApp.class)
public class PrivacyPolicyTest {
    @Test
    public void privacyPolicyOpensTheAppsPolicyUrl() {
        PrivacyPolicyHelper.getInst(RuntimeEnvironment.getApplication()).startPrivacyPolicyActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The URL must be the intent's data string, not an extra.
        assertEquals("https://www.studio.example/policy/index.html", started.getDataString());
    }
}
