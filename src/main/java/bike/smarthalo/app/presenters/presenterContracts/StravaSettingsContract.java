/*
 * Declares the Strava settings contract. The presenter changes the automatic ride update setting
 * or disconnects the account, and the view gets back the settings, username, profile picture,
 * errors or a no-network notice.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import android.graphics.Bitmap;

public interface StravaSettingsContract {
    interface Presenter extends BasePresenterContract {
        void setAutomaticRideUpdate(boolean updateRideAutomatically);
        void disconnectAccount();
    }

    interface View {
        void onSettingsReady(boolean automaticUpdateOn);
        void onAccountDisconnected();
        void onStravaUsernameReady(String username);
        void onStravaProfilePictureReady(Bitmap profilePicture);
        void onError();
        void onNoNetwork();
    }
}
