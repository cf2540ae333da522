/*
 * Contract for the touch inputs list. The view learns whether the firmware supports it and gets
 * the list of TouchInputItem. The presenter exposes the touch sound volume and on/off state,
 * accepts updates to both, and looks items up by type.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.PresentationModels.TouchInputItem;
import bike.smarthalo.app.models.TouchInputItemType;

import java.util.List;

public interface TouchInputsListContract {
    interface View {
        void onFirmwareInfoReceived(boolean isSupported);
        void onTouchInputItemsReady(List<TouchInputItem> touchInputItems);
    }
    interface Presenter extends BasePresenterContract {
        int getTouchSoundVolume();
        boolean getTouchSoundEnabled();
        void onTouchSoundUpdated(int value, boolean isSoundEnabled);
        List<TouchInputItem> getTouchInputItems();
        TouchInputItem getTouchInputItem(TouchInputItemType type);
    }
}
