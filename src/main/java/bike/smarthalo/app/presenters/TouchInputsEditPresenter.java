/*
 * Binds a feature to a touch pattern the user picked earlier, and reports the result back to the
 * view. The view first passes the pattern's row to onTouchInputSelected. onFeatureSelected then
 * either asks the view to confirm replacing another pattern's binding, or writes the new binding
 * through updateSetting and hands the view two items: a new item for the binding and the old row
 * reset to no action. Before the new binding is written, the setting of the row's previous feature
 * is cleared. getSelectedItem and getNewItem expose this state, and clearSelectionState resets
 * both.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.PresentationModels.TouchInputItem;
import bike.smarthalo.app.models.TouchInputItemType;
import bike.smarthalo.app.presenters.presenterContracts.TouchInputsEditContract;

public class TouchInputsEditPresenter extends BasePresenter implements TouchInputsEditContract.Presenter {

    private TouchInputsEditContract.View view;
    private TouchInputItem selectedItem;
    private TouchInputItem newItem;

    private TouchInputsEditPresenter(Context context, TouchInputsEditContract.View view) {
        super(context);

        this.view = view;
    }

    public static TouchInputsEditContract.Presenter buildPresenter(Context context, TouchInputsEditContract.View view) {
        return new TouchInputsEditPresenter(context, view);
    }

    @Override
    public void onTouchInputSelected(TouchInputItem input) {
        selectedItem = input;
    }

    @Override
    public void onFeatureSelected(TouchInputItemType itemType, TouchInputItem existingItem, boolean shouldShowConfirmation) {
        // Does nothing when no row has been selected or when the chosen feature is already bound
        // to the row, so no setting is written in either case.
        if (selectedItem == null || (selectedItem.type == itemType)) {
            return;
        }

        // The binding is applied at once unless confirmation is requested and another row already
        // holds this feature. Example: the row "LL" is selected, "S" is bound to Clock, and Clock
        // is chosen with confirmation on; the view shows the override prompt instead. Light always
        // enters this branch, so its refusal prompt comes from the switch.
        if ((itemType == TouchInputItemType.Light) || !shouldShowConfirmation || (existingItem == null) || (existingItem.type == TouchInputItemType.None)) {

            // The old feature's setting is emptied first so it no longer points at this tapcode.
            // This is skipped for Light because that case returns without writing anything, and
            // clearing here would leave the row with no binding at all.
            if ((selectedItem.type != TouchInputItemType.None) && (itemType != TouchInputItemType.Light)) {
                deleteSelectedTouchInput();
            }

            int descriptionId = 0;

            switch (itemType) {
                case NavigationStop: {
                    updateSetting("TOUCH_NAV_STOP", "navStopTouchCode", selectedItem.tapcode);
                    descriptionId = R.string.touch_input_stop_navigation;
                    break;
                }

                case NavigationHome: {
                    updateSetting("TOUCH_NAV_HOME", "navHomeTouchCode", selectedItem.tapcode);
                    descriptionId = R.string.touch_input_navigate_to_home;
                    break;
                }

                case NavigationWork: {
                    updateSetting("TOUCH_NAV_WORK", "navWorkTouchCode", selectedItem.tapcode);
                    descriptionId = R.string.touch_input_navigate_to_work;
                    break;
                }

                case NavigationMode: {
                    updateSetting("TOUCH_NAV_MODE", "navModeTouchCode", selectedItem.tapcode);
                    descriptionId = R.string.touch_input_navigation_mode;
                    break;
                }

                case LightMode: {
                    updateSetting("TOUCH_LIGHT_MODE", "lightModeTouchCode", selectedItem.tapcode);
                    descriptionId = R.string.touch_input_light_setting;
                    break;
                }

                // Returns before newItem or selectedItem change, so the light binding and the
                // current selection stay as they were.
                case Light: {
                    view.showCannotOverrideLightPrompt();
                    return;
                }

                case Horn: {
                    updateSetting("TOUCH_HORN", "hornTouchCode", selectedItem.tapcode);
                    descriptionId = R.string.touch_input_horn;
                    break;
                }

                case Clock: {
                    updateSetting("TOUCH_CLOCK", "clockTouchCode", selectedItem.tapcode);
                    descriptionId = R.string.touch_input_clock;
                    break;
                }

                // No setting is written here, so choosing None, together with the clearing step
                // above, leaves the pattern unbound.
                case None: {
                    descriptionId = R.string.touch_input_no_action;
                    break;
                }

                default: {
                }
            }

            // The new item is built from the selected row and only its type and description are
            // replaced, so its tapcode is the row's.
            newItem = new TouchInputItem(selectedItem);
            newItem.type = itemType;
            newItem.description = context.getString(descriptionId);
            // The selected row is marked None only after the copy is made, so the view receives
            // both the new binding and the emptied old row.
            selectedItem.type = TouchInputItemType.None;

            view.onTouchInputSetSuccess(newItem, selectedItem);
        }
        else {
            view.showOverrideConfirmationPrompt(existingItem, itemType);
        }

    }

    /**
     * Writes an empty string to the setting of the selected row's current feature. The types None
     * and Light reach the default branch and write nothing.
     */
    private void deleteSelectedTouchInput() {
        if (selectedItem == null) {
            return;
        }

        switch (selectedItem.type) {
            case NavigationStop: {
                updateSetting("TOUCH_NAV_STOP", "navStopTouchCode", "");
                break;
            }

            case NavigationHome: {
                updateSetting("TOUCH_NAV_HOME", "navHomeTouchCode", "");
                break;
            }

            case NavigationWork: {
                updateSetting("TOUCH_NAV_WORK", "navWorkTouchCode", "");
                break;
            }

            case NavigationMode: {
                updateSetting("TOUCH_NAV_MODE", "navModeTouchCode", "");
                break;
            }

            case LightMode: {
                updateSetting("TOUCH_LIGHT_MODE", "lightModeTouchCode", "");
                break;
            }

            case Horn: {
                updateSetting("TOUCH_HORN", "hornTouchCode", "");
                break;
            }

            case Clock: {
                updateSetting("TOUCH_CLOCK", "clockTouchCode", "");
                break;
            }

            default: {
            }
        }
    }

    @Override
    public TouchInputItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public TouchInputItem getNewItem() {
        return newItem;
    }

    @Override
    public void clearSelectionState() {
        // After this, onFeatureSelected returns at once until the view calls onTouchInputSelected
        // again.
        selectedItem = null;
        newItem = null;
    }
}
