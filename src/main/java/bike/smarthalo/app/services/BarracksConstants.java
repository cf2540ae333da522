/*
 * Holds the string keys used for app, phone and device fields (version, build, OS, phone model,
 * serials, auth level, hardware version, accelerometer, configuration, user email).
 */
package bike.smarthalo.app.services;

public class BarracksConstants {
    public static final String APP_VERSION = "version";
    public static final String BUILD_NUMBER = "build";
    public static final String OS_TYPE =  "OS";
    public static final  String OS_VERSION ="osVersion";
    public static final  String PHONE_MODEL ="phoneModel";
    /**
     * Unlike its neighbours, this constant is a fixed value rather than a key name; it pairs by
     * name with OS_TYPE and is always "Android".
     */
    public static final String OS_TYPE_VALUE = "Android";
    public static final String LOCK_SERIAL = "lockSerial";
    public static final String PCBA_SERIAL = "pcbaSerial";
    public static final String PRODUCT_SERIAL = "productSerial";
    public static final String AUTH_LEVEL = "authLevel";
    public static final String HARDWARE_VERSION = "hardwareVersion";
    public static final String HARDWARE_ACC = "accelerometer";
    public static final String CONFIGURATION = "configuration";
    public static final String USER_EMAIL = "userEmail";
}
