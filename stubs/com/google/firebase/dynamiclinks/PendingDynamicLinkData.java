package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for the data of a dynamic link: the deep link it carries. */
public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
