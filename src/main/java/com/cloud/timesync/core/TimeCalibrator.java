/*
 * Measures how far the local clock is from a server's clock and stores that difference as a
 * session value. A caller invokes requestCalibration, which applies a user switch, a minimum
 * interval and a network-permission check, then posts a message to a private worker thread.
 * CalibrationHandler runs syncServerTime on that thread, so the blocking HTTPS request stays off
 * the caller's thread. syncServerTime reads the server time from the response's Date header,
 * stores serverTime minus local time under OFFSET_KEY, and sets CHECKED_KEY so later runs in the
 * same session skip the request.
 */
package com.cloud.timesync.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.basic.utils.NetworkUtils;
import com.cloud.basic.utils.SecurityUtils;
import com.zalrelin.solitaire.makeover.game.StringFog;

import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class TimeCalibrator {
    private static final String HTTPS_PREFIX = StringFog.decrypt("");
    private static final String TIME_PATH = StringFog.decrypt("");
    private static final String OFFSET_KEY = StringFog.decrypt("");
    private static final String CHECKED_KEY = StringFog.decrypt("");
    private static final String LAST_CALIBRATE_KEY = StringFog.decrypt("");
    private static final String INTERVAL_CHECK_KEY = StringFog.decrypt("");

    private static final char SEPARATOR = ':';

    private static final int MSG_CALIBRATE = 0x09;
    private IDPConfig config;
    private Handler handler;
    private HandlerThread workerThread;

    TimeCalibrator(IDPConfig config) {
        this.config = config;
        workerThread = new HandlerThread(StringFog.decrypt(""));
        workerThread.start();
        handler = new CalibrationHandler(workerThread.getLooper());
    }

    /**
     * If the configured URL lacks HTTPS_PREFIX, this builds prefix + url + ':' + port + TIME_PATH
     * + "/"; for example, "host" with port 443 gives the prefix, then "host:443", then TIME_PATH
     * and "/". A URL that already contains the prefix is returned unchanged, so it must carry its
     * own port and path. The base URL comes from DPRecorder.config, while the port comes from this
     * instance's config.
     */
    private String buildTimeUrl() {
        String url = DPRecorder.config.getForCorrectTimeUrl();
        if (!url.contains(HTTPS_PREFIX)) {
            return HTTPS_PREFIX + url + SEPARATOR + config.getHttpsPort() + TIME_PATH + "/";
        } else {
            return url;
        }
    }

    private void syncServerTime() {
        // A nonzero CHECKED_KEY means an offset was already stored in this session, so the request
        // is skipped; in debug mode only the corrected time (local time plus stored offset) is
        // logged.
        boolean firstTime = PrefsStore.getInstance().getSessionLong(CHECKED_KEY) == 0;
        if (!firstTime) {
            if (DPRecorder.config.isDebugMode()) {
                long offset = PrefsStore.getInstance().getSessionLong(OFFSET_KEY);
                long prevReal = System.currentTimeMillis() + offset;
                DateFormat format = new SimpleDateFormat(StringFog.decrypt(""));
                Log.i(StringFog.decrypt(""), StringFog.decrypt("") + format.format(new Date(prevReal)));
                Log.i(StringFog.decrypt(""), StringFog.decrypt("") + Long.toString(prevReal));
            }
            return;
        }
        // A network type of zero or below is treated as no connectivity, and nothing is stored.
        long networkType = NetworkUtils.getNetworkType();
        if (networkType <= 0) {
            return;
        }
        long serverTime;
        try {
            // buildTimeUrl is recomputed on each use here; an empty result ends the attempt
            // without storing anything.
            if (TextUtils.isEmpty(buildTimeUrl())) {
                return;
            }
            URL url = new URL(buildTimeUrl());
            if (config.isDebugMode()) {
                Log.i(StringFog.decrypt(""), buildTimeUrl());
            }
            URLConnection connection = url.openConnection();
            connection.setReadTimeout(DPRecorder.config.getUrlReadTimeout());
            connection.setConnectTimeout(DPRecorder.config.getUrlConnectTimeout());
            // Only HTTPS is accepted: a plain connection throws IllegalStateException, which the
            // catch below turns into a silent return. When SecurityUtils yields no socket factory,
            // the connection keeps its default one.
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
                SSLSocketFactory sslSocketFactory = SecurityUtils.getSSLSocketFactory(config.getTrustMeta(), true);
                if (sslSocketFactory != null) {
                    httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);
                }
            } else {
                throw new IllegalStateException(StringFog.decrypt(""));
            }
            connection.connect();
            // getDate returns the response's Date header in epoch milliseconds, or 0 when the
            // header is missing, which the check below treats as a failed attempt.
            serverTime = connection.getDate();
            ((HttpsURLConnection) connection).disconnect();
            if (serverTime == 0) {
                return;
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, a timeout or the non-HTTPS case, ends the
            // attempt with CHECKED_KEY still 0, so the next request in the session tries again.
            if (DPRecorder.config.isDebugMode()) {
                Log.i(StringFog.decrypt(""), StringFog.decrypt("") + e.toString());
                Log.i(StringFog.decrypt(""), buildTimeUrl());
            }
            return;
        }
        // Local time is sampled after the response arrives, so the stored offset has no correction
        // for request latency. Example: a server time of 1,000,500 and a local time of 1,000,000
        // store an offset of 500, and the corrected time is local time plus 500.
        long realTime = System.currentTimeMillis();
        PrefsStore.getInstance().putSessionLong(CHECKED_KEY, 1);
        // Offset between the server's clock and the local clock
        PrefsStore.getInstance().putSessionLong(OFFSET_KEY, (serverTime - realTime));

        if (DPRecorder.config.isDebugMode()) {
            DateFormat format = new SimpleDateFormat(StringFog.decrypt(""));
            Log.i(StringFog.decrypt(""), format.format(new Date(serverTime)));

            Log.i(StringFog.decrypt(""), Long.toString(serverTime));
        }
    }


    public void requestCalibration() {
        // A stored user switch of 0 disables calibration entirely, before any interval check.
        if (PrefsStore.getInstance().readUserSwitch(INTERVAL_CHECK_KEY) == 0) {
            if (config.isDebugMode()) {
                Log.i(StringFog.decrypt(""), StringFog.decrypt(""));
            }
            return;
        }
        long curTime = System.currentTimeMillis();
        long lastCalibrateTime = PrefsStore.getInstance().readUserLong(LAST_CALIBRATE_KEY);
        // A zero timestamp means there was no earlier request, so the interval check is skipped.
        // Otherwise a request is dropped until getCalibrationTimeInterval milliseconds have
        // passed; for example, a last time of 10,000, a current time of 15,000 and an interval of
        // 60,000 return here.
        if (lastCalibrateTime != 0) {
            if ((curTime - lastCalibrateTime) < config.getCalibrationTimeInterval()) {
                return;
            }
        }
        // The timestamp is written before the network-permission check, so a disallowed request
        // still restarts the interval.
        PrefsStore.getInstance().writeUserLong(LAST_CALIBRATE_KEY, curTime);
        if (!config.canSetTimeCalibrationByNetWork()) {
            return;
        }
        // The sync is handed to the worker thread rather than run on the caller's thread.
        Message msg = handler.obtainMessage(MSG_CALIBRATE);
        handler.sendMessage(msg);
    }

    class CalibrationHandler extends Handler {
        public CalibrationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // RuntimeExceptions are caught so one failed sync does not propagate out of
                // handleMessage and stop the worker looper.
                if (msg.what == MSG_CALIBRATE) {
                    syncServerTime();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
