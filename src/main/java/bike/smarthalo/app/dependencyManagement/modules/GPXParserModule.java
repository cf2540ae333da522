/*
 * Makes the GPX parser a @Singleton binding built from the application context, so one component
 * shares a single parser.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.gpx.GPXParser;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class GPXParserModule {

    @Provides
    @Singleton
    public GPXParser provideGPXParser(Context context) {
        return new GPXParser(context);
    }
}
