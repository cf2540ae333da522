/*
 * Bundles one route trace's list of coordinates with its transportation mode and the alternate
 * route type it belongs to.
 */
package bike.smarthalo.app.models.PresentationModels;

import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.SHLatLng;

import java.util.ArrayList;

public class NavigationRouteTraceInformation {
    public NavigationStep.TransportationMode mode;
    public AlternateRouteType type;
    /**
     * The list is stored as passed in, so later changes by the caller show here.
     */
    public ArrayList<SHLatLng> latLngs;
    public NavigationRouteTraceInformation(NavigationStep.TransportationMode mode,
                                           AlternateRouteType type,
                                           ArrayList<SHLatLng> latLngs) {
        this.mode = mode;
        this.type = type;
        this.latLngs = latLngs;
    }
}
