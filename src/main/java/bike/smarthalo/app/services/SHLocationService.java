/*
 * Runs a bound Android service that hands location data to clients through its LocalBinder.
 * onCreate builds the location manager and stops the service if the location permission is
 * missing, which leaves the manager null. onBind and onDestroy start and stop updates with the
 * same subscriber instance. Every binder method checks for the null manager and falls back to null
 * or -1.
 */
package bike.smarthalo.app.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import bike.smarthalo.app.helpers.DebugLogger;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.MissingLocationPermissionException;
import bike.smarthalo.app.managers.SHLocationManager;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;

import io.reactivex.Flowable;

public class SHLocationService extends Service {
	private static final String SH_LOCATION_LOG = "SH_LOCATION";
	private LocationManagerContract locationManager;

	private final IBinder mBinder = new LocalBinder();

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		DebugLogger.i(SH_LOCATION_LOG, "onBind");
		// The manager is null when onCreate found no permission, so binding then starts no
		// updates.
		if (this.locationManager != null) this.locationManager.requestLocationUpdates(this.locationUpdateSubscriber);
		return mBinder;
	}

	@Override
	public void onCreate() {
		Log.i(SH_LOCATION_LOG, "onCreate");
		super.onCreate();
		try {
			this.locationManager = SHLocationManager.buildLocationManager(this);
		} catch (MissingLocationPermissionException ex) {
			// Shut down service as it cannot work properly without necessary permission.
			this.stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		Log.i(SH_LOCATION_LOG, "onDestroy");
		super.onDestroy();
		// The same subscriber passed in onBind is disconnected here, which is why it is kept as a
		// field.
		if (this.locationManager != null) this.locationManager.disconnectFromLocationUpdates(this.locationUpdateSubscriber);
	}

	public class LocalBinder extends Binder {
		SHLocationService locationService = SHLocationService.this;

		private LocalBinder() {}

		@Nullable
		public Flowable<Location> observeCurrentLocation() {
			// Returns null rather than an empty Flowable when there is no manager, so callers must
			// check before subscribing.
			return locationManager != null ? locationManager.observeLocationUpdates() : null;
		}

		public Integer getCurrentHeading() {
			// -1 is the heading reported when no manager exists.
			return locationManager != null ? locationManager.getCurrentHeading() : -1;
		}

		public Location getCurrentLocation() { return locationManager != null ? locationManager.getCurrentLocation() : null; }
	}

	/**
	 * Set up during construction, before onCreate, so onBind and onDestroy always see the same
	 * subscriber instance.
	 */
	private LocationUpdateSubscriber locationUpdateSubscriber = new LocationUpdateSubscriber();
}
