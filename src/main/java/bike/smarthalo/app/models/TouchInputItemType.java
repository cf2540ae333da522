/*
 * Names the device features a tapcode can trigger; the constant order sets each one's ordinal.
 */
package bike.smarthalo.app.models;

/**
 * Feature a touch input (tapcode) triggers on the device; None means the tapcode does nothing.
 */
public enum TouchInputItemType {
    None,
    Horn,
    Light,
    LightMode,
    NavigationHome,
    NavigationWork,
    NavigationStop,
    NavigationMode,
    Clock
}
