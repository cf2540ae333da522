package io.barracks.ota.client.helper;

import io.barracks.ota.client.api.UpdateDetails;

/**
 * Used when requesting a download.
 */
public interface PackageDownloadCallback {
    /**
     * Called when download fails.
     */
    void onDownloadFailure(UpdateDetails details, Throwable throwable);

    /**
     * Called when download succeeds.
     * @param details original UpdateDetails of the update available
     * @param path location of the downloaded file
     */
    void onDownloadSuccess(UpdateDetails details, String path);

    /**
     * Called when download progresses.
     * @param details original UpdateDetails of the update available
     * @param progress download progress
     */
    void onDownloadProgress(UpdateDetails details, int progress);
}
