/*
 * Geometry of a geocoding feature: its type name and raw coordinate array.
 */
package bike.smarthalo.app.api.valhalla.responses;

public class ValhallaGeometry {
    public String type;
    public double[] coordinates;
}
