package com.dorvitec.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.dorvitec.business.base.DefaultServerAddress;
import com.dorvitec.business.config.IBConfig;
import com.dorvitec.business.dpro.IWKBasePolling;
import com.dorvitec.business.dpro.ProcessMainService;
import com.dorvitec.business.utils.EmailChooser;
import com.dorvitec.business.webview.WKBaseJsInterface;
import com.zalrelin.solitaire.makeover.game.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApp.class)
public class ScreensAndServicesTest {
    @Test
    public void jsBridgeAnswersFromTheApp() {
        WKBaseJsInterface bridge = new WKBaseJsInterface(RuntimeEnvironment.getApplication());
        assertEquals(wwkk.INSTANCE.getToken(), bridge.getWwkkToken());
        assertEquals(wwkk.INSTANCE.getChannelCode(), bridge.getChannelCode());
        bridge.setKey("level", "12");
        assertEquals("12", bridge.getKey("level"));
    }

    @Test
    public void feedbackWithoutMailAppSaysSo() {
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
        IBConfig config = (IBConfig) Proxy.newProxyInstance(IBConfig.class.getClassLoader(), new Class<?>[]{IBConfig.class},
                (proxy, method, args) -> method.getName().equals("getWkBasePolling") ? polling
                        : method.getName().equals("getServerAddress") ? new DefaultServerAddress()
                        : method.getReturnType() == boolean.class ? false : null);
        wwkk.Ext.INSTANCE.initWKBaseApp(RuntimeEnvironment.getApplication(), config);
        IBinder binder = Robolectric.buildService(ProcessMainService.class).create().get().onBind(new Intent());
        IProcessMain.Stub.asInterface(binder).pollingAction();
        assertEquals("poll", ran.get(0));
        assertTrue(ran.contains("day true"));
    }
}
