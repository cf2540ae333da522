/*
 * Downloads an update package to app storage on a background thread and reports progress, success
 * or failure to a callback on the main thread. A caller binds a context and callback, calls
 * requestDownload with details from an update check, and unbinds when done. Unbinding cancels the
 * running call and drops events still queued, because post checks the callback only when the main
 * thread runs each event.
 */
package io.barracks.ota.client.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.barracks.ota.client.api.UpdateDetails;
import io.barracks.ota.client.api.UpdateDownloadApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PackageDownloadHelper {
    private final String apiKey;
    private final String baseUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private PackageDownloadCallback callback;
    /**
     * Only the most recent call is kept, so unbind cancels only that one.
     */
    private Call<ResponseBody> download;

    PackageDownloadHelper(String apiKey, String baseUrl) {
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
    }

    /**
     * Must come before requestDownload, which reads the context for its files directory.
     */
    public void bind(Context context, PackageDownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Cancels a download under way; nothing more reaches the callback.
     */
    public void unbind(Context context) {
        if (download != null) {
            download.cancel();
        }
        this.context = null;
        this.callback = null;
    }

    /**
     * The package is saved under the app's files directory with a name free of dots.
     */
    public void requestDownload(UpdateDetails details) {
        // The name is fixed, so every download replaces the previous package file.
        File file = new File(context.getFilesDir(), "update_package");
        Call<ResponseBody> call = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .build()
                .create(UpdateDownloadApi.class)
                .downloadUpdate(details.getPackageInfo().getUrl(), apiKey);
        download = call;

        // execute() blocks, so the call runs on a new thread instead of the caller's.
        new Thread(() -> {
            try {
                Response<ResponseBody> response = call.execute();
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                ResponseBody body = response.body();
                // OkHttp gives -1 here when the server sends no size.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long received = 0;
                    int lastProgress = -1;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        received += count;
                        // Progress is reported only when the size is known, once per percent.
                        int progress = (total > 0) ? (int) (received * 100 / total) : -1;
                        if (progress > lastProgress) {
                            lastProgress = progress;
                            post(cb -> cb.onDownloadProgress(details, progress));
                        }
                    }
                }
                // Posted after try-with-resources has closed the file, so the path points to a
                // complete file.
                post(cb -> cb.onDownloadSuccess(details, file.getPath()));
            } catch (Exception e) {
                // A cancelled call also throws and lands here, but after unbind the callback is
                // null, so nothing is delivered.
                post(cb -> cb.onDownloadFailure(details, e));
            }
        }).start();
    }

    private void post(Consumer<PackageDownloadCallback> event) {
        mainHandler.post(() -> {
            if (callback != null) {
                event.accept(callback);
            }
        });
    }
}
