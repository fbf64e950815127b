package com.cloud.sdk.activate;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the activation client. Its server is not here, so it issues the token itself:
 * a re-activation (type 1) keeps the token it was given, a first one gets a new token made
 * from the app's identifier. Without an identifier it answers with an error.
 */
public class ActivateClient {
    private static final ActivateClient INSTANCE = new ActivateClient();
    private AbsActivateAssist assist;
    private IActivateListener listener;
    private String token = "";

    public static ActivateClient getInstance() {
        return INSTANCE;
    }

    public void initialize(AbsActivateAssist assist, IActivateListener listener) {
        this.assist = assist;
        this.listener = listener;
    }

    public void activate(Context context, int activateType) {
        if (assist == null || listener == null) return;
        String identifier = assist.getIdentifier();
        ActivateResult result;
        if (identifier == null || identifier.isEmpty()) {
            result = new ActivateResult(null, 1, "no identifier");
        } else {
            if (activateType == 0 || token == null || token.isEmpty()) {
                token = UUID.nameUUIDFromBytes((assist.getAppName() + identifier + System.nanoTime()).getBytes()).toString();
            }
            result = new ActivateResult(token, 0, null);
        }
        listener.onActivateResult(result);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
