package bike.smarthalo.app.models;

/**
 * Navigation strategies; NoNavigation is used when no guidance is running, such as after arrival.
 */
public enum NavigationMode {
    TurnByTurn, // Regular navigation
    OfflineTurnByTurn, // Offline turn-by-turn navigation, backed by a previously cached route
    AsTheCrowFliesMagnetometer, // Straight-line navigation that tells you to turn left or right, depending on the line from your location to your destination (magnetometer mode)
    AsTheCrowFliesGPS, // Straight-line navigation based on bearing between two locations (GPS driven)
    /**
     * Has no comment describing it.
     */
    AsTheCrowTurns,
    NoNavigation, // No current navigation mode, likely because the user is at their destination
}
