package bike.smarthalo.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.sdk.SafeServiceConnection;

/**
 * More flexible than a SafeServiceConnection, auto rebinds to the service when it is unexpectedly disconnected.
 * We choose when we want to start and stop this service
 */
public class AutoRebindingServiceConnection extends SafeServiceConnection {
    /**
     * Action string of the broadcast that triggers a rebind; it is passed unchanged to the
     * IntentFilter.
     */
    private String rebindBroadcast;

    private boolean hasRegisteredBroadcastReceiver = false;
    /**
     * Each time the service announces itself through the rebind broadcast, bind again if the
     * connection has dropped; a broadcast that arrives while still bound does nothing.
     */
    private final BroadcastReceiver serviceAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isServiceBound()) {
                // The super call is explicit so that binding goes straight through the base class.
                AutoRebindingServiceConnection.super.bindService();
            }
        }
    };

    public AutoRebindingServiceConnection(ServiceConnection serviceConnection, Context context, Class serviceClass, int bindFlags, String rebindBroadcast) {
        super(serviceConnection, context, serviceClass, bindFlags);
        this.rebindBroadcast = rebindBroadcast;
    }

    /**
     * Start our service connection, and register the receiver
     */
    public void startServiceConnection() {
        // Calling this again is harmless: the bound check prevents a second bind, and the flag
        // prevents a second receiver registration.
        if (!isServiceBound()) {
            super.bindService();
        }
        if (!hasRegisteredBroadcastReceiver) {
            // The flag is set before registering, so that stopServiceConnection unregisters
            // exactly once for each registration.
            hasRegisteredBroadcastReceiver = true;
            context.registerReceiver(serviceAliveReceiver, new IntentFilter(rebindBroadcast));
        }
    }

    /**
     * Stops the connection and unregisters the receiver
     */
    public void stopServiceConnection() {
        // Unbinding happens before the receiver is removed, and both steps are guarded, so calling
        // stop without a matching start does nothing.
        if (isServiceBound()) {
            super.unbindService();
        }
        if (hasRegisteredBroadcastReceiver) {
            hasRegisteredBroadcastReceiver = false;
            // Android throws if a receiver is unregistered when it was never registered; the flag
            // prevents that case.
            context.unregisterReceiver(serviceAliveReceiver);
        }
    }

    /**
     * Get an instance of {@link AutoRebindingServiceConnection} for a {@link SHCentralService} service
     * @param serviceConnection the delegated serviceconnection
     * @return instance of AutoRebindingServiceConnection bindeable to a {@link SHCentralService}
     */
    public static AutoRebindingServiceConnection getCentralServiceConnection(ServiceConnection serviceConnection, Context context) {
        // The action string must match what the central service broadcasts when it is alive, or
        // the rebind never happens.
        return new AutoRebindingServiceConnection(serviceConnection,context, SHCentralService.class, 0, "CENTRAL_SERVICE_ALIVE");
    }

    /**
     * Get an instanceof {@link AutoRebindingServiceConnection} for a {@link SHDirectionService} service
     * @param serviceConnection the delegated serviceconnection
     * @return instance of AutoRebindingServiceConnection bindeable to a {@link SHDirectionService}
     */
    public static AutoRebindingServiceConnection getDirectionServiceConnection(ServiceConnection serviceConnection, Context context) {
        return new AutoRebindingServiceConnection(serviceConnection,context, SHDirectionService.class, 0, "DIRECTION_SERVICE_ALIVE_INTENT");
    }

    /**
     * Get an instance of {@link AutoRebindingServiceConnection} for a {@link SHDeviceService} service
     * @param serviceConnection the delegated serviceconnection
     * @return instance of AutoRebindingServiceConnection bindeable to a {@link SHDeviceService}
     */
    public static AutoRebindingServiceConnection getDeviceServiceConnection(ServiceConnection serviceConnection, Context context) {
        // The device service rebinds on its connection-state broadcast and not on a dedicated
        // alive action.
        return new AutoRebindingServiceConnection(serviceConnection,context, SHDeviceService.class, 0, "bike.smarthalo.sdk.BROADCAST_CONNECTION_STATE");
    }
}
