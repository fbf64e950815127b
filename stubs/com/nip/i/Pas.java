package com.nip.i;

/** Stand-in for the tracker's event names. */
public class Pas {
    public static class Ad {
        public static final String AD_SHOULD_SHOW = "ad_should_show";
        public static final String AD_SHOWN = "ad_shown";
        public static final String AD_LOAD_FAIL = "ad_load_fail";
        public static final String AD_CLICK = "ad_click";
        public static final String AD_CLOSE = "ad_close";
    }
}
