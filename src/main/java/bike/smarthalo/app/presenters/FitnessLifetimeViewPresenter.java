/*
 * Turns a list of past rides into lifetime metrics through a lifetime metrics manager and hands
 * the result, along with the user's unit preference, to the view. Only one metrics subscription is
 * kept. Each new request disposes the previous one, and onDispose disposes whichever is live.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.managers.LifetimeMetricsManager;
import bike.smarthalo.app.managers.contracts.LifetimeMetricsManagerContract;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.FitnessLifetimeViewContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class FitnessLifetimeViewPresenter extends BasePresenter implements FitnessLifetimeViewContract.Presenter {
    private FitnessLifetimeViewContract.View view;
    private LifetimeMetricsManagerContract lifetimeMetricsManager;
    /**
     * The live metrics request, or null when none is pending.
     */
    private Disposable lifetimeMetricsSubscription;

    private FitnessLifetimeViewPresenter(Context context, FitnessLifetimeViewContract.View view) {
        super(context);
        this.lifetimeMetricsManager = LifetimeMetricsManager.buildManager(context);
        this.view = view;
    }

    public static FitnessLifetimeViewContract.Presenter buildPresenter(Context context, FitnessLifetimeViewContract.View view) {
        return new FitnessLifetimeViewPresenter(context, view);
    }

    @Override
    public void processLifetimeMetrics(List<SHPastRide> pastRides) {
        // Disposing first stops a slower earlier request from overwriting the result for the newer
        // list.
        verifySubscriptionIsUnsubscribed();
        // No scheduler switch is added here, so the view is called on the thread the manager's
        // stream emits on. Units are read when the result arrives, not when the request is made.
        lifetimeMetricsSubscription = lifetimeMetricsManager.getLifetimeMetrics(pastRides)
                .subscribe(
                        lifetimeMetrics -> view.updateLifetimeView(lifetimeMetrics, getIsUserMetric())
                );
    }

    private boolean getIsUserMetric () {
        SHUser user = UserStorageManager.getUser();
        // With no stored user this returns false, while a user with a null distanceMetric counts
        // as metric. Example: user present with distanceMetric null gives true.
        return (user != null && !Boolean.FALSE.equals(user.realmGet$distanceMetric()));
    }

    @Override
    public void onDispose() {
        verifySubscriptionIsUnsubscribed();
    }

    private void verifySubscriptionIsUnsubscribed() {
        if (lifetimeMetricsSubscription != null) {
            lifetimeMetricsSubscription.dispose();
            lifetimeMetricsSubscription = null;
        }
    }
}
