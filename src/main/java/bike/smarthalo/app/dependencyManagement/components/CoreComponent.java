/*
 * Declares the singleton-scoped Dagger graph built from the API, context, GPX-parser and
 * key-manager modules. It injects one service directly and is the parent from which four feature
 * components are created, each adding one module to this graph.
 */
package bike.smarthalo.app.dependencyManagement.components;

import bike.smarthalo.app.dependencyManagement.modules.ContextModule;
import bike.smarthalo.app.dependencyManagement.modules.FitnessCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.GPXParserModule;
import bike.smarthalo.app.dependencyManagement.modules.GeocodingManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.KeyManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.SHApiModule;
import bike.smarthalo.app.dependencyManagement.modules.StravaCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule;
import bike.smarthalo.app.services.SHDirectionService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton // Constraints this component to one-per-application or unscoped bindings.
@Component(modules = {SHApiModule.class, ContextModule.class, GPXParserModule.class, KeyManagerModule.class})

public interface CoreComponent {

    // Fills the service's @Inject members from this graph. The service must call this before using
    // them, because Android creates services itself and Dagger cannot construct them.
    void inject(SHDirectionService service);

    // Dagger treats a component method that takes a module and returns a subcomponent type as a
    // factory. Each call builds a new child graph that sees this component's bindings plus the
    // given module.
    GeocodingManagerComponent add(GeocodingManagerModule geocodingManagerModule);

    UserCloudManagerComponent add(UserCloudManagerModule userCloudManagerModule);

    FitnessCloudManagerComponent add(FitnessCloudManagerModule fitnessCloudManagerModule);

    StravaCloudManagerComponent add(StravaCloudManagerModule stravaCloudManagerModule);

}
