/*
 * Polyline segment between two points, with a single colour value.
 */
package bike.smarthalo.app.models;

public class PolylineGradient {
    public SHLatLng startLatLng;
    public SHLatLng endLatLng;
    public int colour;
}
