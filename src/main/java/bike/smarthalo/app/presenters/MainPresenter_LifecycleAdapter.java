/*
 * Lifecycle adapter that routes MainPresenter's lifecycle events to its five annotated handlers,
 * one handler per event.
 */
package bike.smarthalo.app.presenters;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class MainPresenter_LifecycleAdapter implements GeneratedAdapter {

    final MainPresenter mReceiver;

    MainPresenter_LifecycleAdapter(MainPresenter receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny are ignored, since none of the handlers below is registered for
        // any-event delivery.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // Without a logger the handler always runs. With one, it runs only when approveCall
            // accepts the method name, which lets the lifecycle library avoid calling the same
            // handler twice for one event.
            if (!hasLogger || logger.approveCall("onViewResumed", 1)) {
                mReceiver.onViewResumed();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onViewPaused", 1)) {
                mReceiver.onViewPaused();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onViewCreated", 1)) {
                mReceiver.onViewCreated();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onViewStarted", 1)) {
                mReceiver.onViewStarted();
            }
            return;
        }
        // Any event not matched here, such as ON_STOP, falls through without calling the
        // presenter.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onViewDestroyed", 1)) {
                mReceiver.onViewDestroyed();
            }
            return;
        }
    }
}
