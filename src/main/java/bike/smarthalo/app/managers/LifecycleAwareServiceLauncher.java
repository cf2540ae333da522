/*
 * Starts a service after a short delay, and drops that start if the owning lifecycle stops first.
 * The constructor registers the instance as a lifecycle observer. On ON_STOP every pending timer
 * is disposed, and on ON_DESTROY the observer is unregistered. Below Android P the service starts
 * at once with no timer, so a stop cannot cancel it.
 */
package bike.smarthalo.app.managers;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

/**
 * Version of Service launcher that abort starting the service if the lifecycle is stopped before the timeout is done.
 * On versions older than P the timeout is not applied.
 */
public class LifecycleAwareServiceLauncher implements LifecycleObserver {
    private static final String TAG = "LifecycleAwareServiceLauncher";
    private static final int SERVICE_START_DELAY = 300;

    public LifecycleAwareServiceLauncher(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);

        subscriptions = new CompositeDisposable();
    }

    private Lifecycle lifecycle;
    private CompositeDisposable subscriptions;

    public void startService(@NonNull Context context, @NonNull Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            context.startService(intent);
        } else {
            Log.i(TAG, "Launching timer for service start");
            // On Android P and later the start waits SERVICE_START_DELAY milliseconds on a timer
            // that emits on the main thread. The disposable is kept so that stopped can cancel the
            // start before it happens.
            subscriptions.add(
                Single.timer(SERVICE_START_DELAY, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((l) -> {
                        Log.i(TAG, "Starting Service");
                        context.startService(intent);
                    })
            );
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void stopped() {
        Log.i(TAG, "Aborting service start on stop");
        // clear rather than dispose keeps the container open, so startService calls made after a
        // stop and a later restart can still add timers.
        subscriptions.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroyed() {
        lifecycle.removeObserver(this);
    }
}
