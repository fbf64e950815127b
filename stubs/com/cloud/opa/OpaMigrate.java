package com.cloud.opa;

/** Stand-in for the Opa push SDK's migration: keeps the push branch switch it is given. */
public class OpaMigrate {
    public static void onMigratePushBranchSwitch(int branchSwitch) {
        if (Opa.getInstance().preference != null) {
            Opa.getInstance().preference.put("push_branch_switch", branchSwitch);
        }
    }
}
