/*
 * Binds the user cloud manager contract to a UserCloudManager built from the context, the shared
 * Retrofit client and the key manager.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.cloudManagers.UserCloudManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module
public class UserCloudManagerModule {

    @Provides
    @AppLevel
    public IUserCloudManager provideUserCloudManager(Context context, Retrofit retrofit, KeyManager keyManager) {
        return new UserCloudManager(context, retrofit, keyManager);
    }
}
