package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.basic.Cloud;

import java.util.UUID;

/** Stand-in for Firebase's instance id: the push token is made here and kept in preferences. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Cloud.getContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
    }

    /**
     * Never null here, since it is a local UUID, unlike Firebase, which may return null before
     * fetching a token.
     */
    public synchronized String getToken() {
        String token = prefs().getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs().edit().putString("token", token).apply();
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        prefs().edit().remove("token").apply();
    }
}
