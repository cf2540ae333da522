/*
 * Declares the Strava cloud manager binding; unlike the Retrofit-based managers it receives Gson
 * and the raw OkHttpClient, plus the GPX parser and key manager, all from the graph.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.dependencyManagement.scopes.AppLevel;
import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.cloudManagers.StravaCloudManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

@Module
public class StravaCloudManagerModule {

    @Provides
    @AppLevel
    public StravaCloudManagerContract provideStravaCloudManager(Context context,
                                                                Gson gson,
                                                                OkHttpClient okHttpClient,
                                                                GPXParser gpxParser,
                                                                KeyManager keyManager) {
        return new StravaCloudManager(context, gson, okHttpClient, gpxParser, keyManager);
    }
}
