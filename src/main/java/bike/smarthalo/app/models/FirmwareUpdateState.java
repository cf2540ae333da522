/*
 * Whether a firmware update is absent, available or required, with a separate required level for
 * testers.
 */
package bike.smarthalo.app.models;

public enum FirmwareUpdateState {
    None,
    Available,
    RequiredForTester,
    Required,
}
