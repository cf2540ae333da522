/*
 * Walks the user through granting notification permissions. It leaves the app for a system page,
 * and onViewResumed checks the result when the user comes back. permissionsState records which
 * outside page was opened last, so a resume knows whether to check the permission or to show the
 * setup-complete page. The presenter registers itself as a lifecycle observer, and the generated
 * adapter forwards ON_RESUME and ON_DESTROY to the matching methods. Refusing stores that the
 * request was made, turns off the SMS assist setting, logs an analytics event and reports false to
 * the view.
 */
package bike.smarthalo.app.presenters;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.presenters.presenterContracts.PermissionsContract;

public class PermissionsPresenter extends BasePresenter implements PermissionsContract.Presenter, LifecycleObserver {

    //-------------------------------------------------------------------------------------------//
    // region Fields
    //-------------------------------------------------------------------------------------------//

    private PermissionsContract.View view;
    /**
     * It moves from Initial to ShownSystemPage in acceptPermissions, to ShownNotificationsPage in
     * onGoToNotificationsSettingsClicked, and to SetupCompleted only on the resume that follows
     * the notifications page.
     */
    private PermissionsState permissionsState = PermissionsState.Initial;
    private Lifecycle lifecycle;

    //endregion
    //-------------------------------------------------------------------------------------------//
    // region Constructors
    //-------------------------------------------------------------------------------------------//

    public PermissionsPresenter(Context context, Lifecycle lifecycle, PermissionsContract.View view) {
        super(context);

        this.lifecycle = lifecycle;
        this.view = view;

        // Registering in the constructor ties onViewResumed and onViewDestroyed to the owner's
        // lifecycle events, so the view does not call them itself.
        lifecycle.addObserver(this);
    }

    public enum PermissionsState {
        Initial, ShownSystemPage, ShownNotificationsPage, SetupCompleted
    }

    public static PermissionsContract.Presenter buildPresenter(Context context, Lifecycle lifecycle, PermissionsContract.View view){
        return new PermissionsPresenter(context, lifecycle, view);
    }

    //endregion
    //-------------------------------------------------------------------------------------------//
    // region PermissionsContract.Presenter interface
    //-------------------------------------------------------------------------------------------//
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onViewDestroyed() {
        // Removing the observer on destroy stops any further events from being delivered to this
        // presenter.
        lifecycle.removeObserver(this);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onViewResumed() {
        // The ShownSystemPage branch does not change the state, so every later resume repeats the
        // check and reports again. Initial and SetupCompleted do nothing.
        if (permissionsState == PermissionsState.ShownSystemPage ){
            if (!hasAcceptedPermissions()){
                view.showPermissionsNotAccepted();
            } else {
                AnalyticsHelper.sendAnalyticsEvent(this.context, "assistant_permissions_accepted");
                view.onPermissionsResults(true);
            }
        }
        else if(permissionsState == PermissionsState.ShownNotificationsPage){
            // Moving to SetupCompleted first makes any later resume a no-op.
            permissionsState = PermissionsState.SetupCompleted;
            view.showSetupCompletedPage();
        }
    }

    @Override
    public void refusePermissions() {

        // remember that we don't want to ask again
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", String.valueOf(true));

        // turn off SMS assisting in the user settings so we don't process sms
        updateSetting("ASSIST_SMS", "isAssistingSMS", false);

        AnalyticsHelper.sendAnalyticsEvent(this.context, "assistant_permissions_refused");
        view.onPermissionsResults(false);
    }

    @Override
    public void acceptPermissions() {
        // The state is set before the system page opens, so the resume that follows the user's
        // return runs the permission check.
        permissionsState = PermissionsState.ShownSystemPage;
        view.showPermissionsPage();
    }

    @Override
    public void onGoToNotificationsSettingsClicked() {
        permissionsState = PermissionsState.ShownNotificationsPage;
        view.showNotificationsSettings();
    }

    //endregion
    //-------------------------------------------------------------------------------------------//
    // region Helpers
    //-------------------------------------------------------------------------------------------//

    private boolean hasAcceptedPermissions(){
        // The result is read fresh on each call, so it reflects whatever the user changed in
        // system settings.
        return SHPermissionsHelper.hasAcceptedNotificationsPermissions(this.context);
    }

}
