package bike.smarthalo.app.models;

/**
 * States of the calls feature, from active to off.
 */
public enum CallsState {
    CallsOn, // Calls is on and ACTIVE
    CallsEnabled, // Calls is on and ENABLED, but inactive
    CallsOff, // Calls is off and inactive
}
