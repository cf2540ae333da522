package bike.smarthalo.app.models.PresentationModels;

/**
 * Enumeration of different icons to use for map markers.
 */
public enum MapMarkerType {
    Favourite,
    Home,
    Work,
    Bike,
    Destination,
    WalkYourBike,
    AlternateRouteFastest,
    AlternateRouteFlattest,
    AlternateRouteRecommended,
    AlternateRouteSafest
}
