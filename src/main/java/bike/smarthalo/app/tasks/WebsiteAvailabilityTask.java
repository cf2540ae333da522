/*
 * Wraps a one-off availability check as an RxJava Single that runs on the io scheduler and
 * delivers on the main thread. isWebsiteAvailable sends a blocking GET through the given shared
 * OkHttpClient and turns the response into true or false.
 */
package bike.smarthalo.app.tasks;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks off the main thread whether a web page answers with a success code; emits false on any
 * other answer or a network failure.
 */
public class WebsiteAvailabilityTask {

    private final String url;
    private final OkHttpClient okHttpClient;

    public WebsiteAvailabilityTask(String url, OkHttpClient okHttpClient) {
        this.url = url;
        this.okHttpClient = okHttpClient;
    }

    public Single<Boolean> getTaskObservable() {
        // Lazy like the image task; each subscription sends a new request.
        return Single.fromCallable(this::isWebsiteAvailable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean isWebsiteAvailable() {
        Request request = new Request.Builder().url(url).build();
        // Closing the response in try-with-resources frees its connection for the shared client to
        // reuse.
        try (Response response = okHttpClient.newCall(request).execute()) {
            // isSuccessful is true only for codes 200 to 299, so a redirect the client does not
            // follow counts as unavailable.
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }
}
