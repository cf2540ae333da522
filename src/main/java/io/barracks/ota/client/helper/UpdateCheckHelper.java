/*
 * Connects a caller to an update-check service. requestUpdate starts the service with an intent
 * holding the API key, the base URL, the request and the bound callback's hash code. The results
 * come back as local broadcasts, and onReceive turns them into calls on that callback. bind must
 * run before requestUpdate, because it stores the context and callback that requestUpdate reads
 * and registers this receiver with the local broadcast manager. unbind unregisters the receiver
 * and clears both fields.
 */
package io.barracks.ota.client.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import io.barracks.ota.client.UpdateCheckService;
import io.barracks.ota.client.api.UpdateDetails;
import io.barracks.ota.client.api.UpdateDetailsRequest;

public class UpdateCheckHelper extends BroadcastReceiver{

    private static final String TAG = "UpdateCheckHelper";
    private final String apiKey;
    private final String baseUrl;
    private Context context;
    private UpdateCheckCallback callback;

    /**
     * Leaves baseUrl null, so the intent's "url" extra is null.
     */
    public UpdateCheckHelper(String apiKey) {
        this(apiKey, null);
    }

    public UpdateCheckHelper(String apiKey, String baseUrl) {
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "io.barracks.ota.client.CHECK_UPDATE":
                // Only process if callback is the one this helper was waiting for
                if (this.callback.hashCode() != intent.getIntExtra("callback", 0)) {
                    // The intent carries the hash code that requestUpdate stored, so a broadcast
                    // sent for another callback is dropped; a missing extra reads as 0.
                    return;
                }

                // The categories are tested in order (error, then available, then unavailable), so
                // only the first match fires; an intent with none of them calls nothing.
                if (intent.hasCategory("io.barracks.ota.client.update_available.UPDATE_REQUEST_ERROR")) {
                    callback.onUpdateRequestError(intent.<UpdateDetailsRequest>getParcelableExtra("check_request"),
                            (Throwable) intent.getSerializableExtra("exception"));
                } else if (intent.hasCategory("io.barracks.ota.client.UPDATE_AVAILABLE")) {
                    callback.onUpdateAvailable(intent.<UpdateDetailsRequest>getParcelableExtra("check_request"),
                            intent.<UpdateDetails>getParcelableExtra("updateDetails"));
                } else if (intent.hasCategory("io.barracks.ota.client.update_available.UPDATE_UNAVAILABLE")) {
                    callback.onUpdateUnavailable(intent.<UpdateDetailsRequest>getParcelableExtra("check_request"));
                }
                break;
        }
    }

    public void bind(Context context, UpdateCheckCallback callback) {
        this.context = context;
        this.callback = callback;
        // Registration uses the filter published by UpdateCheckService, so only its broadcasts
        // reach onReceive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, UpdateCheckService.ACTION_CHECK_FILTER);
    }

    public void unbind(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        this.context = null;
        this.callback = null;
    }

    public void requestUpdate(UpdateDetailsRequest updateDetailsRequest) {
        Intent intent = new Intent(context, UpdateCheckService.class)
                .setAction("io.barracks.ota.client.CHECK_UPDATE")
                .putExtra("apiKey", apiKey)
                .putExtra("url", baseUrl)
                .putExtra("callback", callback.hashCode())
                .putExtra("check_request", updateDetailsRequest);
        context.startService(intent);
    }
}
