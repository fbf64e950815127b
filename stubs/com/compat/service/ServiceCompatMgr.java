package com.compat.service;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the keep-alive SDK's service starter: starts the service it is given. */
public class ServiceCompatMgr {
    private static final ServiceCompatMgr INSTANCE = new ServiceCompatMgr();

    public static ServiceCompatMgr getInstance() {
        return INSTANCE;
    }

    public void startCompatService(Context context, Class<? extends CompatService> service) {
        context.startService(new Intent(context, service));
    }
}
