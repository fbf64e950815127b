package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app (Google services need their project config and Play services,
 * which are not here): initializeApp makes the default app, getInstance hands it out.
 */
public class FirebaseApp {
    private static FirebaseApp sDefault;
    private final FirebaseOptions options;

    private FirebaseApp(Context context) {
        int id = context.getResources().getIdentifier("project_id", "string", context.getPackageName());
        options = new FirebaseOptions(id == 0 ? null : context.getString(id));
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) sDefault = new FirebaseApp(context.getApplicationContext());
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) throw new IllegalStateException("Default FirebaseApp is not initialized");
        return sDefault;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
