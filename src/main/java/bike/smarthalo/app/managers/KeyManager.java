/*
 * Each getter returns a string produced by the native library that the static block loads when the
 * class first initializes, so no value is held in Java code.
 */
package bike.smarthalo.app.managers;

public class KeyManager {

    static {
        System.loadLibrary("native-lib");
    }

    public native String getAppConsumerToken();

    public native String getStravaKey();

    public native String getStravaClientId();

    public native String getValhallaDevKey();

    public native String getValhallaStagingKey();

    public native String getValhallaProdKey();

    public native String getBarracksKey();
}
