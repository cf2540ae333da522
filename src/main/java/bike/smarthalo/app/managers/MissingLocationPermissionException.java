/*
 * Checked exception that buildLocationManager throws when neither location permission is granted.
 */
package bike.smarthalo.app.managers;

public class MissingLocationPermissionException extends Exception {

    public MissingLocationPermissionException(String message) {
        super(message);
    }
}
