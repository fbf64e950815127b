package com.cloud.sdk.abtest;

import android.content.Context;

import com.nip.p.TrustMeta;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the AB test client: its server is not here, so no experiment sends params;
 * it keeps the diversions that were triggered, which make the experiment mark.
 */
public class ABTestClient {
    private static final ABTestClient INSTANCE = new ABTestClient();
    private final Set<String> diversions = new LinkedHashSet<>();
    private String token;

    public static ABTestClient getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, String appName, String identifier, TrustMeta meta, List<String> autoTriggerDivs) {
        triggerDiversion(autoTriggerDivs);
    }

    public synchronized void triggerTokenUpdate(String token, String serverAddress) {
        this.token = token;
    }

    public synchronized void triggerDiversion(List<String> divs) {
        if (divs == null) return;
        for (String div : divs) {
            if (div != null && !div.isEmpty()) diversions.add(div);
        }
    }

    public String getParamValue(String key, String defaultValue) {
        return defaultValue;
    }

    public synchronized boolean belongsToExperiment(String key) {
        return diversions.contains(key);
    }

    public synchronized String getExperimentMark() {
        return String.join(",", diversions);
    }
}
