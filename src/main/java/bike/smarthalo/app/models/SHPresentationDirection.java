/*
 * Copies a navigation step's following path into a new list and pairs it with a transportation
 * mode. That mode is either the step's own or one passed in. Neither constructor sets type, so it
 * stays null until assigned.
 */
package bike.smarthalo.app.models;

import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;

import java.util.ArrayList;
import java.util.List;

public class SHPresentationDirection {

    public NavigationStep.TransportationMode mode;
    public List<SHLatLng> directionLocation;
    public AlternateRouteType type;

    public SHPresentationDirection() {
    }

    public SHPresentationDirection(NavigationStep step) {
        mode = step.getMode();
        directionLocation = new ArrayList<>();
        for (SHLatLng latLng : step.getFollowingPath()) {
            directionLocation.add(latLng);
        }
    }

    /**
     * Uses the given mode in place of the step's own, and copies the path the same way.
     */
    public SHPresentationDirection(NavigationStep step, NavigationStep.TransportationMode transportationMode) {
        mode = transportationMode;
        directionLocation = new ArrayList<>();
        for (SHLatLng latLng : step.getFollowingPath()) {
            directionLocation.add(latLng);
        }
    }
}
