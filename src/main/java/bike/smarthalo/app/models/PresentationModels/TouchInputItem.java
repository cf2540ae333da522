/*
 * One entry of a touch input list: a tapcode with its descriptions and icon, or a spacer row when
 * isSpacer is set.
 */
package bike.smarthalo.app.models.PresentationModels;

import bike.smarthalo.app.models.TouchInputItemType;

public class TouchInputItem {
    public String tapcode;
    /**
     * If the tapcode is a spcecial tapcode
     */
    public TouchInputItemType type;
    public String tapcodeDescription;
    public String description;
    public int icon;

    /**
     * Rows are non-spacers unless this is set.
     */
    public boolean isSpacer = false;

    public TouchInputItem(){

    }

    /**
     * Copies every field, so changing a field on the copy does not change the original.
     */
    public TouchInputItem(TouchInputItem touchInputItem) {
        tapcode = touchInputItem.tapcode;
        type = touchInputItem.type;
        tapcodeDescription = touchInputItem.tapcodeDescription;
        description = touchInputItem.description;
        icon = touchInputItem.icon;
        isSpacer = touchInputItem.isSpacer;
    }
}
