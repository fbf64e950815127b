/*
 * Robolectric tests that start the app as StartedApp and drive its business layer through the wwkk
 * singleton and the SDK entry points: activation, OPA pushes from payload to click, web views,
 * Firebase messaging, HTTP queries, user data, calls into Unity, dynamic links, the debug region
 * screen, crash collection and ad revenue. Results are read from Robolectric shadows: posted
 * notifications, started activities and ShadowLog lines, which logged searches. State in the
 * singletons outlives a single test, so tests that need the start's activation poll for the token
 * first.
 */
package com.dorvitec.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.dorvitec.business.func.appsflyer.WKAppsFlyerConversionListener;
import com.dorvitec.business.func.debug.WKBLocalActivity;
import com.dorvitec.business.func.firebase.dynamiclink.IntentUriHandler;
import com.dorvitec.business.func.opa.WKBaseOpaHandler;
import com.dorvitec.business.func.firebase.dynamiclink.LinkData;
import com.dorvitec.business.locating.Region;
import com.dorvitec.business.locating.ServerLocator;
import com.zalrelin.solitaire.makeover.game.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import com.cloud.sdk.activate.ActivateClient;
import com.cloud.sdk.activate.IActivateListener;
import com.dorvitec.business.base.AccountConfig;
import com.dorvitec.business.func.firebase.push.FMessagingService;
import com.dorvitec.business.func.record.activate.Activator;
import com.dorvitec.business.webview.WebViewSettingImpl;
import com.dorvitec.webcomponent.ExtendsWebComponent;
import com.google.firebase.messaging.RemoteMessage;

import com.gardavio.android.armada.http.OkHttpProcessor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import android.view.ViewGroup;
import android.widget.ListView;
import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApp.class)
public class JobsTest {
    /**
     * Push payload for most tests: batchId b1 in meta, title Hi and body Come back, and an
     * extension that is JSON inside a string, hence the double escaping, with push_type daily.
     */
    private static final String PUSH = "{\"meta\":{\"batchId\":\"b1\"},\"data\":{"
            + "\"notification\":{\"title\":\"Hi\",\"body\":\"Come back\"},"
            + "\"data\":{\"extension\":\"{\\\"push_type\\\":\\\"daily\\\"}\"}}}";

    @Test
    public void startActivatesAndStoresAToken() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Activation runs in the background after start; this polls up to 100 times at 20 ms,
        // about 2 seconds, and stops as soon as a token is there.
        for (int i = 0; i < 100 && wwkk.INSTANCE.getToken().isEmpty(); i++) Thread.sleep(20);
        assertFalse(wwkk.INSTANCE.getToken().isEmpty());
        assertTrue(TokenProvider.INSTANCE.checkToken(app));
    }

    @Test
    public void opaPushIsShownAndItsClickIsHandedOn() {
        wwkk.INSTANCE.setDebug(true);
        OpaHelper.processThirdPartyData(PUSH);
        // One payload must post exactly one notification, titled from the payload and using the
        // app's icon from its application info.
        assertEquals(1, shadowOf(notifications()).size());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().icon, shown.getSmallIcon().getResId());

        // The shadow gives the Intent inside the notification's PendingIntent, so the click can be
        // replayed by hand.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        AtomicBoolean handed = new AtomicBoolean();
        // The lambda returns null because the callback's type wants a value; handed proves the
        // click was passed on.
        NotificationMgr.INSTANCE.handleNotificationClickEvent(RuntimeEnvironment.getApplication(), click, () -> {
            handed.set(true);
            return null;
        });
        assertTrue(handed.get());
        // The click is traced as push_click from the autobots source, with meta's batch id as
        // module, the key AutoTrack.onPushNotificationClick fills.
        assertTrue(logged("", "autobots push_click {"));
        assertTrue(logged("", "module=b1"));
    }

    @Test
    public void pushClickWithoutPushTypeIsHandedOn() {
        // Cutting the pair leaves the extension as {}, so the click has no push type and must
        // still reach the callback.
        OpaHelper.processThirdPartyData(PUSH.replace("\\\"push_type\\\":\\\"daily\\\"", ""));
        Intent click = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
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
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void defaultWebViewOpensTheUrl() {
        wwkk.INSTANCE.webview().openUseDefaultWebView("https://example.org/help");
        // getNextStartedActivity takes the oldest recorded start and removes it, so the web view
        // must be the first start still queued.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DefaultWebviewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void webViewOpensWithTheSettingThatWasSet() {
        WebViewSettingImpl setting = new WebViewSettingImpl("https://example.org/help");
        wwkk.INSTANCE.webview().setIWebViewSetting(setting);
        wwkk.INSTANCE.webview().openUseDefaultWebView("https://example.org/help");
        // assertSame checks identity: the component must hold the very object given to wwkk.
        assertSame(setting, ExtendsWebComponent.getInst().getWebviewSetting());
    }

    @Test
    public void activationWithoutAResultTakesTheClientsToken() throws Exception {
        for (int i = 0; i < 100 && wwkk.INSTANCE.getToken().isEmpty(); i++) Thread.sleep(20);
        List<String> heard = new ArrayList<>();
        // Every token the Activator reports is added to heard.
        Activator.Companion.getInstance(RuntimeEnvironment.getApplication()).registerActivateListener(heard::add);
        // one letter: the separators of a compound token are hidden strings, empty here
        ActivateClient.getInstance().setToken("z");
        // The client's private listener is fetched by reflection and called with a null result, as
        // if activation ended without one; renaming the field makes this throw
        // NoSuchFieldException.
        Field listener = ActivateClient.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((IActivateListener) listener.get(ActivateClient.getInstance())).onActivateResult(null);
        // On a null result the token the client holds, z, must be passed to the listeners.
        assertTrue(heard.contains("z"));
    }

    @Test
    public void firebasePushBeforeTheAccountIsReadIsHandled() {
        // Init is cleared to mimic a push arriving before the account is read, and put back in
        // finally so later tests see it; the test passes if onMessageReceived does not throw.
        AccountConfig.InitBean init = wwkk.INSTANCE.account().getInit();
        wwkk.INSTANCE.account().setInit(null);
        try {
            Robolectric.buildService(FMessagingService.class).create().get()
                    .onMessageReceived(new RemoteMessage(new HashMap<>(), new RemoteMessage.Notification("Hi", "Come back")));
        } finally {
            wwkk.INSTANCE.account().setInit(init);
        }
    }

    @Test
    public void statQueryValuesAreSentEncoded() throws Exception {
        // Port 0 takes a free port, bound to loopback with a backlog of one.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server thread accepts one connection, keeps only the request line and answers an
            // empty 200 with Connection: close so the client call ends.
            Future<String> requestLine = Executors.newSingleThreadExecutor().submit(() -> {
                try (Socket socket = server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                    return line;
                }
            });
            Map<String, Object> params = new HashMap<>();
            // Space and ampersand must be percent-encoded as a%20b%26c: a + for the space would
            // fail, and a raw & would split the value.
            params.put("q", "a b&c");
            OkHttpProcessor.Companion.getInstance().getSync("http://127.0.0.1:" + server.getLocalPort() + "/stat", params).close();
            // A 10-second bound makes a missing request fail with TimeoutException instead of
            // hanging.
            assertTrue(requestLine.get(10, TimeUnit.SECONDS).contains("a%20b%26c"));
        }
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

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * True if any ShadowLog entry under the tag contains text; ShadowLog is cleared between tests,
     * so hits come from this test or the start before it.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void pushClickOnTheGameGoesToUnityAndResumeCleansNotifications() {
        OpaHelper.processThirdPartyData(PUSH);
        Intent click = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // setup takes the game through create, start and resume; newIntent then hands it the click
        // as a running activity receives one.
        org.robolectric.android.controller.ActivityController<MainActivity> game =
                Robolectric.buildActivity(MainActivity.class).setup();
        game.newIntent(click);
        assertTrue(logged("UnityPlayer", "NotificationHandler.HandleNotificationClickEvent()"));
        // A pause and resume must clear all posted notifications, this push's included.
        game.pause().resume();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void conversionDataGoesToUnityAndIsKept() {
        Map<String, Object> data = new HashMap<>();
        data.put("media_source", "fb");
        data.put("campaign", "spring");
        // Each field must reach the game as its own AttributionManager call, and the map must be
        // kept; assertEquals compares content, not identity.
        new WKAppsFlyerConversionListener().onConversionDataSuccess(data);
        assertTrue(logged("UnityPlayer", "AttributionManager.SetMediaSource(fb)"));
        assertTrue(logged("UnityPlayer", "AttributionManager.SetCampaign(spring)"));
        assertEquals(data, wwkk.INSTANCE.appsflyer().getAfConversionData());
    }

    @Test
    public void dynamicLinkOpensTheRegisteredPageWithItsParams() {
        // The link's path shop picks the registered LinkData, and its query item=7 must arrive as
        // the string extra item.
        wwkk.INSTANCE.dynamiclink().registerLinkData(java.util.Collections.singletonList(new LinkData("shop", MainActivity.class)));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.example/shop?item=7"));
        Robolectric.buildActivity(IntentUriHandler.class, link).setup();
        // Idling runs what the handler posted before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("item"));
    }

    @Test
    public void debugRegionChoiceIsTheRegionThatIsUsed() {
        WKBLocalActivity activity = Robolectric.buildActivity(WKBLocalActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The pick goes by Region.EU.ordinal(), so it holds only while the dialog lists regions in
        // enum order.
        shadowOf(dialog).clickOnItem(Region.EU.ordinal());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Region.EU, ServerLocator.getServerRegion(true));
    }

    @Test
    public void uncaughtCrashIsCollected() {
        // The default handler is called directly, with no thread dying; the log check holds
        // whether or not it throws.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in game"));
        } catch (Throwable ignored) {
            // the handler hands the crash on to the one before it
        }
        assertTrue(logged("", "boom in game"));
    }

    @Test
    public void newPushTokenIsBoundForThePushServer() {
        wwkk.INSTANCE.setDebug(true);
        // The service is built as Android would build it; the new token must show in the log as an
        // opa bind_token record carrying it.
        Robolectric.buildService(com.dorvitec.business.func.firebase.push.FMessagingService.class).create().get()
                .onNewToken("fcm-token-1");
        assertTrue(logged("", "opa bind_token {"));
        assertTrue(logged("", "token=fcm-token-1"));
    }

    @Test
    public void opaPushShowIsRecordedAsShown() {
        wwkk.INSTANCE.setDebug(true);
        OpaHelper.processThirdPartyData(PUSH);
        assertTrue(logged("", "opa show {"));
        assertTrue(logged("", "status=" + com.nip.e.EdStatus.SUCCESS.getContent()));
    }

    @Test
    public void adRevenueIsTrackedWithAdjust() {
        // The Adjust lines are those Adjust.trackAdRevenue writes, fields space-separated in the
        // order source, revenue, currency, network, unit, placement; it writes nothing without the
        // config Adjust.onCreate keeps, so they also show the start set Adjust up.
        wwkk.INSTANCE.dp().onAdRevenuePaid(0.02, "admob", "unit-1", "level_end");
        assertTrue(logged("Adjust", " 0.02 "));
        assertTrue(logged("Adjust", "admob unit-1 level_end"));
    }

    @Test
    public void pushRules() {
        // With the default locale en-US, the localeDiff entry for en-us applies and Hello replaces
        // Hi.
        java.util.Locale.setDefault(java.util.Locale.US);
        OpaHelper.processThirdPartyData("{\"meta\":{},\"data\":{\"notification\":{\"title\":\"Hi\"},"
                + "\"localeDiff\":[{\"language\":\"en-us\",\"notification\":{\"title\":\"Hello\"}}]}}");
        assertEquals("Hello", shadowOf(notifications()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Once the app's notifications are off, a second push must not raise the count above one,
        // and its show record carries ED_BLOCK_DISMISS.
        shadowOf(notifications()).setNotificationsEnabled(false);
        wwkk.INSTANCE.setDebug(true);
        OpaHelper.processThirdPartyData(PUSH);
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(logged("", "info=" + com.nip.e.EdStatus.Info.ED_BLOCK_DISMISS.getContent()));
    }

    @Test
    public void pushActionOpensItsUrlWhenTheAppIsLaunchedFromIt() {
        // The launch intent names an OPEN_URL action, by its enum number, and the URL to open.
        Intent launch = new Intent()
                .putExtra(WKBaseOpaHandler.EXTRA_KEY_ACTION_TYPE, com.nip.schema.PushProtos.ActionType.OPEN_URL.getNumber())
                .putExtra(WKBaseOpaHandler.EXTRA_KEY_ACTION_URL, "https://example.org/event");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WKBaseOpaHandler.INSTANCE.processIntent(activity, launch));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultWebviewActivity.class.getName(), started.getComponent().getClassName());
        // Handing in the same intent again gives false: its action runs once.
        assertFalse(WKBaseOpaHandler.INSTANCE.processIntent(activity, launch));
    }
}
