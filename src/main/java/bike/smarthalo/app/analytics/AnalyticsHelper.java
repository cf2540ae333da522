package bike.smarthalo.app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

/**
 * Static class that has the ability to send analytics events through
 * Firebase.
 */
public class AnalyticsHelper {
    /**
     * Sends an analytics event without parameters through the Firebase Analytics SDK.
     *
     * @param event Name of the event.
     */
    public static void sendAnalyticsEvent(Context context, String event) {
        // Null key and value make the shared overload send the event with no parameter bundle.
        sendAnalyticsEvent(context, event, null, null);
    }

    /**
     * Sends an analytics event through the Firebase Analytics SDK.
     *
     * @param event Name of the event.
     * @param key   Name of the parameter. If null, no parameter is sent.
     * @param value String value for the parameter. If null, no parameter is sent.
     */
    public static void sendAnalyticsEvent(Context context, String event, String key, String value) {
        // A null context drops the event silently.
        if (context != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = null;
            // A key without a value, or a value without a key, still sends the event, just without
            // a parameter.
            if (value != null && key != null) {
                bundle = new Bundle();
                bundle.putString(key, value);
            }

            mFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * Sends an analytics event through the Firebase Analytics SDK.
     *
     * @param event Name of the event.
     * @param key   Name of the parameter.
     * @param value int value for the parameter.
     */
    public static void sendAnalyticsEvent(Context context, String event, String key, int value) {
        if (context != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Always sends a bundle, so the key should not be null here.
            Bundle bundle = new Bundle();
            bundle.putInt(key, value);
            mFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * Sends an analytic event through the Firebase Analytics SDK. Nothing is sent if params is empty.
     *
     * @param event  Name of the event.
     * @param params HashMap of parameter keys and values. Keys and values are not null.
     */
    public static void sendAnalyticsEvent(Context context, String event, HashMap<String, Long> params) {
        // Unlike the other overloads, an empty map sends no event at all; a null map throws.
        if (context != null && !params.isEmpty()) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            for (String key : params.keySet()) {
                // A null value would throw on unboxing to long.
                bundle.putLong(key, params.get(key));
            }
            mFirebaseAnalytics.logEvent(event, bundle);
        }
    }
}
