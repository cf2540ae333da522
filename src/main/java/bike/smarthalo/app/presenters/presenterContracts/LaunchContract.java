/*
 * Defines the launch routing contract: the Presenter decides the route, and the View opens the
 * underage, main or permissions screen or completes a logout.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface LaunchContract {
    interface View {
        void launchUnderageActivity();

        void onLogoutComplete();

        void launchMainActivity();

        void launchPermissionsActivity();
    }

    interface Presenter extends BasePresenterContract {
        void decideRoute();
    }
}
