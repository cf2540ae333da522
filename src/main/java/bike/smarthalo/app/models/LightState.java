package bike.smarthalo.app.models;

/**
 * Light states by mode and connection; the Disconnected variants keep the last known on or off
 * value.
 */
public enum LightState {
    NightOn, // Lights in night mode are on
    NightOff, // Lights in night is off
    NightOnDisconnected, // Lights in night mode are on, but device is disconnected
    NightOffDisconnected, // Lights in night mode are off, but device is disconnected

    ManualOn, // Lights in manual mode are on
    ManualOff, // Lights in manual mode are off
    ManualOnDisconnected, // Lights in manual mode are on, but disconnected
    ManualOffDisconnected, // Lights in manual mode are off but device is disconnected

    /**
     * The only state that does not record a mode.
     */
    Invalid, // Invalid, but still connected
}
