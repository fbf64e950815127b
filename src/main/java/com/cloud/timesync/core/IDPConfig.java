package com.cloud.timesync.core;

import com.nip.p.TrustMeta;

import java.util.ArrayList;
import java.util.List;

/** What DPRecorder asks of the app: server, token and upload timing. */
public abstract class IDPConfig {
    public abstract String getToken();

    public abstract int getHttpPort();

    public abstract int getHttpsPort();

    public abstract boolean isDebugMode();

    public abstract void recordCrash(String msg, Throwable exception);

    public abstract void onTokenInvalid();

    public abstract TrustMeta getTrustMeta();

    public abstract String getStrategyFileContent();

    public abstract String getServerAddress();

    public abstract void onStrategyUpdate(boolean isNewVersion);

    /** Hours between two reports of an info message. */
    public int getInfoInterval(int msgID) {
        return 24;
    }

    public String getStrategyFileName() {
        return "dp_strategy.xml";
    }

    /** Least time between two forced uploads, in milliseconds. */
    public long getForceUploadInterval() {
        return 60L * 1000L;
    }

    /** Time between two scheduled uploads, in milliseconds. */
    public long getAlarmInterval() {
        return 30L * 60L * 1000L;
    }

    public String getForCorrectTimeUrl() {
        return getServerAddress();
    }

    public int getUrlReadTimeout() {
        return 10 * 1000;
    }

    public int getUrlConnectTimeout() {
        return 10 * 1000;
    }

    public long getCalibrationTimeInterval() {
        return 24L * 60L * 60L * 1000L;
    }

    public boolean canSetTimeCalibrationByNetWork() {
        return true;
    }

    public List<String> getProxyAddress() {
        return new ArrayList<>();
    }

    public int getRetryTimes() {
        return 3;
    }

    /** In seconds. */
    public int getHttpTimeout() {
        return 30;
    }

    /** The server's RSA public key (Base64 X.509); null sends the data unencrypted. */
    public String getPublicKey() {
        return null;
    }
}
