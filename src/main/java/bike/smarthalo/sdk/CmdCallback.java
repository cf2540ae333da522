/*
 * Base class for command answers, with an empty hook for each kind of outcome, so a subclass
 * overrides only what its command reports.
 */
package bike.smarthalo.sdk;

/**
 * Answer to a device command. Every method is a no-op so callers override only what they need.
 * Responses start with a status byte, 0x00 meaning success. Callbacks arrive on the main thread.
 */
public class CmdCallback {

    public void onDone() {
    }

    /**
     * Called with the device's response; falls through to onDone() so either form can be overridden.
     */
    public void onDone(byte[] response) {
        onDone();
    }

    public void onResult(boolean result) {
    }

    /**
     * Separate overloads carry boolean and numeric results; which one is called depends on the
     * command.
     */
    public void onResult(int result) {
    }

    public void onSuccess() {
    }

    public void onFail() {
    }
}
