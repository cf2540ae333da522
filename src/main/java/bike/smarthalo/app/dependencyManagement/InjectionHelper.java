/*
 * Resolves Dagger components from any Activity or Context by casting the process's Application
 * object to MainApplication and asking it for the requested component. Callers pass whatever
 * Android object they hold, and each getter goes through one of the two getMainApplication
 * overloads. As a result, every lookup shares whatever component state the application object
 * keeps.
 */
package bike.smarthalo.app.dependencyManagement;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import bike.smarthalo.app.MainApplication;
import bike.smarthalo.app.dependencyManagement.components.CoreComponent;
import bike.smarthalo.app.dependencyManagement.components.FitnessCloudManagerComponent;
import bike.smarthalo.app.dependencyManagement.components.GeocodingManagerComponent;
import bike.smarthalo.app.dependencyManagement.components.StravaCloudManagerComponent;
import bike.smarthalo.app.dependencyManagement.components.UserCloudManagerComponent;

public class InjectionHelper {


    /**
     * The cast throws ClassCastException if the running Application is not a MainApplication.
     */
    public static MainApplication getMainApplication(@NonNull final Activity activity) {
        return (MainApplication) activity.getApplication();
    }

    /**
     * Uses getApplicationContext rather than casting the context itself, because an Activity,
     * Service or wrapped context is not the Application object.
     */
    public static MainApplication getMainApplication(@NonNull final Context context) {
        return (MainApplication) context.getApplicationContext();
    }

    //region Public Methods
    public static UserCloudManagerComponent getUserCloudManagerComponent(@NonNull final Activity activity) {
        return getMainApplication(activity).getUserCloudManagerComponent();
    }

    public static FitnessCloudManagerComponent getFitnessCloudManagerComponent(@NonNull final Context context) {
        return getMainApplication(context.getApplicationContext()).getFitnessCloudManagerComponent();
    }

    public static FitnessCloudManagerComponent getFitnessCloudManagerComponent(@NonNull final Activity activity) {
        return getMainApplication(activity).getFitnessCloudManagerComponent();
    }

    public static UserCloudManagerComponent getUserCloudManagerComponent(@NonNull final Context context) {
        return getMainApplication(context.getApplicationContext()).getUserCloudManagerComponent();
    }

    /**
     * The geocoding, Strava and core lookups have only Context overloads, so an Activity argument
     * resolves here because Activity is a Context.
     */
    public static GeocodingManagerComponent getGeocodingManagerComponent(@NonNull final Context context) {
        return getMainApplication(context).getGeocodingManagerComponent();
    }

    public static StravaCloudManagerComponent getStravaCloudManagerComponent(@NonNull final Context context) {
        return getMainApplication(context).getStravaCloudManagerComponent();
    }


    public static CoreComponent getCoreComponent(@NonNull final Context context) {
        return getMainApplication(context).getCoreComponent();
    }

    //endregion

}
