package bike.smarthalo.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.LaunchActivity;
import bike.smarthalo.app.helpers.SHBuildConfigHelper;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.sdk.models.DeviceConnectionState;

/**
 * The {@code SHDeviceServiceUpdateReceiver} class is a receiver used to listen to broadcasts
 * from the {@code SHDeviceService} class and respond as needed.
 */


public class SHDeviceServiceUpdateReceiver extends BroadcastReceiver {
    /**
     * Log tag, matches the class name.
     */
    public static final String TAG = "SHDeviceServiceUpdateReceiver";

    /**
     * Method that's called when the receiver gets a broadcast.
     * @param context the context in which the receiver is running
     * @param intent the intent that has been broadcast
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        // If we don't have an intent nothing much can happen

        if (intent == null) {
            return;
        }

        // Get the intent's action and respond according to its type

        String action = intent.getAction();

        // Brings the app to the front in a new task, which is required when starting an activity
        // from a receiver context.
        if ("bike.smarthalo.sdk.BROADCAST_LAUNCH_APP".equals(action)) {
            Intent launchIntent = new Intent(context, LaunchActivity.class);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setAction(Intent.ACTION_MAIN);
            context.startActivity(launchIntent);

        } else if ("bike.smarthalo.sdk.BROADCAST_CONNECTION_STATE".equals(action)) {
             // Both Authenticated and Disconnected start SHCentralService so it can respond to the
             // new state.
             if (SHDeviceService.hasJustChangedToThisState(intent, DeviceConnectionState.Authenticated)) {
                 // On connected, send a toast in dev mode
                 if(SHBuildConfigHelper.isDevelopmentBuildConfig()) {
                     Toast.makeText(context, R.string.connectionSuccess, Toast.LENGTH_LONG).show();
                 }
                 // and start SHCentralService
                 SHCentralService.startService(context);
             } else if (SHDeviceService.hasJustChangedToThisState(intent, DeviceConnectionState.Disconnected)) {
                 // On disconnected, send a toast in dev mode
                 if(SHBuildConfigHelper.isDevelopmentBuildConfig()) {
                     Toast.makeText(context, R.string.disconnectionSuccess, Toast.LENGTH_LONG).show();
                 }
                 // and start SHCentralService
                 SHCentralService.startService(context);
             }
        } else if ("bike.smarthalo.sdk.BROADCAST_ERROR".equals(action)) {
            // Error codes: 0 authentication, 1 connection, 2 password reset, 3 forget device
            int error = intent.getIntExtra("bike.smarthalo.sdk.EXTRA_ERROR_CODE", 1);
            // A missing error code defaults to 1 and shows the connection error; codes other than
            // 0 to 3 show nothing.
            if (error == 0) {
                Toast.makeText(context, R.string.authenticationError, Toast.LENGTH_LONG).show();
            } else if (error == 1) {
                Toast.makeText(context, R.string.connectionError, Toast.LENGTH_LONG).show();
            } else if (error == 3) {
                Toast.makeText(context, R.string.forgetDeviceError, Toast.LENGTH_LONG).show();
            } else if (error == 2){
                Toast.makeText(context, R.string.resetPasswordError, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holds the same three actions handled in onReceive; a new action must be added in both
     * places.
     */
    public static IntentFilter getIntentFilter() {
        // Filter the actions you want to receive
        final IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("bike.smarthalo.sdk.BROADCAST_LAUNCH_APP");
        actionFilter.addAction("bike.smarthalo.sdk.BROADCAST_CONNECTION_STATE");
        actionFilter.addAction("bike.smarthalo.sdk.BROADCAST_ERROR");
        return actionFilter;
    }

}
