/*
 * Declares a Dagger subcomponent whose only module provides the user cloud manager; it injects the
 * main, profile, onboarding and scan activities, the right drawer, and the base view model and
 * presenter types.
 */
package bike.smarthalo.app.dependencyManagement.components;

import bike.smarthalo.app.ViewModels.BaseViewModel;
import bike.smarthalo.app.activities.EditProfileActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.activities.ScanResultsActivity;
import bike.smarthalo.app.activities.onboarding.OnboardingFitnessActivity;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.presenters.BasePresenter;

import dagger.Subcomponent;

import layout.RightDrawerLayout;

/**
 * Subcomponent of CoreComponent that adds the user cloud manager to the core bindings.
 */
@AppLevel
@Subcomponent(modules = {UserCloudManagerModule.class})
public interface UserCloudManagerComponent {

    void inject(RightDrawerLayout rightDrawerLayout);

    void inject(MainActivity mainActivity);

    void inject(EditProfileActivity editProfileActivity);

    void inject(OnboardingFitnessActivity onboardingFitnessActivity);

    void inject(ScanResultsActivity scanResultsActivity);

    // Injection uses the declared type, so a subclass passed here gets only the fields declared on
    // BaseViewModel and its supertypes.
    void inject(BaseViewModel baseViewModel);

    // As with the view model, a presenter subclass gets only the fields of BasePresenter and its
    // supertypes from this method.
    void inject(BasePresenter basePresenter);
}
