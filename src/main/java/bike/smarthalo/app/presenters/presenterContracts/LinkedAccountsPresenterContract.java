/*
 * Defines the Strava linking contract: the Presenter supplies the authentication Uri and handles
 * the returned callback Uri, and the View hears of success, an error or no network.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import android.net.Uri;

public interface LinkedAccountsPresenterContract {
    interface View {
        void onStravaAuthenticationSuccess();
        void onError();
        void onNoNetwork();
    }

    interface Presenter extends BasePresenterContract {
        boolean hasStravaAccount();
        void handleAuthenticationCallBack(Uri data);
        Uri getStravaAuthenticationUri();
    }
}
