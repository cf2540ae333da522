/*
 * Supplies one Context instance to the dependency graph; the module keeps whatever it was built
 * with and returns it from every providesContext call.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Hands the application context to the graph; MainApplication passes itself in.
 */
@Module
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context providesContext() {
        return context;
    }
}
