/*
 * Describes one polyline to draw on a map: its points, color, dash pattern, border flag and
 * z-order.
 */
package bike.smarthalo.app.models;

import java.util.List;

public class SHMapPath {

    public List<SHLatLng> points;
    public float zIndex;
    public int color;
    public boolean hasBorder;

    public Pattern pattern;

    /**
     * Leaves hasBorder false; zIndex starts at 0 in both constructors.
     */
    public SHMapPath(int color, List<SHLatLng> points, Pattern pattern) {
        this.zIndex = 0;
        this.color = color;
        this.points = points;
        this.pattern = pattern;
    }

    /**
     * Always uses a full line, whatever border is requested.
     */
    public SHMapPath(int color, List<SHLatLng> points, boolean hasBorder) {
        this.zIndex = 0;
        this.color = color;
        this.points = points;
        this.pattern = Pattern.FullLine;
        this.hasBorder = hasBorder;
    }

    public enum Pattern {
        FullLine,
        DottedLine
    }
}
