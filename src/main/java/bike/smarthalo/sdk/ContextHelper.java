/*
 * Posts a runnable to the main looper of the given context, at once or after delayMs milliseconds,
 * through a new Handler on each call.
 */
package bike.smarthalo.sdk;

import android.content.Context;
import android.os.Handler;

public class ContextHelper {

    public static void runOnMainThread(Context context, Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }

    public static void runOnMainThreadDelayed(Context context, long delayMs, Runnable runnable) {
        new Handler(context.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
