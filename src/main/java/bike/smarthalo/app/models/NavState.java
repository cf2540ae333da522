package bike.smarthalo.app.models;

/**
 * NavDisconnected means the app is navigating but the device is not.
 */
public enum NavState {
    NavOff, // Nav is fully off
    NavDisconnected, // Nav is on, but the Halo device reports that it's navigation is off.
    NavOn, // Nav is on
}
