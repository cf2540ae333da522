/*
 * Forgets the paired device through the bound central service and keeps the view informed of the
 * device's connection state. The central service connection starts on resume and stops on pause.
 * Once the service binds, a subscription debounced by 100 ms forwards connection changes to the
 * view; it is disposed on unbind or pause. forgetDevice stops that subscription while the command
 * runs. On success it clears the device id on the user's cloud account and reports success whether
 * or not the cloud call works. On command failure it resubscribes and reports failure.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.requests.SHDeviceConnectionEvent;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.ForgetDeviceContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.CmdCallback;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ForgetDevicePresenter extends BasePresenter implements ForgetDeviceContract.Presenter {

    private AutoRebindingServiceConnection centralServiceConnection;

    private ForgetDeviceContract.View view;
    /**
     * Null until the service binds and again after it unbinds; every use checks it first.
     */
    private SHCentralServiceBinder centralService;
    private Disposable connectionSubscription;

    private ForgetDevicePresenter(Context context, ForgetDeviceContract.View view){
        super(context);
        this.view = view;
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                centralService = (SHCentralServiceBinder) service;
                // The subscription starts only once the binder exists, since the binder is the
                // source of connection state.
                subscribeToConnectionUpdates();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                centralService = null;
                unsubscribeFromConnectionUpdates();
            }

        }, context);
    }

    @Override
    public void onViewResumed(){
        centralServiceConnection.startServiceConnection();
    }

    @Override
    public void onViewPaused(){
        centralServiceConnection.stopServiceConnection();
        unsubscribeFromConnectionUpdates();
    }

    private void subscribeToConnectionUpdates() {
        if (centralService != null) {
            // Debounce passes a state on only after 100 ms without a newer one, so quick flaps
            // reach the view as their final value.
            connectionSubscription = centralService.getAndObserveIsDeviceConnected()
                    .debounce(100, TimeUnit.MILLISECONDS).subscribe(view::onConnectionStateChanged);
        }
    }

    private void unsubscribeFromConnectionUpdates() {
        if (connectionSubscription != null) {
            connectionSubscription.dispose();
            connectionSubscription = null;
        }
    }

    public static ForgetDeviceContract.Presenter buildPresenter(Context context, ForgetDeviceContract.View view){
        return new ForgetDevicePresenter(context, view);
    }

    @Override
    public void forgetDevice(BasePresenterCallback cb) {
        // Forgetting is attempted only when the service is bound and reports a connected device;
        // otherwise the callback gets false.
        if (centralService != null && centralService.getIsConnected()) {
            // Stopping updates here keeps the disconnect caused by the forget command from
            // reaching the view as an ordinary connection change.
            unsubscribeFromConnectionUpdates();
            // The user is read before the command runs. Its id and device id feed the forget event
            // that is sent after the cloud unlink.
            SHUser user = UserStorageManager.getUser();
            centralService.forgetDevice( new CmdCallback() {
                @Override
                public void onSuccess() {
                    // Unlink device from user account on cloud
                    userCloudManager.setUserDeviceId("", new RequestCallback() {
                        @Override
                        public void onSuccess(String id) {
                            if (user != null) {
                                SHDeviceConnectionEvent event = SHDeviceConnectionEvent.getForgetDeviceEvent(user.realmGet$id(), user.realmGet$deviceId());
                                // The event is sent with an empty response handler, so its outcome
                                // does not affect the callback.
                                userCloudManager.sendDeviceConnectionEvent(event, response -> {
                                });
                            }
                            cb.onComplete(true);
                        }

                        @Override
                        public void onFailure(String message) {
                            // The device itself has already been forgotten, so a failed cloud
                            // unlink is still reported as success.
                            cb.onComplete(true);
                        }

                    });
                }

                @Override
                public void onFail() {
                    // Resubscribing restores the state updates that were stopped before the
                    // command.
                    subscribeToConnectionUpdates();
                    cb.onComplete(false);
                }
            });
        } else {
            unsubscribeFromConnectionUpdates();
            // Cycling the subscription gives the view a new connection-state stream before failure
            // is reported.
            subscribeToConnectionUpdates();
            cb.onComplete(false);
        }
    }
}
