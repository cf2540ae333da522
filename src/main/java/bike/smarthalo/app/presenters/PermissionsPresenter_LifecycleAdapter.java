/*
 * Routes lifecycle events to the PermissionsPresenter methods marked with OnLifecycleEvent:
 * ON_DESTROY calls onViewDestroyed and ON_RESUME calls onViewResumed. Calls flagged onAny and
 * other events are ignored. When a logger is given, each call first goes through its approveCall
 * check.
 */
package bike.smarthalo.app.presenters;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class PermissionsPresenter_LifecycleAdapter implements GeneratedAdapter {
    final PermissionsPresenter mReceiver;

    PermissionsPresenter_LifecycleAdapter(PermissionsPresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No ON_ANY method exists on the receiver, so calls flagged onAny have nothing to run.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (!hasLogger || logger.approveCall("onViewDestroyed", 1)) {
                    this.mReceiver.onViewDestroyed();
                }

            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onViewResumed", 1)) {
                    this.mReceiver.onViewResumed();
                }

            }
        }
    }
}
