/*
 * Backs the debug menu list with a fixed set of entries, each holding a type, a label and an
 * optional value. The constructor copies either the public entries alone or the public and then
 * the alpha entries into the shown list, and that order sets each entry's position. When an entry
 * has a value, getView uses its label as a format string with the value filled in. The setters
 * change the value of the first shown entry of a given type and refresh the list.
 */
package layout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bike.smarthalo.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DebugAdapter extends BaseAdapter {

    /**
     * These entries are always shown and always come first.
     */
    private DebugMenuItem[] publicDebugMenuItems = {
            new DebugMenuItem(DebugMenuItemType.Intro, "Intro"),
            new DebugMenuItem(DebugMenuItemType.Straight, "Straight"),
            new DebugMenuItem(DebugMenuItemType.Left, "Left"),
            new DebugMenuItem(DebugMenuItemType.SlightLeft, "Slight Left"),
            new DebugMenuItem(DebugMenuItemType.HardRight, "Hard Right"),
            new DebugMenuItem(DebugMenuItemType.Destination, "Destination"),
            new DebugMenuItem(DebugMenuItemType.Roundabout, "Roundabout 1"),
            new DebugMenuItem(DebugMenuItemType.Roundabout2, "Roundabout 2"),
            new DebugMenuItem(DebugMenuItemType.Roundabout3, "Roundabout 3"),
            new DebugMenuItem(DebugMenuItemType.Light, "Light"),
            new DebugMenuItem(DebugMenuItemType.SMS, "SMS"),
            new DebugMenuItem(DebugMenuItemType.Call, "Call"),
            new DebugMenuItem(DebugMenuItemType.Progress, "Progress"),
            new DebugMenuItem(DebugMenuItemType.UTurn, "U Turn"),
            new DebugMenuItem(DebugMenuItemType.WalkingRight, "Walking Right"),
            new DebugMenuItem(DebugMenuItemType.AnimationOff, "Turn off animation")
    };

    /**
     * Added only when alpha features are requested. The three-argument entries start with the
     * value their format string needs, so "Turn by turn intro %1$d" with 1 shows "Turn by turn
     * intro 1". Some types appear twice, and setAssociatedValue only changes the first entry it
     * finds of a type.
     */
    private DebugMenuItem[] alphaDebugMenuItems = {
            new DebugMenuItem(DebugMenuItemType.MagnetometerCompass, "Magnetometer Compass"),
            new DebugMenuItem(DebugMenuItemType.GPSCompass, "GPS Compass"),
            new DebugMenuItem(DebugMenuItemType.TurnByTurn, "Turn by Turn"),
            new DebugMenuItem(DebugMenuItemType.OfflineTurnByTurn, "Offline turn by turn"),
            new DebugMenuItem(DebugMenuItemType.AsTheCrowTurns, "As the Crow Turns"),
            new DebugMenuItem(DebugMenuItemType.CalibrateCompass, "Calibrate Compass"),
            new DebugMenuItem(DebugMenuItemType.AsTheCrowTurns, "As the Crow Turns"),
            new DebugMenuItem(DebugMenuItemType.CalibrateCompass, "Calibrate Compass"),
            new DebugMenuItem(DebugMenuItemType.TurnByTurnIntro, "Turn by turn intro %1$d", 1),
            new DebugMenuItem(DebugMenuItemType.NavPointerIntro, "Nav Pointer intro %1$d", 1),
            new DebugMenuItem(DebugMenuItemType.NavPointerIntroStandby, "Nav Pointer standby %1$d", 1),
            new DebugMenuItem(DebugMenuItemType.BatteryProgress, "Battery Level"),
            new DebugMenuItem(DebugMenuItemType.ExternalLightCommandRequired, "Manual toggle is %1$s", "allowed"),
            new DebugMenuItem(DebugMenuItemType.AssistantNotificationPermissions, "Assistant Permissions")
    };

    //What is actually being shown right now by the list
    private List<DebugMenuItem> debugItems = new ArrayList<>();

    /**
     * Used only to get the layout inflater in getView.
     */
    private Context context;

    public enum DebugMenuItemType {
        Intro, Straight, Left, SlightLeft, HardRight,
        Destination, Roundabout, Roundabout2, Roundabout3, Light, SMS, Call, Progress, UTurn, WalkingRight,
        MagnetometerCompass, GPSCompass, AsTheCrowTurns, TurnByTurn, OfflineTurnByTurn, CalibrateCompass, TurnByTurnIntro, NavPointerIntro, NavPointerIntroStandby, BatteryProgress,
        ExternalLightCommandRequired, AnimationOff, AssistantNotificationPermissions
    }


    public class DebugMenuItem {
        public DebugMenuItemType debugItemType;
        public String description;

        /**
         * When non-null, the description is treated as a format pattern, so the value's type must
         * suit the pattern's specifier or String.format throws.
         */
        public Object associatedValue = null; //This is to attach any new values to the class

        public DebugMenuItem(DebugMenuItemType type, String description) {
            this.debugItemType = type;
            this.description = description;
        }

        public DebugMenuItem(DebugMenuItemType type, String description, Object associatedValue) {
            this.debugItemType = type;
            this.description = description;
            this.associatedValue = associatedValue;
        }
    }

    //Always use this constructor, and pass in whether you want to show (alpha) debug features!
    public DebugAdapter(Context context, boolean includeAlphaFeatures) {
       // Public entries go before alpha ones, so positions 0 to 15 are the same in both modes.
       if (includeAlphaFeatures) {
           debugItems.addAll(Arrays.asList(publicDebugMenuItems));
           debugItems.addAll(Arrays.asList(alphaDebugMenuItems));
       } else {
           debugItems.addAll(Arrays.asList(publicDebugMenuItems));
       }

        this.context = context;
    }

    @Override
    public int getCount() {
        return this.debugItems.size();
    }

    @Override
    public DebugMenuItem getItem(int i) {
        return this.debugItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, because entries have no id of their own.
        return i;
    }

    @Override
    public View getView(final int i, View adapterView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused and only its text is replaced; a new row is inflated only when
        // none is given.
        if (adapterView == null) {
            adapterView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        TextView option = (TextView)adapterView.findViewById(R.id.debug_item);

        DebugMenuItem menuItem = this.debugItems.get(i);
        String description = menuItem.description;

        //If we have an associated value, this is what we do
        if (menuItem.associatedValue != null) {
            // For example, "Manual toggle is %1$s" with "denied" shows "Manual toggle is denied".
            description = String.format(description, menuItem.associatedValue);
        }

        option.setText(description);

        return adapterView;
    }


    //For searching through internally
    public void setAssociatedValue(DebugMenuItemType type, Object value, boolean shouldUpdate) {
        // Linear scan of the shown list only, so with alpha features off the alpha types are never
        // found and nothing changes.
        for (DebugMenuItem item : debugItems) {
            if (item.debugItemType == type) {
                item.associatedValue = value;
                if (shouldUpdate) {
                    // Refreshing is left to the caller, so several values can be set before one
                    // redraw.
                    notifyDataSetInvalidated();
                }
                break;
            }
        }
    }

    //Helper
    public void setTurnByTurnIntroMode(int mode) {
        // The int is boxed to an Integer, which matches the %1$d specifier in this entry's label.
        setAssociatedValue(DebugMenuItemType.TurnByTurnIntro, mode, true);
    }

    public void setPointerIntroMode(int mode) {
        setAssociatedValue(DebugMenuItemType.NavPointerIntro, mode, true);
    }

    public void setPointerStandyIntroMode(int mode) {
        setAssociatedValue(DebugMenuItemType.NavPointerIntroStandby, mode, true);
    }

    public void setIsExternalCommandRequired(boolean isRequired) {
        // Inverted on purpose: not required shows "allowed" and required shows "denied".
        setAssociatedValue(DebugMenuItemType.ExternalLightCommandRequired, !isRequired ? "allowed" : "denied", true);
    }
}
