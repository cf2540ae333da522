/*
 * Checks how the SDK's device service broadcasts connection steps and errors, and how the central
 * service's binder follows them. setUp starts a paired rider and registers a receiver that records
 * every error code in errors and every connection change as a "previous>current" string in
 * changes. The tests drive login, logout, a refused device password and forgetting the device,
 * then compare those lists and the hub's connected flag. logIn must run before a test reads hub,
 * since hub is only set once the bind delivers the binder.
 */
package bike.smarthalo.app.device;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.CmdCallback;
import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;
import bike.smarthalo.sdk.device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static bike.smarthalo.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK's connection states and broadcasts, as the device hub and its receiver take them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each connection broadcast as "previous>current", in arrival order; the tests compare it
     * whole, so an extra or missing step fails them.
     */
    private final List<String> changes = new ArrayList<>();
    /**
     * Error codes from error broadcasts; -1 records a broadcast that carried no code extra.
     */
    private final List<Integer> errors = new ArrayList<>();
    /**
     * Set by the bind in logIn; null until the service connection is delivered.
     */
    private SHCentralServiceBinder hub;

    @Before
    public void setUp() throws Exception {
        // Paired, so the rider's account and the first DeviceStandIn share the device password and
        // the login can reach Authenticated.
        DeviceFlows.start(true);
        // Registered after start so it hears everything the login triggers; the one filter covers
        // both actions, which are told apart by action below.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SHDeviceService.BROADCAST_ERROR.equals(intent.getAction())) {
                    errors.add(intent.getIntExtra(SHDeviceService.EXTRA_ERROR_CODE, -1));
                } else if (SHDeviceService.BROADCAST_CONNECTION_STATE.equals(intent.getAction())) {
                    // The two serializable extras are joined by their string forms, which gives
                    // entries such as Scanning>Connecting.
                    changes.add(intent.getSerializableExtra(SHDeviceService.EXTRA_PREVIOUS_CONNECTION_STATE)
                            + ">" + intent.getSerializableExtra(SHDeviceService.EXTRA_CONNECTION_STATE));
                }
            }
        }, SHDeviceService.getDeviceServiceUpdateIntentFilter());
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    /** Logs in on the login screen, which logs in to the device, and binds the device hub. */
    private void logIn() throws Exception {
        DeviceFlows.logIn();
        app.bindService(new Intent(app, SHCentralService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                hub = (SHCentralServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // Waits for Connecting>Connected rather than Authenticated so the refused-password test
        // can use this too, since that run never authenticates.
        waitFor(() -> changes.contains("Connecting>Connected") && hub != null);
    }

    @Test
    public void eachConnectionStepIsBroadcastWithItsPreviousStateAndTheHubFollows() throws Exception {
        logIn();
        waitFor(() -> hub.getIsConnected());

        // Logout must add the last step; waiting until the hub reports disconnected gives that
        // broadcast time to arrive before the list is compared.
        SHDeviceServiceStartHelper.requestLogout(app);
        waitFor(() -> !hub.getIsConnected());

        // Exactly five steps in this order: no repeated or skipped state passes, and Disconnected
        // is both the first previous state and the last state.
        assertEquals(Arrays.asList("Disconnected>Scanning", "Scanning>Connecting", "Connecting>Connected",
                "Connected>Authenticated", "Authenticated>Disconnected"), changes);
    }

    @Test
    public void aRefusedDevicePasswordEndsInAnAuthenticationErrorToast() throws Exception {
        // Only the device's password changes, so the phone offers the rider's stored password and
        // the device refuses it.
        DeviceStandIn.inRange().get(0).password = "another rider's password";
        logIn();
        waitFor(() -> !errors.isEmpty());

        assertEquals(Arrays.asList(SHDeviceService.ERROR_AUTHENTICATION), errors);
        // Authentication is refused from Connected, so the last step goes straight to Disconnected
        // with no Authenticated step before it.
        assertEquals("Connected>Disconnected", changes.get(changes.size() - 1));
        assertFalse(hub.getIsConnected());
        assertEquals("Your device could not be authenticated.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount()); // from the receiver the manifest declares, once
    }

    @Test
    public void forgettingTheDeviceClearsTheStoredOneSoItIsNotReconnected() throws Exception {
        logIn();
        waitFor(() -> hub.getIsConnected());
        AtomicBoolean forgotten = new AtomicBoolean();
        hub.forgetDevice(new CmdCallback() {
            @Override
            public void onSuccess() {
                forgotten.set(true);
            }
        });
        waitFor(forgotten::get);
        // Cleared so that only broadcasts made after forgetting are counted below.
        changes.clear();

        // Both ways of reaching a known device are tried: the helper's connect request and the
        // active-scan intent started directly, then delivered.
        SHDeviceServiceStartHelper.requestConnectToKnownDevice(app);
        app.startService(SHDeviceServiceStartHelper.getActiveScanForKnownDeviceIntent(app));
        AppStart.deliverStartedServices();

        // Not even a Scanning step: with no stored device neither request starts a connection.
        assertTrue(changes.isEmpty());
        assertFalse(hub.getIsConnected());
    }
}
