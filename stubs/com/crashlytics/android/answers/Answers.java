// Stand-in for Answers (not served): logCustom writes the event to the Android log; nothing is sent anywhere.
// Not the library's code.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event);
    }
}
