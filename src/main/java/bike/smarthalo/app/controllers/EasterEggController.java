/*
 * Plays a Christmas sound and sends a "greeting_xmas" analytics event when the connected device
 * first moves, but only for tester users and only on a day DateHelper reports as Christmas.
 * onStart subscribes to the coordinator's first-movement stream and onDispose tears that
 * subscription down. Both paths go through the same clear method, so calling onStart twice never
 * leaves two subscriptions alive.
 */
package bike.smarthalo.app.controllers;

import android.content.Context;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.controllers.controllerContracts.EasterEggConsumerContract;
import bike.smarthalo.app.coordinators.DeviceStateCoordinator;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.models.SHSounds;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class EasterEggController implements SHDisposable {

    private static final String TAG = EasterEggController.class.getSimpleName();

    private EasterEggConsumerContract consumerContract;
    private Context context;
    private DeviceStateCoordinator deviceStateCoordinator;

    private Disposable christmasGreetingSubscription;
    /**
     * Fixed at construction; when false, onStart subscribes to nothing and onDispose has nothing
     * to clear.
     */
    private boolean isTester = false;

    public EasterEggController(
            Context context,
            EasterEggConsumerContract consumerContract,
            DeviceStateCoordinator deviceStateCoordinator,
            boolean isTester
    ) {
        this.context = context;
        this.consumerContract = consumerContract;
        this.deviceStateCoordinator = deviceStateCoordinator;
        this.isTester = isTester;
    }

    @Override
    public void onStart() {
        observeChristmasGreetingSequence();
    }

    @Override
    public void onDispose() {
        clearChristmasGreetingSubscription();
    }

    private void observeChristmasGreetingSequence() {
        if (isTester) { // easter eggs are for testers only
            // Clearing first makes a repeated onStart replace the old subscription rather than add
            // a second one that would play the sound twice.
            clearChristmasGreetingSubscription();
            // The 200 ms debounce collapses a burst of emissions spaced closer than 200 ms into
            // only the last one, so a flurry of movement signals yields a single greeting.
            christmasGreetingSubscription = deviceStateCoordinator.observeFirstMovementOnConnection()
                    .debounce(200, TimeUnit.MILLISECONDS) // ignore multiple frequent changes
                    .subscribe(ping -> {
                        // The date is checked when each movement arrives, not at subscribe time,
                        // so a controller started the day before still greets on the day itself.
                        if (DateHelper.isChristmas(System.currentTimeMillis())) {
                            AnalyticsHelper.sendAnalyticsEvent(context, "greeting_xmas");
                            consumerContract.playSound(0, 0, SHSounds.christmas_sound);
                        }
                    });
        }
    }

    private void clearChristmasGreetingSubscription() {
        if (christmasGreetingSubscription != null) {
            christmasGreetingSubscription.dispose();
            // Nulling the field turns a later clear into a no-op and records that no subscription
            // is active.
            christmasGreetingSubscription = null;
        }
    }
}
