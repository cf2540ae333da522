/*
 * Builds in code one single-choice row per feature and keeps the rows in an EnumMap keyed by
 * feature, so later calls can relabel or check a row by its type. FEATURES and FEATURE_LABELS are
 * parallel arrays: entry i of one pairs with entry i of the other, so both must change together. A
 * tap on a row only reports the feature to the listener, with None sent to its own callback. In
 * the shown code, a row's checked mark changes only through checkFeature and unselectItem.
 */
package layout.touchInputs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.PresentationModels.TouchInputItem;
import bike.smarthalo.app.models.TouchInputItemType;

import java.util.EnumMap;
import java.util.List;

/**
 * Edit page of one touch input: a single-choice list of the features a tapcode can trigger. The
 * checked row is the feature of the selected tapcode, and rows of features already on another
 * tapcode name that tapcode.
 */
public class TouchInputsEditPage {

    public interface TouchInputsEditPageListener {
        void onFeatureSelected(TouchInputItemType type);

        void onNoActionSelected();
    }

    /**
     * The order here is also the order of the rows on screen, since the constructor adds them in
     * this order.
     */
    private static final TouchInputItemType[] FEATURES = {
            TouchInputItemType.Horn,
            TouchInputItemType.Light,
            TouchInputItemType.NavigationHome,
            TouchInputItemType.NavigationWork,
            TouchInputItemType.NavigationStop,
            TouchInputItemType.NavigationMode,
            TouchInputItemType.LightMode,
            TouchInputItemType.Clock,
            TouchInputItemType.None
    };

    private static final int[] FEATURE_LABELS = {
            R.string.touch_input_horn,
            R.string.touch_input_light,
            R.string.touch_input_navigate_to_home,
            R.string.touch_input_navigate_to_work,
            R.string.touch_input_stop_navigation,
            R.string.touch_input_navigation_mode,
            R.string.touch_input_light_setting,
            R.string.touch_input_clock,
            R.string.touch_input_no_action
    };

    private final Context context;
    /**
     * Holds one row for each entry of FEATURES, all filled in the constructor.
     */
    private final EnumMap<TouchInputItemType, CheckedTextView> featureRows = new EnumMap<>(TouchInputItemType.class);

    /**
     * The rows are added to root in one vertical container, so root may be any ViewGroup.
     */
    public TouchInputsEditPage(Context context, View root, TouchInputsEditPageListener listener) {
        this.context = context;

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < FEATURES.length; i++) {
            TouchInputItemType type = FEATURES[i];
            // Passing container with attachToRoot false gives the row the container's layout
            // params without attaching it; addView below attaches it once.
            CheckedTextView row = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, container, false);
            row.setText(FEATURE_LABELS[i]);
            // The lambda captures this pass's type, so each row reports its own feature.
            row.setOnClickListener(view -> {
                if (type == TouchInputItemType.None) {
                    listener.onNoActionSelected();
                } else {
                    listener.onFeatureSelected(type);
                }
            });
            container.addView(row);
            featureRows.put(type, row);
        }

        ((ViewGroup) root).addView(container);
    }

    /**
     * Refreshes the rows from the current items; a just assigned newItem shows as checked.
     */
    public void onTouchInputsReady(List<TouchInputItem> items, TouchInputItem newItem) {
        for (int i = 0; i < FEATURES.length; i++) {
            // The label is rebuilt from the string resource on every call, so suffixes from an
            // earlier call don't pile up. A feature on one tapcode described as X reads "Label
            // (X)", and a feature on two tapcodes gets two suffixes.
            String label = context.getString(FEATURE_LABELS[i]);
            for (TouchInputItem item : items) {
                // Spacer items and the None feature never add a suffix, so the no-action row stays
                // plain however many tapcodes have no action.
                if (!item.isSpacer && item.type == FEATURES[i] && item.type != TouchInputItemType.None) {
                    label += " (" + item.tapcodeDescription + ")";
                }
            }
            featureRows.get(FEATURES[i]).setText(label);
        }

        // Without a new assignment, the checked marks are left as they were.
        if (newItem != null) {
            checkFeature(newItem.type);
        }
    }

    /**
     * Checks the feature of item, or of newItem when one was just assigned to it.
     */
    public void selectItem(TouchInputItem item, TouchInputItem newItem) {
        // A non-null newItem takes precedence over item's own type.
        checkFeature((newItem != null) ? newItem.type : item.type);
    }

    public void unselectItem(TouchInputItem item) {
        if (item != null && item.type != null) {
            featureRows.get(item.type).setChecked(false);
        }
    }

    private void checkFeature(TouchInputItemType type) {
        // Every row is set, not only the chosen one, so at most one row ends up checked. A type
        // that is not in FEATURES, or null, leaves every row unchecked.
        for (TouchInputItemType feature : FEATURES) {
            featureRows.get(feature).setChecked(feature == type);
        }
    }
}
