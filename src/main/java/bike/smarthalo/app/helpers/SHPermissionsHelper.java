/*
 * Checks and requests Android runtime permissions, asks the user to enable location settings, and
 * reads the results that come back. requestPermissions first returns if everything is already
 * granted, then either shows a rationale dialog whose OK button triggers the system request, or
 * requests directly. Results arrive later in the activity's callbacks, identified by the request
 * codes declared here, and hasAcceptedAllPermissions interprets the grant array.
 * buildAlertMessageNoGps runs an asynchronous location settings check through a GoogleApiClient
 * that the caller supplies.
 */
package bike.smarthalo.app.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.SHSettings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class SHPermissionsHelper {
    public static final String TAG = "SHPermissionsHelper";

    /**
     * These are all checked together by checkBlePermissions, which covers both location and
     * Bluetooth permissions.
     */
    public static final String[] blePermissions = new String[] {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN
    };

    public static final String[] storagePermissions = new String[] {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] permissions;

    /**
     * These codes are handed to the system with each request, so the activity's result callbacks
     * can tell which request is answering.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;
    public static final int REQUEST_BLUETOOTH_PERMISSION = 99;
    public static final int REQUEST_LOCATION_ENABLE = 100;
    public static final int REQUEST_STORAGE_PERMISSION = 101;
    public static final int PERMISSIONS_RECEIVE_CALL = 124;



    public static boolean checkPermissions(Context context, String[] permissions) {
        boolean result = true;

        // A null or empty set counts as granted, and that lets requestPermissions return before it
        // reads the first element.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        for (int i = 0; i < permissions.length; i++) {
            // Checking stops at the first permission that is not granted.
            result = checkPermission(context, permissions[i]);
            if (!result) {
                return false;
            }
        }

        return true;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request some permission with dialog information to the user.
     *
     * @param activity       the current activity
     * @param permissions    the set of permissions to request
     * @param requestCode    the request code to identify the permission choices from the user
     * @param rationaleId    the rationale to explain which permissions are requested
     * @param themeResId the style resource of the rationale dialog
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, int rationaleId, int themeResId) {
        // Check if the permissions are already granted
        if (checkPermissions(activity, permissions)) {
            // Already granted means no dialog and no request, so no result callback will come for
            // this call.
            return;
        }

        // Check if we need to show a rationale
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {

            // Whether a rationale is shown depends only on the first permission in the array.
            final AlertDialog.Builder alert;
            alert = new AlertDialog.Builder(activity, themeResId);

            // Add string callback and listener
            alert.setMessage(rationaleId)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The system request happens only after OK. Cancel just closes the dialog,
                        // so no result callback follows.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton(R.string.Cancel, null);

            // Show resulting alert
            AlertDialog dialog = alert.create();
            dialog.show();
        } else {
            // If not, just request the permissions
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static boolean checkLocationsPermissions(Context context) {
        // Only fine location is checked, and a null context counts as not granted.
        return (context != null) && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Check for bluetooth permissions
     *
     * @param context the current context
     * @return true if all permissions have been granted
     */
    public static boolean checkBlePermissions(Context context) {
        // A null context gives false before any permission is looked up.
        return (context != null && checkPermissions(context, blePermissions));
    }

    /**
     * Request storage permissions
     *
     * @param activity the current activity
     */
    public static void requestStoragePermissions(Activity activity) {
        requestPermissions(activity, storagePermissions, REQUEST_STORAGE_PERMISSION, R.string.storagePermissionRationale, R.style.AlertDialogStyle);
    }

    public static void buildAlertMessageNoGps(final Activity activity, GoogleApiClient googleApiClient) {
        final LocationRequest locationRequest = LocationRequest.create();
        // The requested settings are high-accuracy location with 1000 ms updates. setAlwaysShow
        // asks the system to show its enable dialog when settings fall short.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result1) {
                final Status status = result1.getStatus();
                final LocationSettingsStates state = result1.getLocationSettingsStates();
                // The callback runs later. Only RESOLUTION_REQUIRED does anything: it opens the
                // system dialog, whose answer returns to the activity under
                // REQUEST_LOCATION_ENABLE. A failure to send that dialog is silently dropped.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(activity, REQUEST_LOCATION_ENABLE);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }


    public static void requestCallPermissions(Activity activity, @Nullable SHSettings settings, boolean forcePermissions) {
        // Without settings nothing is requested.
        if (settings == null) {
            return;
        }
        // A phone state request, with its rationale, is made only when that permission is missing;
        // the result returns under PERMISSIONS_RECEIVE_CALL.
        if (!checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions(activity, new String[] { Manifest.permission.READ_PHONE_STATE }, PERMISSIONS_RECEIVE_CALL, R.string.callPermissionRationale, R.style.AlertDialogAssistantStyle);
        }
    }

    public static boolean hasAcceptedAllPermissions(int[] grantResults) {
        // Starting false means an empty result array, which can happen when a request is
        // interrupted, counts as not accepted.
        boolean hasBeenAccepted = false;

        for (int permissionResult: grantResults) {
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            hasBeenAccepted = true;
        }

        return hasBeenAccepted;
    }

    public static boolean hasAcceptedNotificationsPermissions(@NonNull Context context) {
        // This checks notification listener access for this app's package, which is granted in
        // system settings rather than through a runtime permission request.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
