package io.barracks.ota.client.helper;

import io.barracks.ota.client.api.UpdateDetails;
import io.barracks.ota.client.api.UpdateDetailsRequest;

/**
 * Used when requesting an update check.
 */
public interface UpdateCheckCallback {
    /**
     * Called when update request fail.
     */
    void onUpdateRequestError(UpdateDetailsRequest updateDetailsRequest, Throwable throwable);

    /**
     * Called when update check succeeds but no update is available.
     */
    void onUpdateUnavailable(UpdateDetailsRequest updateDetailsRequest);

    /**
     * Called when update check succeeds and an update is available.
     * @param updateDetailsRequest the original request
     * @param updateDetails details of the available update
     */
    void onUpdateAvailable(UpdateDetailsRequest updateDetailsRequest, UpdateDetails updateDetails);
}
