/*
 * Decides where the app goes at launch, based on the stored user and the login state. A logged-in
 * user with a stored record is age-checked and then has a cloud session initialised. A validated
 * user goes to the main screen or to the notification permissions screen. No stored user starts
 * the new-user flow; any other state, including a failed session start, logs the user out.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;
import android.util.Log;

import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.LaunchContract;

public class LaunchPresenter extends BasePresenter implements LaunchContract.Presenter {

    private LaunchContract.View view;
    private String TAG = LaunchPresenter.class.getSimpleName();

    private LaunchPresenter(Context context, LaunchContract.View view) {
        super(context);
        this.view = view;
    }

    public static LaunchContract.Presenter buildPresenter(Context context, LaunchContract.View view){
        return new LaunchPresenter(context, view);
    }

    @Override
    public void decideRoute() {
        SHUser user = UserStorageManager.getUser();
        // Handle when user is logged in
        if (SHRoutingHelper.isLoggedIn() && user != null) {
            // A missing date of birth is treated like an age under 16. For example, a difference
            // of 15 years sends the user to the underage screen without contacting the cloud.
            if (user.realmGet$dateOfBirth() == null || DateHelper.getYearDifferenceWithNow(user.realmGet$dateOfBirth()) < 16) {
                view.launchUnderageActivity();
            } else {
                userCloudManager.initializeUserSession(context, new RequestCallback() {
                    @Override
                    public void onConfirm() {
                        LaunchPresenter.this.onUserValidated();
                    }

                    @Override
                    public void onFailure() {
                        logOutAndFinish();
                        Log.e(TAG, "Error while initializing user session.  Logging out.");
                    }
                });
            }

        }
        // User data missing from storage.  Launch new user flow
        else if(user == null) {
            // The new-user screen is launched and logout completion is signalled without any
            // storage logout taking place.
            SHRoutingHelper.launchChooseActionActivity(context);
            view.onLogoutComplete();
        }

        // Default case: just log out
        else {
            logOutAndFinish();
        }
    }

    private void onUserValidated() {
        // Boolean.valueOf returns true only for the stored string "true", ignoring case. So a
        // missing flag leads to the permissions screen unless notification permissions are already
        // accepted.
        if(SHPermissionsHelper.hasAcceptedNotificationsPermissions(context) || Boolean.valueOf(AppStorageManager.getItem("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS"))){
            view.launchMainActivity();
        } else {
            view.launchPermissionsActivity();
        }
    }

    private void logOutAndFinish(){
        AppStorageManager.logout(context, success -> {
            // The view is notified only when the logout succeeds.
            if(success) view.onLogoutComplete();
        });
    }
}
