// Stand-in for Play services' Status (not served): a status code and, when the user can fix the problem, the
// activity intent that lets them (started for a result). Not the library's code.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            // Started as a plain activity, so SendIntentException never comes. Play services sends
            // a PendingIntent here.
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
