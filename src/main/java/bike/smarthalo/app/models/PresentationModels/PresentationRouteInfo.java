/*
 * Carries the summary figures of one alternate route for display: its type, distance and duration,
 * with boxed values that may be null.
 */
package bike.smarthalo.app.models.PresentationModels;

public class PresentationRouteInfo {
    public AlternateRouteType type;
    public Float distance;
    public Long duration;

    public PresentationRouteInfo(AlternateRouteType type, Float distance, Long duration) {
        this.type = type;
        this.distance = distance;
        this.duration = duration;
    }
}
