/*
 * Wraps a one-off image download as an RxJava Single. loadImage opens the url, decodes the stream
 * to a Bitmap and always returns a result, so every failure becomes a null bitmap instead of a
 * stream error. getTaskObservable runs the download on the io scheduler and delivers on the main
 * thread, and nothing starts until someone subscribes.
 */
package bike.smarthalo.app.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes an image off the main thread; the result arrives on the main thread.
 */
public class ImageLoadingTask {

    /**
     * bitmap is null when the url is missing, unreachable or not an image.
     */
    public static class ImageLoadingResult {
        public Bitmap bitmap;
    }

    private final String url;

    public ImageLoadingTask(String url) {
        this.url = url;
    }

    public Single<ImageLoadingResult> getTaskObservable() {
        // fromCallable is lazy; each subscription downloads again.
        return Single.fromCallable(this::loadImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private ImageLoadingResult loadImage() {
        ImageLoadingResult result = new ImageLoadingResult();
        // try-with-resources closes the stream even when decoding fails; a null url throws
        // MalformedURLException, which lands in the catch.
        try (InputStream stream = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode, which also leaves bitmap null.
            result.bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
