/*
 * Binds the geocoding contract to a GeocodingManager built from the context, so callers depend
 * only on GeocodingManagerContract and the concrete class is chosen here alone.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.managers.cloudManagers.GeocodingManager;
import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;

import dagger.Module;
import dagger.Provides;

@Module
public class GeocodingManagerModule {

    @Provides
    @AppLevel
    public GeocodingManagerContract providesGeocodingManager(Context context) {
        return new GeocodingManager(context);
    }
}
