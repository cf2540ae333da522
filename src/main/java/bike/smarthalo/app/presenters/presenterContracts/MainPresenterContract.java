/*
 * Defines the main screen contract. The Presenter gives the OTA client's UpdateDetails and the
 * navigation state, can postpone a firmware update, and tracks the new-features page. The View
 * gets firmware update state changes with details and a prompt flag, sets up the top bar for
 * navigation, and loads a new-feature page by URL.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.FirmwareUpdateState;

import io.barracks.ota.client.api.UpdateDetails;

public interface MainPresenterContract {
    public interface Presenter extends BasePresenterContract {
        UpdateDetails getFirmwareUpdateDetails();

        boolean getIsNavigating();

        void setIsAssistingWithCalls(boolean isAssistingWithCalls);

        void postponeFirmwareUpdate();

        // New features prompt
        void onNewFeaturePageShown();
        void setHasSeenNewFeaturesPage();
    }

    public interface View {
        void onFirmwareUpdateStateChanged(FirmwareUpdateState state, UpdateDetails updateDetails, boolean shouldPrompt);
        void setUpTopBarNavigationVisuals(boolean isNavigating);
        void loadNewFeaturePage(String url);
    }
}
