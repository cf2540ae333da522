/*
 * Defines the contract for per-type assistant notification toggles. The View receives the list of
 * items and a flag to show or hide a permissions message, and the Presenter takes each toggle as a
 * notification type with its new state.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.AssistantNotificationType;
import bike.smarthalo.app.models.PresentationModels.AssistantNotificationItem;

import java.util.List;

public interface AssistantNotificationsContract {
    interface View {
        void onItemsReady(List<AssistantNotificationItem> items);
        void togglePermissionsMessage(boolean show);
    }

    interface Presenter extends BasePresenterContract {
        void onItemToggled(AssistantNotificationType type, boolean isOn);
    }
}
