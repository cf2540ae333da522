/*
 * Four path properties that cycle in declaration order; next() wraps, so Surface.next() returns
 * Default because (3 + 1) % 4 = 0.
 */
package bike.smarthalo.app.models;

public enum PathProperty {
    Default, Grades, CycleLane, Surface;

    private static PathProperty[] vals = values();

    public PathProperty next() {
        return vals[(this.ordinal() + 1) % vals.length];
    }
}
