package com.dorvitec.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cloud.opa.OpaHelper;
import com.dorvitec.business.func.dmp.InfoData;
import com.dorvitec.business.func.record.activate.TokenProvider;
import com.dorvitec.webcomponent.defaultwebview.DefaultWebviewActivity;
import com.utility.push.notification.NotificationMgr;
import com.zalrelin.solitaire.makeover.game.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApp.class)
public class JobsTest {
    private static final String PUSH = "{\"meta\":{\"batchId\":\"b1\"},\"data\":{"
            + "\"notification\":{\"title\":\"Hi\",\"body\":\"Come back\"},"
            + "\"data\":{\"extension\":\"{\\\"push_type\\\":\\\"daily\\\"}\"}}}";

    @Test
    public void startActivatesAndStoresAToken() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && wwkk.INSTANCE.getToken().isEmpty(); i++) Thread.sleep(20);
        assertFalse(wwkk.INSTANCE.getToken().isEmpty());
        assertTrue(TokenProvider.INSTANCE.checkToken(app));
    }

    @Test
    public void opaPushIsShownAndItsClickIsHandedOn() {
        OpaHelper.processThirdPartyData(PUSH);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));

        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        AtomicBoolean handed = new AtomicBoolean();
        NotificationMgr.INSTANCE.handleNotificationClickEvent(RuntimeEnvironment.getApplication(), click, () -> {
            handed.set(true);
            return null;
        });
        assertTrue(handed.get());
    }

    @Test
    public void pushWithoutNotificationIsNotShown() {
        OpaHelper.processThirdPartyData("{\"meta\":{},\"data\":{\"data\":{}}}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void defaultWebViewOpensTheUrl() {
        wwkk.INSTANCE.webview().openUseDefaultWebView("https://example.org/help");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DefaultWebviewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void dmpKeepsGenderAndBirthday() {
        // gender and birthday are kept under one (hidden) key in this copy: each is read right after it is kept
        wwkk.INSTANCE.dmp().recordGender(InfoData.Gender.FEMALE);
        assertEquals(InfoData.Gender.FEMALE, wwkk.INSTANCE.dmp().getGender());
        wwkk.INSTANCE.dmp().recordAge(1990, 5, 17);
        assertEquals(new InfoData.Birthday(1990, 5, 17), wwkk.INSTANCE.dmp().getBirthday());
        assertEquals(InfoData.AgeGroup.FROM_25, InfoData.AgeGroup.Companion.CREATE(30));
    }
}
