package com.spore.common.dpro.sun;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

/**
 * Stand-in for the keep-alive SDK's application: on create it starts each started service that
 * the app's configurations name (job services are left to the job scheduler).
 */
public abstract class DproApplication extends Application {
    public abstract DproConfigurations getDproConfigurations();

    @Override
    public void onCreate() {
        super.onCreate();
        for (DproConfigurations.DproConfiguration c : getDproConfigurations().configurations) {
            try {
                Class<?> service = Class.forName(c.serviceName);
                if (Service.class.isAssignableFrom(service) && c.receiverName != null) {
                    startService(new Intent(this, service));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
