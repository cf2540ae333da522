/*
 * Classifies map markers by alternate-route kind. It tests whether a marker is one of the four
 * alternate-route marker types, and maps each of those to the matching AlternateRouteType.
 */
package bike.smarthalo.app.helpers;

import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationModels.MapMarkerType;

public class MapMarkerHelper {

    public static boolean isMarkerAlternateRoute( MapMarkerType type ) {
        return( type == MapMarkerType.AlternateRouteFastest
                || type == MapMarkerType.AlternateRouteFlattest
                || type == MapMarkerType.AlternateRouteSafest
                || type == MapMarkerType.AlternateRouteRecommended
              ) ? true : false;
    }

    /**
     * Returns null for any marker type that is not an alternate route, so callers can check
     * isMarkerAlternateRoute first.
     */
    public static AlternateRouteType getRouteType( MapMarkerType type ) {
        switch( type ) {
            case AlternateRouteRecommended:
                return AlternateRouteType.Recommended;
            case AlternateRouteFastest:
                return AlternateRouteType.Fastest;
            case AlternateRouteSafest:
                return AlternateRouteType.Safest;
            case AlternateRouteFlattest:
                return AlternateRouteType.Flattest;
        }
        return null;
    }

}
