/*
 * Declares a Dagger subcomponent whose modules provide the geocoding and user cloud managers; it
 * injects the search and navigation presenters and the direction service.
 */
package bike.smarthalo.app.dependencyManagement.components;

import bike.smarthalo.app.dependencyManagement.modules.GeocodingManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.presenters.NavigationPresenter;
import bike.smarthalo.app.presenters.SearchPresenter;
import bike.smarthalo.app.services.SHDirectionService;

import dagger.Subcomponent;

/**
 * Subcomponent of CoreComponent for search and navigation, which need the geocoding manager.
 */
@AppLevel
@Subcomponent(modules = {GeocodingManagerModule.class, UserCloudManagerModule.class})
public interface GeocodingManagerComponent {

    void inject(SearchPresenter searchPresenter);

    void inject(NavigationPresenter navigationPresenter);

    // Members are filled only when this is called; before that, the service's injected fields are
    // unset.
    void inject(SHDirectionService directionService);
}
