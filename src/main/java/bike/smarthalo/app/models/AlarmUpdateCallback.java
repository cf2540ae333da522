/*
 * Callback that reports an alarm update's outcome as success, failure or unsupported.
 */
package bike.smarthalo.app.models;

public interface AlarmUpdateCallback {
    enum AlarmUpdateResult {
        Success,
        Failure,
        Unsupported
    }

    void onResponse(AlarmUpdateResult result);
}
