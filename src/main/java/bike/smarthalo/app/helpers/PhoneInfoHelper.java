/*
 * Static accessors that report the phone's Android release, maker and model, locale language, and
 * whether the platform is at least Lollipop.
 */
package bike.smarthalo.app.helpers;

import android.os.Build;

import java.util.Locale;

public class PhoneInfoHelper {

    /**
     * The Android release name, for example "9".
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Manufacturer and model, for example "Google Pixel 3".
     */
    public static String getPhoneVersion() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Two-letter language code of the phone's locale, for example "en".
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isAtLeastLollipop() {
        // Compares the runtime API level with Lollipop's level, 21; a phone on API 23 returns
        // true, one on API 19 false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
