/*
 * Wraps a ServiceConnection with a bound flag so that bind and unbind calls stay paired, while
 * connect and disconnect events still reach the delegate unchanged.
 */
package bike.smarthalo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A service connection that remembers whether it is bound, so binding twice or unbinding a
 * connection that was never bound cannot happen. Connection events are passed to the delegate.
 * When the service goes away the binding is dropped, so a later bindService() binds afresh.
 */
public class SafeServiceConnection implements ServiceConnection {
    protected Context context;
    private final ServiceConnection delegate;
    private final Class<?> serviceClass;
    private final int bindFlags;
    /**
     * True only while a bindService() call has succeeded and no unbind has happened since.
     */
    private boolean isBound = false;

    public SafeServiceConnection(ServiceConnection delegate, Context context, Class<?> serviceClass, int bindFlags) {
        this.delegate = delegate;
        this.context = context;
        this.serviceClass = serviceClass;
        this.bindFlags = bindFlags;
    }

    public void bindService() {
        if (!isBound) {
            // Context.bindService returns false when the service can't be bound, which leaves the
            // flag false so a later call tries again.
            isBound = context.bindService(new Intent(context, serviceClass), this, bindFlags);
        }
    }

    public void unbindService() {
        if (isBound) {
            // Cleared before unbinding, so a second call finds it false and does nothing.
            isBound = false;
            context.unbindService(this);
        }
    }

    public boolean isServiceBound() {
        return isBound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        delegate.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unbinds before telling the delegate, so the flag is already false if the delegate
        // rebinds from its callback.
        unbindService();
        delegate.onServiceDisconnected(name);
    }
}
