/*
 * Holds the API key and server URL and hands out new check and download helpers that share them, a
 * new instance on every call.
 */
package io.barracks.ota.client.helper;

public class BarracksHelper {
    private final String apiKey;
    private final String baseUrl;

    public BarracksHelper(String apiKey, String baseUrl) {
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
    }

    public UpdateCheckHelper getUpdateCheckHelper() {
        return new UpdateCheckHelper(apiKey, baseUrl);
    }

    public PackageDownloadHelper getPackageDownloadHelper() {
        return new PackageDownloadHelper(apiKey, baseUrl);
    }
}
