/*
 * Holds one alternate route's type, travel time and selection flag for a route list. Items can be
 * copied with the copy constructor, and equality compares only the route type.
 */
package bike.smarthalo.app.models.PresentationModels;

public class AlternateRouteItem {

    public long time;

    public AlternateRouteType type;

    public boolean isSelected;

    public AlternateRouteItem(AlternateRouteType type, Long time, boolean isSelected) {
        this.isSelected = isSelected;
        // Unboxing the Long throws a NullPointerException if time is null.
        this.time = time;
        this.type = type;
    }

    /**
     * isSelected keeps its default of false.
     */
    public AlternateRouteItem(AlternateRouteType type, Long time) {
        this.time = time;
        this.type = type;
    }

    public AlternateRouteItem(AlternateRouteItem alternateRouteItem) {
        time = alternateRouteItem.time;
        type = alternateRouteItem.type;
        isSelected = alternateRouteItem.isSelected;
    }

    @Override
    public boolean equals(Object o) {
        // Only type is compared, so items for the same route type with different times or
        // selection states are equal; a null argument returns false.
        AlternateRouteItem other = (AlternateRouteItem)o;
        if(other == null) return false;
        return other.type == type;
    }
}
