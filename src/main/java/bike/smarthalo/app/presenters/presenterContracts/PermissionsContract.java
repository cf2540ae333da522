/*
 * Defines the permissions step contract: the Presenter takes accept, refuse and
 * notification-settings actions, and the View shows the permissions page, the result, a
 * not-accepted message, setup completion or the notification settings.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface PermissionsContract {
    interface Presenter extends BasePresenterContract {
        void acceptPermissions();
        void refusePermissions();
        void onGoToNotificationsSettingsClicked();
    }

    interface View {
        void showPermissionsPage();
        void onPermissionsResults(final boolean hasAccepted);
        void showPermissionsNotAccepted();
        void showSetupCompletedPage();
        void showNotificationsSettings();
    }
}
