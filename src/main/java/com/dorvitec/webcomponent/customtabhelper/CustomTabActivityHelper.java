package com.dorvitec.webcomponent.customtabhelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dorvitec.webcomponent.ExtendsWebComponent;

/** Opens a URL in a Custom Tab; without a browser that takes it, in the fallback or the default web view. */
public class CustomTabActivityHelper {
    /** Opens a URL when no Custom Tab can. */
    public interface CustomTabFallback {
        void openUri(Context context, Uri uri);
    }

    public static String openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri,
                                       CustomTabFallback fallback, ExtendsWebComponent.IWebViewSetting webviewSetting) {
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        if (customTabsIntent != null && view.resolveActivity(context.getPackageManager()) != null) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(context, uri);
            return uri.toString();
        }
        if (fallback != null) {
            fallback.openUri(context, uri);
            return uri.toString();
        }
        return ExtendsWebComponent.getInst().open(context, uri.toString(), webviewSetting);
    }
}
