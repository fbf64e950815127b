package com.cloud.basic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cloud.basic.Cloud;

/** Stand-in for the cloud SDKs' network helper. */
public class NetworkUtils {
    private static NetworkInfo activeNetwork() {
        Context context = Cloud.getContext();
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 0 when there is no connected network, else the network type plus one. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null || !info.isConnected() ? 0 : info.getType() + 1;
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
