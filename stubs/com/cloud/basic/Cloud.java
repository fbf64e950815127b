package com.cloud.basic;

import android.content.Context;

/** Stand-in for the cloud SDKs' base: hands out the running application's context. */
public class Cloud {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
