package bike.smarthalo.app.models;

import android.location.Location;

import java.util.ArrayList;

/**
 * An class to encapsulate state during ongoing navigation
 */

public class NavigationState {
    public Location previousLocation; // The last location we received
    public Integer currentBearing = null;
    public Integer asTheCrowFliesBearing = null; // the bearing that we calculate when navigating as the crow flies
    public ArrayList<Float> previousBearings; // The last few bearings calculated during navigation
    public ArrayList<Float> asTheCrowFliesPreviousBearings; // the last few bearings that we calculate when navigating as the crow flies
    public int currentStepIndex; // Which NavigationStep we are currently on.
    public Float distanceOffThePath; // The distance off the path, calculated during turn-by-turn navigation
    public boolean hasReachedOfflineModeOrigin; // Whether the user has reached a position on the path while in the OffPath state, for the OfflineNavMode

    public OfflineModeStatus offlineModeStatus; // The status of the OfflineNavMode

    public int turningOnPathAngle; // The angle accumulated while changing direction, for the OfflineNavMode
    public Location offlineOffPathDestination; // The destination off the path for the OfflineNavMode

    public boolean isTurnProgressDisplayed; // Whether your turn is progressing
    public boolean isTurnStarted; // Whether you've started your turn
    public boolean isNextTurnProgressDisplayed; // Whether your NEXT turn is progressing, which is shown whenever a turn is close to another.

    /**
     * Starts at the first step, in the OffPath offline status, with no bearing and an empty
     * bearing history.
     */
    public NavigationState() {
        previousLocation = null;
        currentBearing = null; // No current bearing, because we just started
        previousBearings = new ArrayList<>();
        asTheCrowFliesPreviousBearings = new ArrayList<>();
        currentStepIndex = 0; // We are at index 0, the first step.
        // Starts at zero rather than null, even though the field is a boxed Float.
        distanceOffThePath = 0f;
        hasReachedOfflineModeOrigin = false;
        // Offline mode begins off the path until the user reaches it.
        offlineModeStatus = OfflineModeStatus.OffPath;
        isTurnProgressDisplayed = false; // Wasn't displayed yet
        isTurnStarted = false; // Wasn't started yet
        isNextTurnProgressDisplayed = false; // Wasn't displayed yet
    }
}
