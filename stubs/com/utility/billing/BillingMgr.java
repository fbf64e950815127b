package com.utility.billing;

import android.content.Context;

/** Stand-in for the billing service (not rebuilt): nothing is bought here, it answers unpaid. */
public class BillingMgr {
    public static final BillingMgr INSTANCE = new BillingMgr();

    public void init(Context context) {
    }
}
