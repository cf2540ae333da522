package bike.smarthalo.app.models.PresentationModels;

import bike.smarthalo.app.models.SHLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for placing markers on the map for routes.
 */
public class RouteMarkerLocation {
    /**
     * duplicateRoutes lists the other route types that share this marker position.
     */
    public SHLatLng markerLatLng;
    public AlternateRouteType routeType;
    public List<AlternateRouteType> duplicateRoutes = new ArrayList<>();
}
