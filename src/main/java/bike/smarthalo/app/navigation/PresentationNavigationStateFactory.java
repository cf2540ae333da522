/*
 * Builds and updates the PresentationNavigationState that drives the navigation display: route
 * summaries, map traces split by transport mode, the current step, and the rider's past positions.
 * The public entry points initialize, initializeOnDirectNavigation and recalculateState all go
 * through buildCurrentNavState, and a BuildType decides how that build finishes. The other public
 * methods change the state object they are given in place and return that same object. Each method
 * sets updateType so that consumers can tell what changed. The direction lists are trimmed from
 * the front and re-snapped as new locations arrive, so the stored traces shrink while the rider
 * moves along the route.
 */
package bike.smarthalo.app.navigation;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bike.smarthalo.app.helpers.DirectionHelper;
import bike.smarthalo.app.models.ClosestPathLocation;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.NavigationState;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.NavigationStep.TransportationMode;
import bike.smarthalo.app.models.OfflineModeStatus;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationModels.NavigationRouteTraceInformation;
import bike.smarthalo.app.models.PresentationModels.PresentationRouteInfo;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHPresentationDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PresentationNavigationStateFactory {

    /**
     * Takes its name from PresentationNavigationState rather than from this factory.
     */
    private static String TAG = PresentationNavigationState.class.getSimpleName();

    /**
     * Builds a fresh state with no previous state, so past locations start empty and route markers
     * are computed. The state stays inactive. allRoutes must hold at least one route, and its
     * first route is treated as the main one.
     */
    public static PresentationNavigationState initialize(ArrayList<NavigationRoute> allRoutes, NavigationMode navigationMode, AlternateRouteType selectedAlternateRouteType, Location currentLocation, SHLocation destination) {
        PresentationNavigationState presentationNavigationState = buildCurrentNavState(allRoutes, null, BuildType.Initial, navigationMode, selectedAlternateRouteType, destination, currentLocation);
        return presentationNavigationState;
    }

    /**
     * Builds an active state and immediately filters it down to the selected route type through
     * prepareNavigationStateOnStart, which also sets updateType to DirectNavigation.
     */
    public static PresentationNavigationState initializeOnDirectNavigation(ArrayList<NavigationRoute> allRoutes, NavigationMode navigationMode, AlternateRouteType selectedAlternateRouteType, Location currentLocation, SHLocation destination) {
        PresentationNavigationState presentationNavigationState = buildCurrentNavState(allRoutes, null, BuildType.DirectNavigation, navigationMode, selectedAlternateRouteType, destination, currentLocation);
        return presentationNavigationState;
    }

    /**
     * The old state is also flagged Recalculating. The single rerouted route becomes the main
     * route, and the old state's past locations are carried over when it has any.
     */
    public static PresentationNavigationState recalculateState(NavigationRoute route, PresentationNavigationState oldPresentationNavigationState, AlternateRouteType recalculatedAltRouteType, NavigationMode recalculatedNavigationMode, Location recalculatedLocation, SHLocation recalculatedDestination) {
        oldPresentationNavigationState.updateType = PresentationNavigationState.UpdateType.Recalculating;
        PresentationNavigationState recalculatedPresentationNavigationState = buildCurrentNavState(new ArrayList<>(Arrays.asList(route)), oldPresentationNavigationState, BuildType.Reroute, recalculatedNavigationMode, recalculatedAltRouteType, recalculatedDestination, recalculatedLocation);
        return recalculatedPresentationNavigationState;
    }

    /**
     * Mutates and returns the same state. With shouldCenter set, only the previous
     * current-location vertex is removed from the first trace. Otherwise the new position is
     * snapped onto the remaining route.
     */
    public static PresentationNavigationState updateOnNewLocation(PresentationNavigationState state, Location newLocation, boolean shouldCenter) {
        state.pastLocations = PresentationNavigationStateFactory.updatePastLocations(newLocation, state.pastLocations);

        if (shouldCenter) {
            PresentationNavigationStateFactory.removeCurrentLocationFromDirections(state.directions);
        } else {
            state.directions = PresentationNavigationStateFactory.getUpdatedDirections(state.directions, SHLatLng.buildSHLatLng(newLocation));
        }

        state.currentLocation = newLocation;
        state.updateType = PresentationNavigationState.UpdateType.NewLocation;

        return state;
    }

    /**
     * Only a change in offline status alters the step data. The three offline fields are copied on
     * every call, so the next call compares against the status stored here.
     */
    public static PresentationNavigationState updateOnOfflineResults(@NonNull Context context, NavigationState currentNavigationState, PresentationNavigationState presentationNavigationState, Location newLocation, @Nullable NavigationStep currentStep) {
        boolean offlineStateChanged = presentationNavigationState.offlineModeStatus != currentNavigationState.offlineModeStatus;

        if (offlineStateChanged) {
            if (currentNavigationState.offlineModeStatus == OfflineModeStatus.TurningOnPath) {
                presentationNavigationState.angle = currentNavigationState.turningOnPathAngle;
                presentationNavigationState.stepType = NavigationStep.StepType.STANDARD.getType();
                presentationNavigationState.stepDescription = NavigationStepFactory.getStepDescription(currentNavigationState.turningOnPathAngle, context);
            } else if (currentNavigationState.offlineModeStatus == OfflineModeStatus.OnPath) {
                // updateOnNewStep dereferences the step, so currentStep must be non-null whenever
                // the status has just become OnPath.
                presentationNavigationState = updateOnNewStep(presentationNavigationState, currentStep, newLocation);
            }
            presentationNavigationState.updateType = PresentationNavigationState.UpdateType.Recalculating;
        }

        presentationNavigationState.offlineOffPathDestination = currentNavigationState.offlineOffPathDestination;
        presentationNavigationState.hasReachedOfflineModeOrigin = currentNavigationState.hasReachedOfflineModeOrigin;
        presentationNavigationState.offlineModeStatus = currentNavigationState.offlineModeStatus;

        return presentationNavigationState;
    }

    /**
     * Overwrites the step fields from newStep and clears any off-path destination, because a new
     * step means the rider is following the route. The angle changes only for STANDARD steps, and
     * other step types keep the previous angle. A STANDARD step must have at least one step angle.
     */
    public static PresentationNavigationState updateOnNewStep(PresentationNavigationState state, NavigationStep newStep, Location currentLocation) {
        state.stepDescription = newStep.getInstruction();
        state.maneuvreLatLng = newStep.getManeuverEntrance();
        state.currentMode = newStep.getMode();
        state.stepType = newStep.getStepTypeInt();
        state.updateType = PresentationNavigationState.UpdateType.NewStep;
        state.currentLocation = currentLocation;
        state.offlineOffPathDestination = null;

        if (state.stepType == NavigationStep.StepType.STANDARD.getType()) {
            state.angle = newStep.getStepAngles().get(0);
        }

        return state;
    }

    /**
     * Marks the state active and narrows it to the chosen alternative. In OfflineTurnByTurn mode
     * every direction and the first route info are kept whatever their type.
     */
    public static PresentationNavigationState prepareNavigationStateOnStart(PresentationNavigationState state, AlternateRouteType selectedAltRouteType, boolean isDirectNavigation, Location currentLocation) {
        state.isActive = true;

        ArrayList<SHPresentationDirection> directions = new ArrayList<>();
        for (SHPresentationDirection direction : state.directions) {
            if (direction.type == selectedAltRouteType || state.navigationMode == NavigationMode.OfflineTurnByTurn) {
                directions.add(direction);
            }
        }
        state.directions = directions;

        // The first matching route info replaces the whole list with a one-element list holding a
        // copy of that info. If nothing matches, the list is left as it was.
        for (PresentationRouteInfo routeInfo : state.routeInfoArrayList) {
            if (routeInfo.type == selectedAltRouteType || state.navigationMode == NavigationMode.OfflineTurnByTurn) {
                ArrayList<PresentationRouteInfo> routeInfoArrayList = new ArrayList<>(Arrays.asList(new PresentationRouteInfo(routeInfo.type, routeInfo.distance, routeInfo.duration)));
                state.routeInfoArrayList = routeInfoArrayList;

                break;
            }
        }

        state.updateType = isDirectNavigation ? PresentationNavigationState.UpdateType.DirectNavigation : PresentationNavigationState.UpdateType.NewStep;
        state.currentLocation = currentLocation;

        return state;
    }

    /**
     * Selects the final stage of buildCurrentNavState: marker computation for Initial,
     * Recalculating for Reroute, or start-up filtering for DirectNavigation.
     */
    public enum BuildType {
        Initial,
        Reroute,
        DirectNavigation
    }

    /**
     * Assembles a new state from routeArrayList, whose first route is the main route and whose
     * remaining routes are alternatives. routeInfoArrayList and directions keep that same route
     * order.
     */
    private static PresentationNavigationState buildCurrentNavState(ArrayList<NavigationRoute> routeArrayList, PresentationNavigationState previousPresentationNavigationState, BuildType buildType, NavigationMode navigationMode, AlternateRouteType selectedAlternateRouteType, SHLocation destinationLocation, Location currentLocation) {
        PresentationNavigationState newPresentationNavigationState = new PresentationNavigationState();

        // An empty route list fails here with an IndexOutOfBoundsException, and so does a main
        // route without steps at the step lookup below.
        NavigationRoute childRoute = routeArrayList.get(0);
        PresentationRouteInfo presentationRouteInfo = new PresentationRouteInfo(childRoute.getRouteType(), childRoute.getDistance(), childRoute.getDuration());
        newPresentationNavigationState.routeInfoArrayList.add(presentationRouteInfo);
        newPresentationNavigationState.destination = destinationLocation;
        // The origin is stamped with the current wall-clock time in milliseconds.
        newPresentationNavigationState.origin = SHLocation.buildSHLocation(currentLocation, System.currentTimeMillis());
        newPresentationNavigationState.selectedRouteType = selectedAlternateRouteType;
        newPresentationNavigationState.navigationMode = navigationMode;

        NavigationStep currentStep = routeArrayList.get(0).getSteps().get(0);
        newPresentationNavigationState.stepDescription = currentStep.getInstruction();
        newPresentationNavigationState.currentMode = currentStep.getMode();
        newPresentationNavigationState.stepType = currentStep.getStepTypeInt();
        newPresentationNavigationState.currentLocation = currentLocation;

        // The initial angle is set only for STANDARD steps, which must carry at least one angle.
        if (newPresentationNavigationState.stepType == NavigationStep.StepType.STANDARD.getType()) {
           newPresentationNavigationState.angle = currentStep.getStepAngles().get(0);
        }

        for (int i = 1; i < routeArrayList.size(); i++) {
            NavigationRoute loopedRoute = routeArrayList.get(i);
            PresentationRouteInfo loopedRouteInfo = new PresentationRouteInfo(loopedRoute.getRouteType(), loopedRoute.getDistance(), loopedRoute.getDuration());
            newPresentationNavigationState.routeInfoArrayList.add(loopedRouteInfo);
        }

        newPresentationNavigationState.directions = getInitialDirections(routeArrayList);

        // The previous list object itself is reused rather than copied, so a reroute keeps
        // appending to the same history.
        if (previousPresentationNavigationState != null && !previousPresentationNavigationState.pastLocations.isEmpty()) {
            newPresentationNavigationState.pastLocations = previousPresentationNavigationState.pastLocations;
        } else {
            newPresentationNavigationState.pastLocations = new ArrayList<>();
        }

        // For a DEPART step outside offline mode, the maneuver point is the last vertex of the
        // departure path. For any other step it is the step's maneuver entrance.
        if (navigationMode == NavigationMode.OfflineTurnByTurn) {
            newPresentationNavigationState = initializeOfflineTurnByTurn(newPresentationNavigationState, routeArrayList, currentLocation);
        } else {
            newPresentationNavigationState.maneuvreLatLng = currentStep.getStepTypeInt() == NavigationStep.StepType.DEPART.getType() ? currentStep.getFollowingPath().get(currentStep.getFollowingPath().size() - 1) : currentStep.getManeuverEntrance();
        }

        // Only the initial build computes route markers and stays inactive. Both other build types
        // produce an active state.
        if (buildType == BuildType.Initial) {
            newPresentationNavigationState.presentationMarkerLocations = RouteTypeMarkersFactory.getAcceptableRouteMarkerLocations(routeArrayList);
            newPresentationNavigationState.updateType = PresentationNavigationState.UpdateType.Initial;
        } else {
            newPresentationNavigationState.isActive = true;

            if (buildType == BuildType.Reroute) {
                newPresentationNavigationState.updateType = PresentationNavigationState.UpdateType.Recalculating;
            } else if (buildType == BuildType.DirectNavigation) {
                newPresentationNavigationState = prepareNavigationStateOnStart(newPresentationNavigationState, selectedAlternateRouteType, true, currentLocation);
            }
        }

        return newPresentationNavigationState;
    }

    /**
     * Requires at least one route, a first step and a non-empty following path. If any of these is
     * missing, the state is returned with no maneuver point or offline status set here.
     */
    private static PresentationNavigationState initializeOfflineTurnByTurn(PresentationNavigationState state, ArrayList<NavigationRoute> routeArrayList, Location currentLocation) {
        if (routeArrayList.size() > 0 && routeArrayList.get(0).getSteps().size() > 0 && routeArrayList.get(0).getSteps().get(0).getFollowingPath().size() > 0) {
            Location locationOfPathBeingFollowed = routeArrayList.get(0).getSteps().get(0).getFollowingPath().get(0).getLocation();

            // Location.distanceTo returns metres, so a rider more than 20 m from the start of the
            // path is marked OffPath and sent to that point first.
            if (locationOfPathBeingFollowed.distanceTo(currentLocation) > 20.0F) {
                state.offlineOffPathDestination = locationOfPathBeingFollowed;
                state.offlineModeStatus = OfflineModeStatus.OffPath;
            }

            // Whatever the distance, the maneuver target is the first point of the path.
            state.maneuvreLatLng = new SHLatLng(locationOfPathBeingFollowed);
        }

        return state;
    }

    /**
     * Mutates and returns the given list. Once three or more points exist, the previous point is
     * dropped if it is close to the one before it, and the new point is dropped if its accuracy is
     * worse than 40 m. Example: [A,B] plus C gives [A,B,C]. If A and B are close, the list becomes
     * [A,C]. If C has an accuracy of 50, the list then becomes [A]. With fewer than three points,
     * an inaccurate fix is kept.
     */
    private static List<SHLatLng> updatePastLocations(Location newLocation, List<SHLatLng> oldPastLocations) {
        oldPastLocations.add(new SHLatLng(newLocation.getLatitude(), newLocation.getLongitude()));
        int size = oldPastLocations.size();

        if (oldPastLocations.size() > 2) {
            SHLatLng startingLocation = oldPastLocations.get(size - 3);
            SHLatLng newlyAddedLocation = oldPastLocations.get(size - 2);

            if (DirectionHelper.isDistanceSmall(startingLocation, newlyAddedLocation)) {
                oldPastLocations.remove(size - 2);
                // size is refreshed so the accuracy check below removes the newest point and not
                // an index that is now out of range.
                size = oldPastLocations.size();
            }

            if (newLocation.getAccuracy() > 40) {
                oldPastLocations.remove(size - 1);
            }
        }

        return oldPastLocations;
    }

    /**
     * Cuts each route's path into consecutive traces wherever the mode switches between CAUTION
     * and CYCLING. Other modes never start a new trace. Example: steps CYCLING, CYCLING, CAUTION,
     * CYCLING give three traces. The main route's traces come first, and every route contributes
     * at least one trace, even an empty one.
     */
    private static List<SHPresentationDirection> getInitialDirections(ArrayList<NavigationRoute> routeArrayList) {
        ArrayList<NavigationRouteTraceInformation> navigationRouteTraceInformationArrayList = new ArrayList<>();

        // Traces of first route
        NavigationRoute mainRoute = routeArrayList.get(0);
        ArrayList<NavigationStep> steps = mainRoute.getSteps();
        TransportationMode currentMode = steps.get(0).getMode();
        // The caution flag tracks which side of the split the current trace is on. A mode other
        // than CAUTION counts as not on caution.
        boolean isOnCaution = (currentMode == TransportationMode.CAUTION);

        NavigationRouteTraceInformation navigationTraceInformation = new NavigationRouteTraceInformation(currentMode, mainRoute.getRouteType(), new ArrayList<>());

        for (int h = 0; h < steps.size(); h++) {
            NavigationStep currentStep = steps.get(h);
            ArrayList<SHLatLng> shLatLngArrayList = currentStep.getFollowingPath();
            TransportationMode newStepMode = currentStep.getMode();

            // The finished trace is stored, and the switching step's points start the new trace,
            // so boundary points are not duplicated.
            if (isOnCaution && newStepMode == TransportationMode.CYCLING) {
                navigationRouteTraceInformationArrayList.add(navigationTraceInformation);
                navigationTraceInformation = new NavigationRouteTraceInformation(newStepMode, mainRoute.getRouteType(), new ArrayList<>());
                isOnCaution = false;
            } else if (!isOnCaution && newStepMode == TransportationMode.CAUTION) {
                navigationRouteTraceInformationArrayList.add(navigationTraceInformation);
                navigationTraceInformation = new NavigationRouteTraceInformation(newStepMode, mainRoute.getRouteType(), new ArrayList<>());
                isOnCaution = true;
            }

            // Steps without a following path still take part in mode switching but add no points.
            if (shLatLngArrayList != null) {
                for (int i = 0; i < shLatLngArrayList.size(); i++) {
                    navigationTraceInformation.latLngs.add(shLatLngArrayList.get(i));
                }
            }
        }

        // The last open trace is added here because the loop only adds traces when the mode
        // switches.
        navigationRouteTraceInformationArrayList.add(navigationTraceInformation);

        // Traces of alternatives
        for (int j = 1; j < routeArrayList.size(); j++) {
            NavigationRoute route = routeArrayList.get(j);
            ArrayList<NavigationStep> routeSteps = route.getSteps();
            TransportationMode routeCurrentMode = routeSteps.get(0).getMode();
            boolean isRouteOnCaution = (routeCurrentMode == TransportationMode.CAUTION);

            navigationTraceInformation = new NavigationRouteTraceInformation(routeCurrentMode, route.getRouteType(), new ArrayList<>());

            for (int h = 0; h < routeSteps.size(); h++) {
                NavigationStep currentStep = routeSteps.get(h);
                ArrayList<SHLatLng> shLatLngArrayList = currentStep.getFollowingPath();
                TransportationMode newStepMode = currentStep.getMode();

                if (isRouteOnCaution && newStepMode == TransportationMode.CYCLING) {
                    navigationRouteTraceInformationArrayList.add(navigationTraceInformation);
                    navigationTraceInformation = new NavigationRouteTraceInformation(newStepMode, route.getRouteType(), new ArrayList<>());
                    isRouteOnCaution = false;
                } else if (!isRouteOnCaution && newStepMode == TransportationMode.CAUTION) {
                    navigationRouteTraceInformationArrayList.add(navigationTraceInformation);
                    navigationTraceInformation = new NavigationRouteTraceInformation(newStepMode, route.getRouteType(), new ArrayList<>());
                    isRouteOnCaution = true;
                }

                if (shLatLngArrayList != null) {
                    for (int i = 0; i < shLatLngArrayList.size(); i++) {
                        navigationTraceInformation.latLngs.add(shLatLngArrayList.get(i));
                    }
                }
            }

            navigationRouteTraceInformationArrayList.add(navigationTraceInformation);
        }

        return getPresentationDirections(navigationRouteTraceInformationArrayList);
    }

    /**
     * Maps each trace one to one onto a direction. The trace's point list is assigned by
     * reference, so later trimming edits that same list.
     */
    private static List<SHPresentationDirection> getPresentationDirections(ArrayList<NavigationRouteTraceInformation> navigationRouteTraceInformationArrayList) {
        List<SHPresentationDirection> presentationDirections = new ArrayList<>();

        for (int i = 0; i < navigationRouteTraceInformationArrayList.size(); i++) {
            SHPresentationDirection presentationDirection = new SHPresentationDirection();
            presentationDirection.directionLocation = navigationRouteTraceInformationArrayList.get(i).latLngs;
            presentationDirection.mode = navigationRouteTraceInformationArrayList.get(i).mode;
            presentationDirection.type = navigationRouteTraceInformationArrayList.get(i).type;

            presentationDirections.add(presentationDirection);
        }

        return presentationDirections;
    }

    /**
     * Removes the first vertex of the first direction only if it is flagged as the current
     * location, undoing the insertion that getUpdatedDirections makes. Any other vertex is left in
     * place.
     */
    private static void removeCurrentLocationFromDirections(List<SHPresentationDirection> oldPresentationDirections) {
        if (oldPresentationDirections.size() > 0 && oldPresentationDirections.get(0).directionLocation.size() > 0 && oldPresentationDirections.get(0).directionLocation.get(0).isCurrentLocation) {
            oldPresentationDirections.get(0).directionLocation.remove(0);
        }
    }

    /**
     * Snaps newPosition onto the route. Each pass takes the segment from the first remaining
     * vertex to the next one and projects the position onto it. The first vertex is dropped, and
     * the loop stops once the projection is not close to the segment's end. Example: with the
     * first trace [P0,P1,P2,P3] and the rider midway along P0 to P1, the trace becomes
     * [X,S,P1,P2,P3], where S is the snapped point and X is the flagged raw position.
     */
    private static List<SHPresentationDirection> getUpdatedDirections(List<SHPresentationDirection> oldPresentationDirections, SHLatLng newPosition) {
        removeCurrentLocationFromDirections(oldPresentationDirections);
        boolean keepGoing = true;

        // Each pass consumes one path vertex. The loop stops as soon as the new position has been
        // inserted (keepGoing becomes false) or no directions remain.
        while (keepGoing && oldPresentationDirections.size() > 0) {
            SHPresentationDirection overviewDirection = oldPresentationDirections.get(0);
            SHPresentationDirection nextOverviewDirection = null;
            if (oldPresentationDirections.size() > 1) {
                nextOverviewDirection = oldPresentationDirections.get(1);
            }

            SHLatLng nextOverviewDirectionShLatLng = null;
            // The segment's end is the next vertex of the same trace or, when this trace has only
            // one vertex left, the first vertex of the following trace. That trace must not be
            // empty.
            if (overviewDirection.directionLocation.size() > 1) {
                nextOverviewDirectionShLatLng = overviewDirection.directionLocation.get(1);
            } else if (nextOverviewDirection != null) {
                nextOverviewDirectionShLatLng = nextOverviewDirection.directionLocation.get(0);
            }

            // A full segment exists when this trace has at least three vertices or another trace
            // follows it.
            if (overviewDirection.directionLocation.size() >= 3 || nextOverviewDirection != null) {
                ArrayList<SHLatLng> shLatLngArrayList = new ArrayList<>(Arrays.asList(overviewDirection.directionLocation.get(0),
                        nextOverviewDirectionShLatLng));
                ClosestPathLocation pathLocation = new ClosestPathLocation(newPosition.getLocation(), shLatLngArrayList);

                oldPresentationDirections.get(0).directionLocation.remove(0);
                // A trace emptied by the removal is dropped, so the insertion below lands on the
                // following trace.
                if (oldPresentationDirections.get(0).directionLocation.size() == 0) {
                    oldPresentationDirections.remove(0);
                }

                SHLatLng newPositionCloseToCurrentLocation = SHLatLng.buildSHLatLng(pathLocation.location);
                // If the snapped point is near the segment end, the rider has reached that vertex
                // and the loop moves on to the next segment. Otherwise the snapped point and then
                // the raw position are inserted, leaving the flagged raw position first.
                if (!DirectionHelper.isDistanceSmall(newPositionCloseToCurrentLocation, nextOverviewDirectionShLatLng)) {
                    oldPresentationDirections.get(0).directionLocation.add(0, newPositionCloseToCurrentLocation);

                    newPosition.isCurrentLocation = true;
                    oldPresentationDirections.get(0).directionLocation.add(0, newPosition);
                    keepGoing = false;
                }
            } else if (overviewDirection.directionLocation.size() == 2) {
                oldPresentationDirections.get(0).directionLocation.remove(0);

                newPosition.isCurrentLocation = true;
                oldPresentationDirections.get(0).directionLocation.add(0, newPosition);
                keepGoing = false;
            } else {
                newPosition.isCurrentLocation = true;
                oldPresentationDirections.get(0).directionLocation.add(0, newPosition);
                keepGoing = false;
            }
        }

        return oldPresentationDirections;
    }
}
