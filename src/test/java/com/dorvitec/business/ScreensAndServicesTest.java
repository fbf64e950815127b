/*
 * Robolectric tests of the app's screens, services and helpers: the signature check, the debug
 * token editor, the daily loyal-user event, the web view's JS bridge, the feedback mail chooser,
 * polling through the bound main-process service, app launching and the token check after an
 * upgrade. The config helper builds an IBConfig as a dynamic proxy, so each test hands
 * initWKBaseApp only the answers it needs.
 */
package com.dorvitec.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorvitec.business.base.DefaultServerAddress;
import com.dorvitec.business.config.IBConfig;
import com.dorvitec.business.dpro.IWKBasePolling;
import com.dorvitec.business.dpro.ProcessMainService;
import com.dorvitec.business.dpro.WKBasePollingService;
import com.dorvitec.business.func.debug.WKBLocalActivity;
import com.dorvitec.business.utils.EmailChooser;
import com.dorvitec.business.utils.Utils;
import com.dorvitec.business.webview.WKBaseJsInterface;
import com.zalrelin.solitaire.makeover.game.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApp.class)
public class ScreensAndServicesTest {
    /** The app's config with the given polling work and valid signature keys. */
    private static IBConfig config(IWKBasePolling polling, ArrayList<String> validKeys) {
        // The proxy answers by method name; other boolean methods give false and all else null. A
        // method returning another primitive, such as int, would throw NullPointerException, as a
        // proxy cannot unbox null, and getServerAddress makes a new object per call.
        return (IBConfig) Proxy.newProxyInstance(IBConfig.class.getClassLoader(), new Class<?>[]{IBConfig.class},
                (proxy, method, args) -> method.getName().equals("getWkBasePolling") ? polling
                        : method.getName().equals("getValidPublicKey") ? validKeys
                        : method.getName().equals("getServerAddress") ? new DefaultServerAddress()
                        : method.getReturnType() == boolean.class ? false : null);
    }

    @Test
    public void signatureThatMatchesNoValidKeyStopsTheApp() {
        // With no valid keys the signature check must fail, and its IllegalStateException surfaces
        // from the main-looper task that idleFor runs within one second of looper time.
        wwkk.Ext.INSTANCE.initWKBaseApp(RuntimeEnvironment.getApplication(), config(null, new ArrayList<>()));
        assertThrows(IllegalStateException.class, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
    }

    @Test
    public void debugTokenEditSetsTheTokenThatIsUsed() {
        WKBLocalActivity activity = Robolectric.buildActivity(WKBLocalActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Item 2 opens the token editor; the spaces typed around the token must be trimmed, and
        // the list row must show the new token after the OK click.
        list.performItemClick(null, 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((AppCompatEditText) shadowOf(dialog).getView()).setText(" tok-9 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-9", wwkk.INSTANCE.getToken());
        assertTrue(list.getAdapter().getItem(2).toString().contains("tok-9"));
    }

    @Test
    public void loyalUserIsRecordedOnceADay() {
        wwkk.INSTANCE.appsflyer().loyalUserRecord();
        wwkk.INSTANCE.appsflyer().loyalUserRecord();
        // Two calls on one day give one af_active_day line, counted from the AppsFlyer log, where
        // logEvent writes the event name first.
        long days = ShadowLog.getLogsForTag("AppsFlyer").stream().filter(l -> l.msg.startsWith("af_active_day")).count();
        assertEquals(1, days);
    }

    @Test
    public void jsBridgeAnswersFromTheApp() {
        WKBaseJsInterface bridge = new WKBaseJsInterface(RuntimeEnvironment.getApplication());
        // The bridge must answer with wwkk's own token and channel code, and a key set through it
        // reads back.
        assertEquals(wwkk.INSTANCE.getToken(), bridge.getWwkkToken());
        assertEquals(wwkk.INSTANCE.getChannelCode(), bridge.getChannelCode());
        bridge.setKey("level", "12");
        assertEquals("12", bridge.getKey("level"));
    }

    @Test
    public void feedbackWithoutMailAppSaysSo() {
        // No app can take the mail intent here, so a toast shows the feedback_error text, a space
        // and the address.
        new EmailChooser(RuntimeEnvironment.getApplication(), "help@studio.example").show();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_error) + " help@studio.example",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollingRunsTheAppsPollingWork() throws Exception {
        List<String> ran = new ArrayList<>();
        IWKBasePolling polling = new IWKBasePolling() {
            @Override
            public void pollingAction() {
                ran.add("poll");
            }

            @Override
            public void pollingActionByDay(boolean strict) {
                ran.add("day " + strict);
            }
        };
        wwkk.Ext.INSTANCE.initWKBaseApp(RuntimeEnvironment.getApplication(), config(polling, null));
        IBinder binder = Robolectric.buildService(ProcessMainService.class).create().get().onBind(new Intent());
        // asInterface on a binder from the same process returns the local Stub, so the call runs
        // synchronously; it must run the app's pollingAction first and also pollingActionByDay
        // with strict true.
        IProcessMain.Stub.asInterface(binder).pollingAction();
        assertEquals("poll", ran.get(0));
        assertTrue(ran.contains("day true"));
    }

    @Test
    public void pollingServiceUnbindsWhenDestroyed() {
        // This makes bindService to ProcessMainService succeed with a plain Binder; destroying the
        // polling service must then leave an unbound connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ProcessMainService.class), new Binder());
        Robolectric.buildService(WKBasePollingService.class).create().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void launchingAnAppThatIsNotInstalledFails() {
        // An absent package makes launchApp give false rather than throw.
        assertFalse(Utils.INSTANCE.launchApp(RuntimeEnvironment.getApplication(), "org.example.absent", "", "", "", new Bundle()));
    }

    @Test
    public void upgradeAsksForANewToken() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // A stored activate version of 1 counts as an upgrade, and then the stored token old must
        // fail checkToken.
        com.dorvitec.business.utils.SharePreUtils.getInstance(app).setIntValue(com.dorvitec.business.config.SettingId.LAST_ACTIVATE_VERSION, 1);
        com.dorvitec.business.utils.SharePreUtils.getInstance(app).setStringValue(com.dorvitec.business.config.SettingId.ACTIVATE_TOKEN, "old");
        assertTrue(com.dorvitec.business.func.record.activate.TokenProvider.INSTANCE.isUpgrade(app));
        assertFalse(com.dorvitec.business.func.record.activate.TokenProvider.INSTANCE.checkToken(app));
    }
}
