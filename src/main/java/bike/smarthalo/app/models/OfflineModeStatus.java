package bike.smarthalo.app.models;

/** The enumerated state of OfflineMode.
 */
public enum OfflineModeStatus {
    /**
     * Offline navigation position relative to the path.
     */
    OnPath,
    OffPath,
    TurningOnPath
}
