/*
 * Declares a Dagger subcomponent that injects the central service, the fitness presenters, the
 * ride job services and the lifetime metrics manager. Its modules provide the fitness manager
 * together with the user and Strava cloud managers. Bindings that carry @AppLevel give one
 * instance per instance of this subcomponent.
 */
package bike.smarthalo.app.dependencyManagement.components;

import bike.smarthalo.app.dependencyManagement.modules.FitnessCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.StravaCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.managers.LifetimeMetricsManager;
import bike.smarthalo.app.presenters.DailyRidesPresenter;
import bike.smarthalo.app.presenters.FitnessCurrentViewPresenter;
import bike.smarthalo.app.presenters.FitnessMainViewPresenter;
import bike.smarthalo.app.services.DeleteRideJobService;
import bike.smarthalo.app.services.PastRidesJobService;
import bike.smarthalo.app.services.RidesUploadJobService;
import bike.smarthalo.app.services.SHCentralService;

import dagger.Subcomponent;

/**
 * Subcomponent of CoreComponent for the fitness cloud manager, which needs the Strava cloud
 * manager, so the user and Strava modules are part of it too.
 */
@AppLevel
@Subcomponent(modules = {FitnessCloudManagerModule.class, UserCloudManagerModule.class, StravaCloudManagerModule.class})
public interface FitnessCloudManagerComponent {

    // Injection fills the members of the given instance and returns nothing, so it must run before
    // the service reads them.
    void inject(SHCentralService shCentralService);

    void inject(FitnessMainViewPresenter fitnessMainViewPresenter);

    void inject(FitnessCurrentViewPresenter fitnessCurrentViewPresenter);

    void inject(DailyRidesPresenter dailyRidesPresenter);

    // Dagger resolves members injection by the declared type, so each job service needs its own
    // method; a subclass passed here gets only this type's fields.
    void inject(RidesUploadJobService ridesUploadJobService);

    void inject(PastRidesJobService pastRidesJobService);

    void inject(DeleteRideJobService deleteRideJobService);

    // Gives the metrics manager the same scoped instances that the presenters above receive from
    // this subcomponent.
    void inject(LifetimeMetricsManager lifetimeMetricsManager);
}
