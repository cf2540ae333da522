/*
 * Routes lifecycle events to a LifecycleAwareServiceLauncher: ON_STOP calls stopped and ON_DESTROY
 * calls destroyed. Each call is made when no MethodCallsLogger is given or the logger approves it.
 * All other events are ignored.
 */
package bike.smarthalo.app.managers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LifecycleAwareServiceLauncher_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleAwareServiceLauncher mReceiver;


    LifecycleAwareServiceLauncher_LifecycleAdapter(LifecycleAwareServiceLauncher receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Dispatches flagged as any-event return without acting, since the receiver only handles
        // ON_STOP and ON_DESTROY.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stopped", 1)) {
                mReceiver.stopped();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroyed", 1)) {
                mReceiver.destroyed();
            }
            return;
        }
    }
}
