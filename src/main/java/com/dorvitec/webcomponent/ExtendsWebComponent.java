/*
 * Opens a web link as one process-wide singleton, either through Custom Tabs or in the app's own
 * DefaultWebviewActivity. Both open methods first rebuild the link with buildUri, which decodes it
 * and, when they are missing, adds the package name and version code as query parameters. Each
 * open call then stores the result and the given settings in fields that getUri, getWebviewSetting
 * and getCustomTabsIntent read back, so the most recent call wins. The Custom Tabs path hands off
 * to CustomTabActivityHelper, while the web view path packs the settings into Intent extras and
 * starts the activity. Token listeners are kept in a list and are told of each new token through
 * onTokenUpdated.
 */
package com.dorvitec.webcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.safedk.android.utils.Logger;
import com.dorvitec.webcomponent.customtabhelper.CustomTabActivityHelper;
import com.dorvitec.webcomponent.defaultwebview.DefaultWebviewActivity;
import com.dorvitec.webcomponent.defaultwebview.ExtendsWebComponentCallBack;

import java.util.ArrayList;
import java.util.Map;

/**
 *  扩展的WEB组件
 */

public class ExtendsWebComponent {



    /**
     * Overwritten by every open call and read back by getWebviewSetting.
     */
    private IWebViewSetting mWebviewSetting;

    /**
     * Set only on the Custom Tabs path, so the web view path leaves any earlier value in place.
     */
    private CustomTabsIntent mCustomTabsIntent;

    /**
     * Also read by buildBundle, so it must be set before that runs.
     */
    private Uri mUri;

    public static final String INTENT_ACTION_NEED_TOKEN = StringFog.decrypt("");

    private ArrayList<OnTokenUpdatedListener> mTokenUpdateListeners = new ArrayList<>();

    /**
     * Volatile is needed for the double-checked locking below, so that no thread sees a partly
     * built instance.
     */
    private volatile static ExtendsWebComponent singleton = null;
    private ExtendsWebComponent (){}
    public static ExtendsWebComponent getInst() {
        if (singleton == null) {
            synchronized (ExtendsWebComponent.class) {
                // A second check under the lock stops two threads that both saw null from each
                // making an instance.
                if (singleton == null) {
                    singleton = new ExtendsWebComponent();
                }
            }
        }
        return singleton;
    }


    public String open(Context activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabActivityHelper.CustomTabFallback callback, IWebViewSetting webviewSetting){
        this.mWebviewSetting = webviewSetting;
        mUri = buildUri(activity,uri);
        // With neither a Custom Tabs intent nor a fallback, the call goes to the web view
        // overload, which runs buildUri again on the already rebuilt link.
        if(customTabsIntent == null && callback == null){
            return open(activity,mUri.toString(),webviewSetting);
        }
        mCustomTabsIntent = customTabsIntent;
        return CustomTabActivityHelper.openCustomTab(activity,customTabsIntent,mUri,callback,webviewSetting);
    }

    /**
     * Returns null when no settings are given, in which case open adds no extras.
     */
    private Bundle buildBundle(IWebViewSetting webviewSetting){
        Bundle bundle = null;
        if(webviewSetting != null){
            bundle = new Bundle();
            bundle.putString(StringFog.decrypt(""),webviewSetting.getWebTitle() );
            bundle.putString(StringFog.decrypt(""),Uri.decode(mUri.toString()));
            bundle.putBoolean(StringFog.decrypt(""),webviewSetting.requestToken() );
        }
        return bundle;
    }

    /**
     * Only scheme, path, query and authority are copied, so any fragment is dropped; for example,
     * a link missing both keys gains two parameters: the package name and the version code as a
     * decimal string.
     */
    private Uri buildUri(Context activity,Uri uri){
        Uri.Builder uriBuilder = new Uri.Builder();

        uri = decodeUri(uri);

        uriBuilder.scheme(uri.getScheme()).path(uri.getPath()).query(uri.getQuery()).authority(uri.getAuthority());

        // A value already in the link is kept rather than given a second copy.
        if (uri.getQueryParameter(StringFog.decrypt("")) == null) {
            uriBuilder.appendQueryParameter(StringFog.decrypt(""), activity.getPackageName());
        }

        if (uri.getQueryParameter(StringFog.decrypt("")) == null) {
            PackageManager packageManager = activity.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                int versionCode = packageInfo.versionCode;
                uriBuilder.appendQueryParameter(StringFog.decrypt(""), String.valueOf(versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The builder percent-encodes appended values, and decoding here turns them back into
        // plain characters to match the decoded input.
        return decodeUri(uriBuilder.build());
    }

    private Uri decodeUri(Uri uri){
        // Each call removes one level of percent escapes, so a link escaped twice is still escaped
        // once afterwards.
        return Uri.parse(Uri.decode(uri.toString()));
    }

    public String open (Context activity,String url,IWebViewSetting webviewSetting){
        this.mWebviewSetting = webviewSetting;
        mUri = buildUri(activity,Uri.parse(Uri.decode(url)));
        Intent intent = new Intent();
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not an
        // Activity.
        if(!(activity instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = buildBundle(webviewSetting);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        intent.setClass(activity, DefaultWebviewActivity.class);
        // This extra carries the caller's url as passed, not the rebuilt mUri.
        intent.putExtra(StringFog.decrypt(""),url);
        safedk_Context_startActivity(activity, intent);


        // The returned string is a fixed constant, whatever the launch did.
        return StringFog.decrypt("");
    }


    public IWebViewSetting getWebviewSetting() {
        return mWebviewSetting;
    }

    public void setDebuggable(boolean debuggable) {
        DefaultConfig.sDebuggable = debuggable;
    }




    public void registOnTokenUpdateListeners(OnTokenUpdatedListener onTokenUpdateListener){
        // Duplicates are found with equals, so one listener is never notified twice.
        if(!mTokenUpdateListeners.contains(onTokenUpdateListener)){
            mTokenUpdateListeners.add(onTokenUpdateListener);
        }
    }

    public void unRegistOnTokenUpdateListeners(OnTokenUpdatedListener onTokenUpdateListener){
        if(mTokenUpdateListeners.contains(onTokenUpdateListener)){
            mTokenUpdateListeners.remove(onTokenUpdateListener);
        }
    }

    /**
     * Listeners run in order of registration on the calling thread; none may register or
     * unregister during the loop, or the iterator throws ConcurrentModificationException.
     */
    public void onTokenUpdated(String token){
        if(mTokenUpdateListeners != null && mTokenUpdateListeners.size() > 0){
            for(OnTokenUpdatedListener listener : mTokenUpdateListeners){
                listener.onTokenUpdated(token);
            }
        }
    }

    public interface OnTokenUpdatedListener {

        void onTokenUpdated(String token);

    }

    public CustomTabsIntent getCustomTabsIntent() {
        return mCustomTabsIntent;
    }

    public Uri getUri() {
        return mUri;
    }

    // Logs the call and starts the activity, skipping a null intent
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Supplied by the caller; buildBundle reads the title and the requestToken flag from it.
     */
    public interface IWebViewSetting {
        String getWebTitle();
        String getToken();
        boolean requestToken();
        String getUrl();
        ExtendsWebComponentCallBack getCallback();

        Map<String, Object> getJsInterfacesMap();
    }

}
