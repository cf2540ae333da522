/*
 * Starts SHDirectionService in one of three ways, each carrying different Intent extras under the
 * public keys declared below. A normal route sends the current location, a route type and a
 * destination. A GPX route sends the current location and a file Uri. Direct navigation sends only
 * a destination, plus the START_NAVIGATION_ACTION action.
 */
package bike.smarthalo.app.services.ServiceBinders;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;

import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.services.SHDirectionService;

public class DirectionServiceStartHelper {

	public static void startServiceForNavigation(@NonNull Context context, @NonNull Location currentLocation, @NonNull AlternateRouteType routeType, @NonNull SHLocation destination) {
		Intent intent = new Intent(context, SHDirectionService.class);
		intent.putExtra(EXTRA_CURRENT_LOCATION, currentLocation);
		intent.putExtra(EXTRA_ROUTE_TYPE, routeType);
		intent.putExtra(EXTRA_DESTINATION, destination);
		context.startService(intent);
	}

	public static void startServiceForGPXNavigation(@NonNull Context context, @NonNull Location currentLocation, @NonNull Uri gpxUri) {
		Intent intent = new Intent(context, SHDirectionService.class);
		intent.putExtra(EXTRA_CURRENT_LOCATION, currentLocation);
		// Despite the key name, the extra holds the Uri object itself, not a path string.
		intent.putExtra(EXTRA_GPX_FILE_PATH, gpxUri);
		context.startService(intent);
	}

	public static void startServiceForDirectNavigation(@NonNull Context context, @NonNull SHLocation destination) {
		Intent intent = new Intent(context, SHDirectionService.class);
		intent.putExtra(EXTRA_DESTINATION, destination);
		// Only this path sets an action; the other two start the service with the extras alone.
		intent.setAction("START_NAVIGATION_ACTION");
		context.startService(intent);
	}

	/**
	 * The service reads these keys back, so renaming one here without changing the service side
	 * would drop that extra.
	 */
	public static final String EXTRA_CURRENT_LOCATION = "EXTRA_CURRENT_LOCATION";
	public static final String EXTRA_ROUTE_TYPE = "EXTRA_ROUTE_TYPE";
	public static final String EXTRA_DESTINATION = "EXTRA_DESTINATION";
	public static final String EXTRA_GPX_FILE_PATH = "EXTRA_GPX_FILE_PATH";

}
