/*
 * Turns each location fix into what the rider's display and sound output should show, according to
 * the active navigation mode. updateState is the entry point: it refreshes bearings from
 * GuidanceManager, updates straight-line progress for the compass modes, then hands off to one
 * handler per mode. The handlers share three pieces of mutable state: navigationState (step index,
 * turn flags, bearings), displayStatus and soundStatus. Callers read the last two through getters
 * after each update, and the off-path flag lives in rerouteSystem. The route handlers look at the
 * current and next steps, let processIncompleteStep decide the animation and whether the maneuver
 * is done, then let processStepComplete advance the index. When the index reaches the last step,
 * onNavigationCompleted runs. In offline mode, being off the path switches to
 * executeGPXCompassMode, which points toward the nearest path point or toward the route origin.
 */
package bike.smarthalo.app.navigation.guidance;

import android.location.Location;
import android.util.Log;

import bike.smarthalo.app.helpers.DirectionHelper;
import bike.smarthalo.app.managers.GuidanceManager;
import bike.smarthalo.app.models.ClosestPathLocation;
import bike.smarthalo.app.models.NavAngleTurns;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.NavigationState;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.OfflineModeStatus;
import bike.smarthalo.app.models.SHLatLng;

/**
 * One instance serves one trip to a fixed destination. Route guidance only runs after
 * setNavigationMode picks a route mode and setNavigating(true) is called, and each fix must then
 * be passed to updateState.
 */
public class SHGuidanceSystem {
    private static final String TAG = "SHGuidanceSystem";
    /**
     * Per-trip progress. The private handlers receive this same object as a parameter, and
     * resetNavigationState swaps in a fresh one.
     */
    private NavigationState navigationState;
    /**
     * Kept across updates and overwritten piece by piece. Within this class, typesToRemove is only
     * ever appended to and incrementCurrentStep is only ever set to true.
     */
    private SHGuidanceDisplayStatus displayStatus;
    /**
     * Holds the last sound requested. When several branches set it in one update the last write
     * wins; for example, PROGRESS followed by TURN_NOW in the same pass leaves TURN_NOW.
     */
    private SHGuidanceSoundStatus soundStatus;
    private GuidanceManager guidanceManager;

    // Navigation Status
    private NavigationMode navigationMode;
    private boolean isNavigating;
    private boolean isComplete;

    /**
     * Straight-line distance in meters from the start fix to the destination, used as the
     * denominator for compass-mode progress; it is set to 0 on completion.
     */
    private float totalDistance;
    private Location destination;
    private NavigationRoute navigationRoute;

    /**
     * Owns the off-path flag that every route handler reads and writes.
     */
    private SHRerouteSystem rerouteSystem;

    public SHGuidanceSystem(Location currentUserLocation, Location destination, NavigationRoute navigationRoute) {
        this.guidanceManager = new GuidanceManager();
        this.navigationMode = NavigationMode.NoNavigation;
        this.isNavigating = false;
        this.isComplete = false;
        this.navigationState = new NavigationState();
        this.displayStatus = new SHGuidanceDisplayStatus();
        this.soundStatus = SHGuidanceSoundStatus.NONE;
        this.destination = destination;
        // Fixed at construction, so compass progress is always measured against the starting
        // crow-flies distance, even if the rider later moves further away.
        this.totalDistance = currentUserLocation.distanceTo(destination);
        this.navigationRoute = navigationRoute;
        this.rerouteSystem = new SHRerouteSystem();
        // Clears stored bearing history so bearings from an earlier trip cannot affect the first
        // heading of this one.
        guidanceManager.clearAllBearingData();
    }

    public NavigationState getNavigationState() { return this.navigationState; }
    public NavigationMode getNavigationMode() { return this.navigationMode; }
    public SHGuidanceDisplayStatus getDisplayStatus() { return this.displayStatus; }
    public SHGuidanceSoundStatus getSoundStatus() { return this.soundStatus; }

    public void setOffThePath(boolean isOffThePath) { this.rerouteSystem.setOffThePath(isOffThePath); }

    public void setNavigating(boolean isNavigating) { this.isNavigating = isNavigating; }
    /**
     * No bounds check here. processStepByStep treats an index whose index+1 reaches the step count
     * as off path.
     */
    public void setCurrentStep(int currentStepIndex) { this.navigationState.currentStepIndex = currentStepIndex; }
    /**
     * After the reroute system handles the off-path fix, the turn flags and step index are reset
     * so guidance restarts at step 0. The current bearing is also cleared so turn detection starts
     * fresh.
     */
    public void processTurnByTurnOffThePath(Location currentLocation) {
        this.rerouteSystem.processTurnByTurnOffThePath(currentLocation);
        this.navigationState.isTurnProgressDisplayed = false;
        this.navigationState.isTurnStarted = false;
        this.navigationState.currentStepIndex = 0;
        this.transferBearingData(this.navigationState);
    }

    /**
     * Only the progress object is replaced; displayStatus, soundStatus, the mode and the off-path
     * flag keep their values.
     */
    public void resetNavigationState(){
        this.navigationState = new NavigationState();
    }

    /**
     * The reset must come first, otherwise it would wipe the origin flag set below. With that flag
     * true, executeGPXCompassMode aims at the nearest path point instead of the route's first
     * point.
     */
    public void enterOfflineTurnByTurn() {
        this.resetNavigationState();
        this.navigationMode = NavigationMode.OfflineTurnByTurn;
        this.navigationState.hasReachedOfflineModeOrigin = true;
    }

    public void setComplete(boolean isComplete) { this.isComplete = isComplete; }

    public void setNavigationMode(NavigationMode navigationMode) { this.navigationMode = navigationMode; }

    public boolean isNavigating() { return isNavigating; }

    public boolean isComplete() { return isComplete; }

    public boolean isOffThePath() {
        return this.rerouteSystem.isOffThePath();
    }

    public void setDisplayStatus(SHGuidanceDisplayStatus displayStatus) { this.displayStatus = displayStatus; }

    public void setSoundStatus(SHGuidanceSoundStatus soundStatus) {
        this.soundStatus = soundStatus;
    }

    /**
     * Only the index is reset; turn flags such as isTurnStarted carry over to the new route.
     */
    public void setNewRoute(NavigationRoute navigationRoute) {
        this.navigationRoute = navigationRoute;
        this.navigationState.currentStepIndex = 0;
    }

    public NavigationRoute getNavigationRoute(){
        return this.navigationRoute;
    }

    // GUIDANCE  ***************************************************************************************************
    public void updateState(Location currentLocation) {
        // Update bearing-based data//
        guidanceManager.updateBearing(currentLocation.getLatitude(),currentLocation.getLongitude(),(int)currentLocation.getAccuracy());
        // Read after updateBearing so both values reflect this fix. As in processGPSCompassMode,
        // 999 means the bearing is not known yet.
        this.navigationState.currentBearing = guidanceManager.getCurrentBearing();
        this.navigationState.asTheCrowFliesBearing = guidanceManager.getAsTheCrowFliesBearing();

        // Crow-flies progress is computed only for the three compass-style modes; route modes set
        // progress inside step handling.
        if(this.navigationMode == NavigationMode.AsTheCrowFliesMagnetometer || this.navigationMode == NavigationMode.AsTheCrowFliesGPS || this.navigationMode == NavigationMode.AsTheCrowTurns){
            this.displayStatus.progress = DirectionHelper.getAsTheCrowFliesProgress(currentLocation, this.destination, this.totalDistance);
        }

        // NoNavigation falls to default, so only the bearing refresh and previousLocation update
        // happen.
        switch (this.navigationMode){
            case AsTheCrowFliesMagnetometer:
                processCompassMode(currentLocation);
                break;

            case AsTheCrowFliesGPS:
                processGPSCompassMode(currentLocation, this.navigationState);
                break;

            case TurnByTurn:
                processStepByStep(this.isNavigating, currentLocation, this.navigationRoute, this.navigationState, this.rerouteSystem);
                break;

            case OfflineTurnByTurn:
                processOfflineStepByStep(this.isNavigating, currentLocation, this.navigationRoute, this.navigationState, this.rerouteSystem);
                break;

            case AsTheCrowTurns:
                processAsTheCrowTurns(this.isNavigating, currentLocation, this.navigationRoute, this.navigationState, this.rerouteSystem);
                break;

            default:
                break;
        }

        // Save Data
        this.navigationState.previousLocation = currentLocation;
    }

    private void processCompassMode(Location currentLocation){
        // Shows the absolute bearing to the destination (degrees east of true north, as returned
        // by Location.bearingTo), not a bearing relative to the direction of travel as the GPS
        // mode does.
        int bearingToCompass = Math.round(currentLocation.bearingTo(this.destination));
        this.displayStatus.bearing = bearingToCompass;
    }

    private void processGPSCompassMode(Location currentLocation, NavigationState navigationState){
        // 999 means no bearing is known yet
        if(navigationState.asTheCrowFliesBearing != 999) {
            // Relative bearing: if the destination lies at 90 and the rider travels at 30, the
            // display gets 60. The difference is rounded but not wrapped into a fixed range.
            float bearingToCompass = currentLocation.bearingTo(this.destination) - navigationState.asTheCrowFliesBearing;
            this.displayStatus.bearing = Math.round(bearingToCompass);
        }
    }

    private void processStepByStep(boolean isNavigating, Location currentLocation, NavigationRoute navigationRoute, NavigationState navigationState, SHRerouteSystem rerouteSystem){
        // A step needs a following step to work with. With 5 steps and index 4, the check 5 <= 5
        // is true and the rider is marked off path. Once off path, this branch keeps it set until
        // something else clears it.
        if(!isNavigating || rerouteSystem.isOffThePath() || navigationRoute.getSteps().size() <= navigationState.currentStepIndex + 1){
            rerouteSystem.setOffThePath(true);
        } else {
            NavigationStep currentStep = navigationRoute.getSteps().get(navigationState.currentStepIndex);
            NavigationStep nextStep = navigationRoute.getSteps().get(navigationState.currentStepIndex + 1);

            // Before the turn starts, distance is measured to the end of the current step; once it
            // has started, it is measured with the next step's maneuver distance.
            double distanceLeftToTheManeuver = navigationState.isTurnStarted ? nextStep.distanceToManeuver(currentLocation) : currentStep.distanceToStepEnd(currentLocation);
            Log.d(TAG, "onReceive: distance to maneuver: " + distanceLeftToTheManeuver);

            // Check Reroute Conditions

            rerouteSystem.checkForUserReroute(currentStep, nextStep, currentLocation, navigationState);

            // Process Incomplete Steps
            boolean isComplete = processIncompleteStep(distanceLeftToTheManeuver, nextStep, currentLocation, navigationRoute, navigationState);

            // processIncompleteStep has already run above and may have changed display and sound;
            // only advancing the step and the completion check are skipped when the reroute check
            // flags off path.
            if(rerouteSystem.isOffThePath()){
            } else {
                if(isComplete) {
                    processStepComplete(nextStep, navigationRoute, navigationState);
                }

                // After any advance, an index on the last step means the route is finished; with 4
                // steps this happens at index 3.
                if(navigationState.currentStepIndex >= navigationRoute.getSteps().size() - 1){
                    // Navigation has ended
                    onNavigationCompleted();
                }
            }
        }
    }

    private void processOfflineStepByStep(boolean isNavigating, Location currentLocation, NavigationRoute navigationRoute, NavigationState navigationState, SHRerouteSystem rerouteSystem){
        // The index is clamped to size-2 so currentStep and nextStep both exist; with fewer than
        // two steps this gives a negative index, so the guard below skips guidance.
        if(navigationRoute.getSteps().size()-2 <=  navigationState.currentStepIndex){
            navigationState.currentStepIndex = navigationRoute.getSteps().size()-2;
        }
        // Unlike the online handler, being off path does not block this branch; off-path fixes go
        // to executeGPXCompassMode below.
        if(!isNavigating || navigationRoute.getSteps().size() < 2){
            rerouteSystem.setOffThePath(true);
        } else {
            NavigationStep currentStep = navigationRoute.getSteps().get(navigationState.currentStepIndex);
            NavigationStep nextStep = navigationRoute.getSteps().get(navigationState.currentStepIndex + 1);

            double distanceLeftToTheManeuver = navigationState.isTurnStarted ? nextStep.distanceToManeuver(currentLocation) : currentStep.distanceToStepEnd(currentLocation);
            Log.d(TAG, "onReceive: distance to maneuver: " + distanceLeftToTheManeuver);
            // Check Reroute Conditions

            rerouteSystem.checkForUserReroute(currentStep, nextStep, currentLocation, navigationState);

            // Here the incomplete-step processing runs only while on path, so the off-path compass
            // branch is the only thing that updates the display.
            if(!isOffThePath()){
                boolean isComplete = processIncompleteStep(distanceLeftToTheManeuver, nextStep, currentLocation, navigationRoute, navigationState);

                if(isComplete) {
                    processStepComplete(nextStep, navigationRoute, navigationState);
                }

                if(navigationState.currentStepIndex >= navigationRoute.getSteps().size() - 1){
                    // Navigation has ended
                    onNavigationCompleted();
                }
            } else {
                // Steers the rider back toward the path rather than asking for a reroute.
                executeGPXCompassMode(currentLocation, currentStep, nextStep, navigationRoute, navigationState, rerouteSystem);
            }
        }
    }

    private void processAsTheCrowTurns(boolean isNavigating, Location currentLocation, NavigationRoute navigationRoute, NavigationState navigationState, SHRerouteSystem rerouteSystem){
        // Prefers the movement bearing over the crow-flies bearing. If both are 999, the displayed
        // bearing keeps its previous value.
        if(navigationState.currentBearing != 999) {
            float bearingDelta = currentLocation.bearingTo(this.destination) - navigationState.currentBearing;
            this.displayStatus.bearing = Math.round(bearingDelta);
        } else if(navigationState.asTheCrowFliesBearing != 999) {
            float bearingToCompass = currentLocation.bearingTo(this.destination) - navigationState.asTheCrowFliesBearing;
            this.displayStatus.bearing = Math.round(bearingToCompass);
        }

        // Same route guard as turn-by-turn: a missing next step or an off-path flag stops step
        // processing. The compass bearing above is still updated either way.
        if(!isNavigating || rerouteSystem.isOffThePath() || navigationRoute.getSteps().size() <= navigationState.currentStepIndex + 1){
            rerouteSystem.setOffThePath(true);
        } else {
            NavigationStep currentStep = navigationRoute.getSteps().get(navigationState.currentStepIndex);
            NavigationStep nextStep = navigationRoute.getSteps().get(navigationState.currentStepIndex + 1);

            double distanceLeftToTheManeuver = navigationState.isTurnStarted ? nextStep.distanceToManeuver(currentLocation) : currentStep.distanceToStepEnd(currentLocation);
            Log.d(TAG, "onReceive: distance to maneuver: " + distanceLeftToTheManeuver);

            // Check Reroute Conditions
            rerouteSystem.checkForUserReroute(currentStep, nextStep, currentLocation, navigationState);

            // Process Incomplete Steps
            boolean isComplete = processIncompleteStep(distanceLeftToTheManeuver, nextStep, currentLocation, navigationRoute, navigationState);

            if(rerouteSystem.isOffThePath()){
            } else {
                if(isComplete) {
                    processStepComplete(nextStep, navigationRoute, navigationState);
                }

                if(navigationState.currentStepIndex >= navigationRoute.getSteps().size() - 1){
                    // Navigation has ended
                    onNavigationCompleted();
                }
            }
        }
    }

    /**
     * Picks a target point, then acts by distance: under 15 m the rider has rejoined the path;
     * under 95 m while heading within 40 degrees of the target it shows a turn angle; otherwise it
     * shows a pointer toward the target.
     */
    private void executeGPXCompassMode(Location currentLocation, NavigationStep currentStep, NavigationStep nextStep, NavigationRoute navigationRoute, NavigationState navigationState, SHRerouteSystem rerouteSystem){
        Location locationToCheck = null;
        if(navigationState.hasReachedOfflineModeOrigin){
            // The nearest points on the current and next steps' paths to the rider are the two
            // candidate rejoin targets.
            Location currentPossibleLocation = new ClosestPathLocation(currentLocation, currentStep.getFollowingPath()).location;
            Location nextPossibleLocation = new ClosestPathLocation(currentLocation, nextStep.getFollowingPath()).location;
            locationToCheck = currentPossibleLocation;
            // Find out which of the points is closer
            if(currentLocation.distanceTo(currentPossibleLocation) > currentLocation.distanceTo(nextPossibleLocation) && nextStep.getStepTypeInt() != NavigationStep.StepType.DESTINATION.getType()){
                locationToCheck = nextPossibleLocation;
                navigationState.currentStepIndex++;
                navigationState.distanceOffThePath = currentLocation.distanceTo(nextPossibleLocation);
            }
        } else {
            // Origin not reached yet: head for the start of the route
            if(navigationRoute.getSteps().size() > 0) {
                NavigationStep origStep = navigationRoute.getSteps().get(0);
                if(origStep.getFollowingPath().size() > 0){
                    SHLatLng origin = origStep.getFollowingPath().get(0);
                    locationToCheck = origin.getLocation();
                }
            }
        }
        if(locationToCheck != null) {
            double distanceToLocation = currentLocation.distanceTo(locationToCheck);
            // The cast truncates toward zero, so a bearing of 45.9 becomes 45.
            Integer bearingToLocation = (int)currentLocation.bearingTo(locationToCheck);
            boolean matchesAsTheCrowFliesBearing = false;

            // The rider counts as heading to the target when the smaller angular gap is under 40
            // degrees; with no crow-flies bearing this stays false.
            if(navigationState.asTheCrowFliesBearing != null && DirectionHelper.getSmallerAngleGap(navigationState.asTheCrowFliesBearing, bearingToLocation) < 40){
                matchesAsTheCrowFliesBearing = true;
            }

            // Within 15 m the rider is treated as back on the path, and all off-path state is
            // cleared.
            if(distanceToLocation < 15){
                // End Turn Step:
                this.displayStatus.typesToRemove.add(SHGuidanceDisplayStatus.AnimationType.POINTER);

                // The return-to-path sound plays only if an animation was showing; if the display
                // was already NONE, no sound is requested.
                if(this.displayStatus.currentType != SHGuidanceDisplayStatus.AnimationType.NONE){
                    this.soundStatus = SHGuidanceSoundStatus.RETURN_TO_PATH;
                }
                rerouteSystem.setOffThePath(false);
                // From here on, off-path handling targets the nearest path point instead of the
                // route origin.
                navigationState.hasReachedOfflineModeOrigin = true;
                navigationState.offlineOffPathDestination = null;
                navigationState.distanceOffThePath = 0f;
                navigationState.offlineModeStatus = OfflineModeStatus.OnPath;
                if(!navigationState.isNextTurnProgressDisplayed) {
                    this.displayStatus.typesToRemove.add(SHGuidanceDisplayStatus.AnimationType.ANGLE);
                }
                // The current bearing is cleared only when the rider arrived heading toward the
                // target.
                if(matchesAsTheCrowFliesBearing){
                    transferBearingData(navigationState);
                }
                navigationState.isTurnProgressDisplayed = false;
                this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.NONE;

            } else if(distanceToLocation < 95 && matchesAsTheCrowFliesBearing){
                // Between 15 and 95 m while heading toward the target, guidance shows the rejoin
                // as a turn angle.
                NavAngleTurns thisAngleTurn = new NavAngleTurns();
                NavAngleTurns nextAngleTurn = new NavAngleTurns();
                // Progress here depends on distance alone, not on any step's own maneuver
                // distance.
                int thisTurnProgress = DirectionHelper.getStepProgressWithDistance(distanceToLocation);
                thisAngleTurn.turnProgress = thisTurnProgress;
                NavigationStep nextStepToUse = nextStep;
                // A target within 5 m of the next step's maneuver entrance means the rider is
                // rejoining at that turn. The index is advanced and the step after it is
                // previewed, if one exists; otherwise nextStep is kept.
                if(locationToCheck.distanceTo(nextStep.getManeuverEntrance().getLocation()) < 5){
                    navigationState.currentStepIndex++;
                    if (navigationState.currentStepIndex < navigationRoute.getSteps().size()-1) {
                        nextStepToUse = navigationRoute.getSteps().get(navigationState.currentStepIndex+1);
                    }
                }
                DirectionHelper.checkForAngleTurnProgressDataWithoutFirstStep(nextStepToUse, thisAngleTurn, nextAngleTurn, currentLocation, locationToCheck);
                this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.ANGLE;
                this.displayStatus.thisMode = NavigationStep.TransportationMode.CYCLING;
                this.displayStatus.thisTurn = thisAngleTurn;
                this.displayStatus.nextMode = NavigationStep.TransportationMode.CYCLING;
                this.displayStatus.nextTurn = nextAngleTurn;
                if(!navigationState.isTurnProgressDisplayed) {
                    navigationState.isTurnProgressDisplayed = true;
                    this.soundStatus = SHGuidanceSoundStatus.PROGRESS;
                }
                // The preview of the following turn triggers the PROGRESS sound only once, when it
                // first appears.
                if(nextAngleTurn.turnProgress > 0 && !navigationState.isNextTurnProgressDisplayed) {
                    navigationState.isNextTurnProgressDisplayed = true;
                    this.soundStatus = SHGuidanceSoundStatus.PROGRESS;
                }
                navigationState.offlineModeStatus = OfflineModeStatus.TurningOnPath;
                navigationState.turningOnPathAngle = thisAngleTurn.relativeTurnAngle;
                navigationState.offlineOffPathDestination = locationToCheck;
            } else if (navigationState.asTheCrowFliesBearing != null){
                // distanceOffThePath only grows, so progress is measured against the furthest
                // distance seen. For example, with a furthest distance of 80 m and a current
                // distance of 40 m, the helper gets both values.
                if(distanceToLocation > navigationState.distanceOffThePath) navigationState.distanceOffThePath = (float)distanceToLocation;
                navigationState.isTurnStarted = false;
                int progress = DirectionHelper.getReturnToPathProgress(currentLocation, locationToCheck, navigationState.distanceOffThePath);
                this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.POINTER;
                // Integer subtraction gives the pointer's angle relative to the rider's heading;
                // for example, a target at 120 and a heading of 100 gives 20.
                int newBearing = bearingToLocation - navigationState.asTheCrowFliesBearing;
                this.displayStatus.bearing = newBearing;
                this.displayStatus.progress = progress;
                navigationState.offlineOffPathDestination = locationToCheck;
                navigationState.offlineModeStatus = OfflineModeStatus.OffPath;
            } else {
                // Without a known heading, only the pointer type and target are set; bearing and
                // progress keep their previous values.
                navigationState.offlineOffPathDestination = locationToCheck;
                this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.POINTER;
            }
        }
    }

    // Helper methods for Turn by Turn
    private void processStepComplete(NavigationStep nextStep, NavigationRoute navigationRoute, NavigationState navigationState){
        // Checking for a quick turn needs the step after next; with fewer steps the check stays
        // false.
        boolean isQuickTurnDisplayed = false;
        if(navigationState.currentStepIndex + 2 < navigationRoute.getSteps().size()) {
            isQuickTurnDisplayed = DirectionHelper.checkForQuickTurnDisplayed(nextStep, navigationRoute.getSteps().get(navigationState.currentStepIndex+2));
        }
        // The ANGLE animation stays up when the next step is the destination or a quick turn, so
        // the display carries straight on.
        if(nextStep.getStepTypeInt() != NavigationStep.StepType.DESTINATION.getType() && !isQuickTurnDisplayed) {
            this.displayStatus.typesToRemove.add(SHGuidanceDisplayStatus.AnimationType.ANGLE);
            this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.NONE;
        }
        // The index is advanced before the bearing reset and the check below, so that check looks
        // one step further along.
        navigationState.currentStepIndex++;
        if(!navigationState.isNextTurnProgressDisplayed) {
            // Keep the turn displayed if the next turn is already showing
            navigationState.isTurnProgressDisplayed = false;
        }
        // The turn flags are cleared for the new step. isTurnProgressDisplayed is kept when the
        // next turn was already previewed, which avoids a repeated PROGRESS sound.
        navigationState.isTurnStarted = false;
        navigationState.isNextTurnProgressDisplayed = false;
        transferBearingData(navigationState);
        // The display is told to advance only when the new index still has a following step.
        if(navigationState.currentStepIndex + 1 < navigationRoute.getSteps().size()) incrementCurrentStep();
    }

    /**
     * Clears the stored current bearing and copies the cleared value into the state, so the next
     * turn is judged only on bearings taken after this point.
     */
    private void transferBearingData(NavigationState navigationState){
        guidanceManager.clearCurrentBearing();
        navigationState.currentBearing = guidanceManager.getCurrentBearing();
    }

    /**
     * Replaces any sound requested earlier in the same update with DESTINATION, and sets
     * totalDistance to 0.
     */
    private void onNavigationCompleted() {
        this.isComplete = true;
        this.displayStatus.typesToRemove.add(SHGuidanceDisplayStatus.AnimationType.ANGLE);
        this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.NONE;
        this.totalDistance = 0;
        this.soundStatus = SHGuidanceSoundStatus.DESTINATION;
    }

    /**
     * Sets the display, sound and turn flags for the maneuver in nextStep, and returns true when
     * that maneuver is judged done. Completion is not computed in the destination branch or
     * outside the animation window.
     */
    private boolean processIncompleteStep(double distanceLeftToTheManeuver, NavigationStep nextStep, Location currentLocation, NavigationRoute navigationRoute, NavigationState navigationState) {
        // Process Incomplete Steps
        boolean isComplete = false;
        // The helper decides from distance, step and turn state whether this maneuver's animation
        // window is open.
        boolean isAnimationNow = DirectionHelper.isThisStepAnimationNow(distanceLeftToTheManeuver, nextStep, navigationState.isTurnStarted);
        if(isAnimationNow){
            // The first fix inside the window plays the PROGRESS sound once per step and flags the
            // display to move to the next step.
            if(!navigationState.isTurnProgressDisplayed) {
                Log.d(TAG, "onReceive: playing animation and sound for step: " + navigationState.currentStepIndex);
                this.soundStatus = SHGuidanceSoundStatus.PROGRESS;
                navigationState.isTurnProgressDisplayed = true;
                this.displayStatus.incrementCurrentStep = true;
            }
            // For a destination, only progress is shown; this branch leaves isComplete false.
            if(nextStep.getStepTypeInt() == NavigationStep.StepType.DESTINATION.getType()){
                int progress = DirectionHelper.getStepProgress(distanceLeftToTheManeuver, nextStep);
                this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.DESTINATION;
                this.displayStatus.progress = progress;
            }else {
                int progress = DirectionHelper.getStepProgress(distanceLeftToTheManeuver, nextStep);
                // Update turn state here
                if(navigationState.isTurnStarted == false && progress >= 100){
                    this.soundStatus = SHGuidanceSoundStatus.TURN_NOW;
                    navigationState.isTurnStarted = true;
                }

                switch (nextStep.getType()) {
                    case ROUNDABOUT:
                    case ROUNDABOUT_CLOCKWISE:
                    case ROUNDABOUT_COUNTERCLOCKWISE:
                        this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.ROUNDABOUT;
                        this.displayStatus.progress = progress;
                        // A roundabout counts as done only when the helper confirms it using the
                        // exit location, the heading after the maneuver and the rider's position.
                        isComplete = DirectionHelper.validateRoundaboutComplete(false, nextStep.getManeuverExit().getLocation(), nextStep.getHeadingAfter(), navigationState.isTurnStarted, currentLocation);
                        break;
                    default:
                        boolean isNextStepCaution = false;
                        // The element at currentStepIndex + 1 is the same step as nextStep, so
                        // this flag says whether the upcoming maneuver is a caution segment.
                        if(navigationState.currentStepIndex < navigationRoute.getSteps().size()-1) {
                            NavigationStep nextOfThisStep = navigationRoute.getSteps().get(navigationState.currentStepIndex + 1);
                            if (nextOfThisStep.getMode() == NavigationStep.TransportationMode.CAUTION) {
                                isNextStepCaution = true;
                            }
                        }
                        if(nextStep.getType() != NavigationStep.StepType.DESTINATION) {
                            NavAngleTurns thisAngleTurn = new NavAngleTurns();
                            NavAngleTurns nextAngleTurn = new NavAngleTurns();
                            thisAngleTurn.turnProgress = progress;
                            DirectionHelper.checkForAngleTurnProgressData(navigationState.currentStepIndex, navigationRoute.getSteps(), thisAngleTurn, nextAngleTurn, currentLocation);
                            // The step two ahead is looked up only if it exists. The flag set here
                            // is used only for nextMode at 453, because isComplete is overwritten
                            // at 463.
                            if(navigationState.currentStepIndex+2 < navigationRoute.getSteps().size()){
                                NavigationStep twoAfter = navigationRoute.getSteps().get(navigationState.currentStepIndex + 2);
                                if(twoAfter.getMode() == NavigationStep.TransportationMode.CAUTION){
                                    // Marks the next turn as a caution turn
                                    isComplete = true;
                                }
                            }
                            // Shows the preview of the following turn, with a PROGRESS sound, only
                            // once per step and only when the helper gave it positive progress.
                            if(!navigationState.isNextTurnProgressDisplayed && nextAngleTurn.turnProgress > 0) {
                                navigationState.isNextTurnProgressDisplayed = true;
                                Log.d(TAG, "onReceive: playing animation and sound for step: " + (navigationState.currentStepIndex+1));
                                this.soundStatus = SHGuidanceSoundStatus.PROGRESS;
                            }
                            this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.ANGLE;
                            this.displayStatus.thisMode = isNextStepCaution ? NavigationStep.TransportationMode.CAUTION : NavigationStep.TransportationMode.CYCLING;
                            this.displayStatus.thisTurn = thisAngleTurn;
                            this.displayStatus.nextMode = isComplete ? NavigationStep.TransportationMode.CAUTION : NavigationStep.TransportationMode.CYCLING;
                            this.displayStatus.nextTurn = nextAngleTurn;
                        } else {
                            this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.U_TURN;
                            this.displayStatus.progress = progress;
                        }

                        // First a distance-based guess at completion, which the bearing check
                        // below then confirms or rejects.
                        boolean detectedStepComplete = nextStep.isStepComplete(distanceLeftToTheManeuver);
                        // A started turn whose progress dropped below 100 counts as complete
                        if(navigationState.isTurnStarted && progress < 100) detectedStepComplete = true;
                        // The returned result comes from the bearing check, which combines the
                        // guess, the turn state, the current bearing, the heading after the turn
                        // and the maneuver entrance.
                        isComplete = DirectionHelper.validateTurnCompleteStateFromBearing(detectedStepComplete, navigationState.isTurnStarted, navigationState.currentBearing, nextStep.getHeadingAfter(), nextStep.getManeuverEntrance().getLocation(), currentLocation);
                        break;
                }
            }
        } else if(this.displayStatus.currentType != SHGuidanceDisplayStatus.AnimationType.NONE && this.displayStatus.currentType != SHGuidanceDisplayStatus.AnimationType.POINTER) {
            // Outside the window, a leftover turn animation is cleared; a POINTER stays because
            // the off-path compass manages it.
            this.displayStatus.typesToRemove.add(SHGuidanceDisplayStatus.AnimationType.ANGLE);
            this.displayStatus.currentType = SHGuidanceDisplayStatus.AnimationType.NONE;
        }
        return isComplete;
    }

    /**
     * Only raises the flag; it does not touch the step index.
     */
    private void incrementCurrentStep(){
        this.displayStatus.incrementCurrentStep = true;
    }
}
