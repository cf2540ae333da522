package bike.smarthalo.app.models.PresentationModels;

/**
 * Determines which alternate route is currently being presented
 */
public enum AlternateRouteType {
    Recommended,
    Safest,
    Fastest,
    Flattest
}
