/*
 * Decides how a WebView link is handled, using three branches keyed on URL prefixes. URLs with the
 * first prefix are parsed with MailTo, and their to, body, subject and cc values are copied into a
 * new intent. URLs without the second prefix go to an external activity. All remaining URLs load
 * in the same view. The method returns false only when starting an activity throws.
 */
package com.dorvitec.webcomponent.defaultwebview;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;

import com.zalrelin.solitaire.makeover.game.StringFog;
import com.safedk.android.utils.Logger;

public class ExtendsWebViewClientDelegate {

    /**
     * Returning true means the link was handled here. A null url throws at the first startsWith.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url, Context context) {
        if (url.startsWith(StringFog.decrypt(""))) {
            MailTo mailTo = MailTo.parse(url);
            Intent i = new Intent(StringFog.decrypt(""));
            // The recipient is wrapped in a one-element array; the other fields are passed as
            // plain strings.
            i.putExtra(StringFog.decrypt(""), new String[]{mailTo.getTo()});
            i.putExtra(StringFog.decrypt(""), mailTo.getBody());
            i.putExtra(StringFog.decrypt(""), mailTo.getSubject());
            i.putExtra(StringFog.decrypt(""), mailTo.getCc());
            i.setType(StringFog.decrypt(""));
            try {
                safedk_Context_startActivity(context, i);
            } catch (Exception e) {
                return false;
            }
        } else if (!url.startsWith(StringFog.decrypt(""))) {
            Intent intent = new Intent(StringFog.decrypt(""), Uri.parse(url));
            try {
                safedk_Context_startActivity(context, intent);
            } catch (Exception e) {
                return false;
            }
        } else {
            // URLs with the second prefix stay in this WebView, and true is still returned.
            view.loadUrl(url);
        }

        return true;
    }

    /**
     * Logs, ignores a null intent, then calls startActivity. The caller's catch turns any failure
     * into a false return.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
