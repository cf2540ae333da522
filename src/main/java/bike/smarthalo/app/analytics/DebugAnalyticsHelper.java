package bike.smarthalo.app.analytics;

import android.location.Location;
import android.support.annotation.NonNull;

import bike.smarthalo.app.models.SHLocation;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Static class that has the ability to send analytics events through the Crashlytics
 * SDK.
 */
public class DebugAnalyticsHelper {
    /**
     * Sends an analytics event through the Crashlytics SDK.
     *
     * @param event Name of the event.
     * @param key   Name of the parameter.
     * @param value value for the parameter. Must be a string.
     */
    public static void sendDebugAnalytics(String event, String key, String value) {
        CustomEvent crashEvent = new CustomEvent(event);
        crashEvent.putCustomAttribute(key, value);
        Answers.getInstance().logCustom(crashEvent);
    }

    /**
     * Sends both coordinate pairs as one string attribute, user location first, destination
     * second.
     */
    public static void sendInvalidValhallaDirectionEvent(@NonNull Location userLoc, @NonNull SHLocation toLoc) {
        // At most five decimals, trailing zeros dropped: 45.5 stays "45.5".
        DecimalFormat df = new DecimalFormat("#.#####");
        // Rounds up toward positive infinity: 45.123451 gives "45.12346" and -73.123456 gives
        // "-73.12345".
        df.setRoundingMode(RoundingMode.CEILING);
        sendDebugAnalytics(DebugAnalyticsEvents.INVALID_VALHALLA_DIRECTIONS,
                DebugAnalyticsEvents.INVALID_VALHALLA_DIRECTIONS_PARAM,
                df.format(userLoc.getLatitude()) + "," + df.format(userLoc.getLongitude()) + "/"
                        + df.format(toLoc.realmGet$latitude()) + "," + df.format(toLoc.realmGet$longitude()));
    }
}
