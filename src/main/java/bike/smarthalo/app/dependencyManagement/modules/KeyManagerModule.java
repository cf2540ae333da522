/*
 * Provides a single KeyManager per @Singleton component, built with its no-argument constructor
 * and no dependencies.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import bike.smarthalo.app.managers.KeyManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class KeyManagerModule {

    @Provides
    @Singleton
    public KeyManager provideKeyManager() {
        return new KeyManager();
    }
}
