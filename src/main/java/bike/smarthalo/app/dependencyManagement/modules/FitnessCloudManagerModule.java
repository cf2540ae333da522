/*
 * Declares how the fitness cloud manager is built: it needs the context, the shared Retrofit
 * client, the Strava cloud manager binding and the key manager, all resolved by the graph.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.cloudManagers.FitnessCloudManager;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module
public class FitnessCloudManagerModule {

    @Provides
    @AppLevel
    public IFitnessCloudManager provideFitnessCloudManager(Context context,
                                                           Retrofit retrofit,
                                                           StravaCloudManagerContract stravaCloudManager,
                                                           KeyManager keyManager) {
        return new FitnessCloudManager(context, retrofit, stravaCloudManager, keyManager);
    }
}
