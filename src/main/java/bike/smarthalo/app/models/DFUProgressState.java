/*
 * Stages of a device firmware update, from not started through completion, cancellation or error.
 */
package bike.smarthalo.app.models;

public enum DFUProgressState {
    NotStarted,
    DownloadingFirmware,
    StartingBootloader,
    InstallingFirmware,
    RestartingDevice,
    Completed,
    Cancelling,
    Cancelled,
    Error
}
