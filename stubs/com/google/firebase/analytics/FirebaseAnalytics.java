// Stand-in for Firebase Analytics (not run here): logEvent writes the event and its parameters to the Android log;
// nothing is sent anywhere. Not the library's code.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** The parameters may be null: the event is then logged alone. */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event: " + name + (params != null ? " " + params : ""));
    }
}
