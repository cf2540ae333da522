/*
 * Contract for editing touch inputs. The view reports a selected input and then a feature for it.
 * The presenter either applies the feature and reports the new and old items, or asks the view to
 * show a confirmation or a cannot-override-light prompt.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.PresentationModels.TouchInputItem;
import bike.smarthalo.app.models.TouchInputItemType;

public interface TouchInputsEditContract {
    interface Presenter extends BasePresenterContract {
        TouchInputItem getNewItem();
        TouchInputItem getSelectedItem();
        void onTouchInputSelected(TouchInputItem input);
        /**
         * When shouldShowConfirmation is true the presenter may ask the view to confirm first
         * through showOverrideConfirmationPrompt.
         */
        void onFeatureSelected(TouchInputItemType touchInputItemType, TouchInputItem item, boolean shouldShowConfirmation);
        void clearSelectionState();
    }
    interface View {
        /**
         * Receives both the item now set and the item it replaced.
         */
        void onTouchInputSetSuccess(TouchInputItem newItem, TouchInputItem oldItem);
        void showCannotOverrideLightPrompt();
        void showOverrideConfirmationPrompt(TouchInputItem item, TouchInputItemType currentStateType);
    }
}
