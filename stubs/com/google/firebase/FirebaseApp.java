/**
 * Stand-in for Firebase's FirebaseApp. Like the real one it takes its options from the string
 * resource google_app_id, and without it initializeApp returns null and getInstance throws.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
            if (id == 0) {
                return null;
            }
            defaultApp = new FirebaseApp(new FirebaseOptions(context.getString(id)));
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
