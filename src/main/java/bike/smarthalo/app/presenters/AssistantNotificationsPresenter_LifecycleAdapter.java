/*
 * Forwards lifecycle events to the presenter. ON_RESUME calls onViewResumed, ON_DESTROY calls
 * onViewDestroyed, and every other event does nothing.
 */
package bike.smarthalo.app.presenters;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AssistantNotificationsPresenter_LifecycleAdapter implements GeneratedAdapter {

    final AssistantNotificationsPresenter mReceiver;

    AssistantNotificationsPresenter_LifecycleAdapter(AssistantNotificationsPresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                             boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The any-event pass returns at once, since the presenter has no handler for every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger, the method runs only when logger.approveCall agrees; without one, the
            // call goes straight through.
            if (!hasLogger || logger.approveCall("onViewResumed", 1)) {
                mReceiver.onViewResumed();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onViewDestroyed", 1)) {
                mReceiver.onViewDestroyed();
            }
            return;
        }
    }
}
