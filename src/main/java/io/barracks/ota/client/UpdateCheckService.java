/*
 * Checks a remote server for an update on the IntentService worker thread and reports the outcome
 * as a local broadcast. A caller starts the service with the check action plus extras for the
 * server URL, API key, request and a callback number. onHandleIntent builds a Retrofit client,
 * sends the request, and broadcasts an intent with the same action whose category says available,
 * unavailable or error. Listeners register ACTION_CHECK_FILTER with LocalBroadcastManager and
 * match replies to requests through the echoed callback number.
 */
package io.barracks.ota.client;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.barracks.ota.client.api.UpdateCheckApi;
import io.barracks.ota.client.api.UpdateDetails;
import io.barracks.ota.client.api.UpdateDetailsRequest;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateCheckService extends IntentService {
    private static final String ACTION_CHECK = "io.barracks.ota.client.CHECK_UPDATE";
    private static final String UPDATE_AVAILABLE = "io.barracks.ota.client.UPDATE_AVAILABLE";
    /**
     * Every result carries the same action, so only these categories tell the three outcomes
     * apart.
     */
    private static final String UPDATE_UNAVAILABLE = "io.barracks.ota.client.update_available.UPDATE_UNAVAILABLE";
    private static final String UPDATE_REQUEST_ERROR = "io.barracks.ota.client.update_available.UPDATE_REQUEST_ERROR";

    /**
     * Matches the results: the action with any one of the three outcome categories.
     */
    public static final IntentFilter ACTION_CHECK_FILTER = new IntentFilter(ACTION_CHECK);

    static {
        ACTION_CHECK_FILTER.addCategory(UPDATE_AVAILABLE);
        ACTION_CHECK_FILTER.addCategory(UPDATE_UNAVAILABLE);
        ACTION_CHECK_FILTER.addCategory(UPDATE_REQUEST_ERROR);
    }

    public UpdateCheckService() {
        super("UpdateCheckService");
    }

    /**
     * The server answers 200 with the update details when an update is available and 204 when
     * none is; any other answer or a network failure is an error.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored, and no result is sent.
        if (intent == null || !ACTION_CHECK.equals(intent.getAction())) {
            return;
        }
        UpdateDetailsRequest request = intent.getParcelableExtra("check_request");
        // The reply copies the callback number (0 when absent) and the request, so a listener can
        // tell which check it answers.
        Intent result = new Intent(ACTION_CHECK)
                .putExtra("callback", intent.getIntExtra("callback", 0))
                .putExtra("check_request", request);
        try {
            // A missing url throws here and is reported through the error category, like any other
            // failure in the try block.
            String url = intent.getStringExtra("url");
            UpdateCheckApi api = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(Bundle.class, new BundleTypeAdapter())
                            .create()))
                    .build()
                    .create(UpdateCheckApi.class);
            // execute() blocks, which is acceptable here because onHandleIntent runs on the worker
            // thread, one intent at a time.
            Response<UpdateDetails> response = api.checkUpdate(intent.getStringExtra("apiKey"), request).execute();
            if (!response.isSuccessful()) {
                // Any non-2xx status becomes an HttpException and so lands in the error branch.
                throw new HttpException(response);
            }
            // A 204 reply has no body, so Retrofit gives null and the check reports no update.
            if (response.body() != null) {
                result.addCategory(UPDATE_AVAILABLE).putExtra("updateDetails", response.body());
            } else {
                result.addCategory(UPDATE_UNAVAILABLE);
            }
        } catch (Exception e) {
            result.addCategory(UPDATE_REQUEST_ERROR).putExtra("exception", e);
        }
        // Local broadcast: only receivers registered in this app's process see the result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * Custom data travels as a JSON object: strings, numbers, booleans and nested objects, which
     * are nested Bundles.
     */
    private static class BundleTypeAdapter extends TypeAdapter<Bundle> {
        @Override
        public void write(JsonWriter out, Bundle bundle) throws IOException {
            if (bundle == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                out.name(key);
                if (value instanceof Bundle) {
                    // A nested Bundle becomes a nested JSON object by recursion.
                    write(out, (Bundle) value);
                } else if (value instanceof Number) {
                    out.value((Number) value);
                } else if (value instanceof Boolean) {
                    out.value((Boolean) value);
                } else {
                    // Any other value, such as a string or an array, is written as its toString(),
                    // and a null value becomes JSON null.
                    out.value(value != null ? value.toString() : null);
                }
            }
            out.endObject();
        }

        @Override
        public Bundle read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            Bundle bundle = new Bundle();
            in.beginObject();
            while (in.hasNext()) {
                String key = in.nextName();
                switch (in.peek()) {
                    case BEGIN_OBJECT:
                        bundle.putBundle(key, read(in));
                        break;
                    case STRING:
                        bundle.putString(key, in.nextString());
                        break;
                    case BOOLEAN:
                        bundle.putBoolean(key, in.nextBoolean());
                        break;
                    case NUMBER:
                        double number = in.nextDouble();
                        // Whole numbers come back as ints: 3.0 is stored with putInt as 3, while
                        // 2.5 stays a double. A value past the int range, such as 5e9, casts to
                        // Integer.MAX_VALUE, fails the check and is kept as a double.
                        if (number == (int) number) {
                            bundle.putInt(key, (int) number);
                        } else {
                            bundle.putDouble(key, number);
                        }
                        break;
                    default:
                        // Arrays and nulls are skipped, so those keys are missing from the Bundle.
                        in.skipValue();
                }
            }
            in.endObject();
            return bundle;
        }
    }
}
