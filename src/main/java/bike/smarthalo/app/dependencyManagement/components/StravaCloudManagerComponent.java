/*
 * Declares a Dagger subcomponent whose modules provide the Strava and user cloud managers for the
 * linked accounts and Strava settings presenters.
 */
package bike.smarthalo.app.dependencyManagement.components;

import bike.smarthalo.app.dependencyManagement.modules.StravaCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.presenters.LinkedAccountsPresenter;
import bike.smarthalo.app.presenters.StravaSettingsPresenter;

import dagger.Subcomponent;

/**
 * Subcomponent of CoreComponent for the Strava screens.
 */
@AppLevel
@Subcomponent(modules = {StravaCloudManagerModule.class, UserCloudManagerModule.class})
public interface StravaCloudManagerComponent {

    // Fills the presenter's injected members in place and returns nothing.
    void inject(LinkedAccountsPresenter linkedAccountsPresenter);

    void inject(StravaSettingsPresenter stravaSettingsPresenter);
}
