/*
 * Reads sizes from the theme and system resources and converts between dp and pixels using the
 * display density.
 */
package bike.smarthalo.app.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;

public class SHDimensionsHelper {

    public static int getActionBarSize(Context context) {
        // Resolves the theme's actionBarSize, falling back to 0 when it is unset; recycle hands
        // the TypedArray back for reuse.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        int size = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return size;
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        int result = 0;
        // Looks up the platform status_bar_height dimen by name; an id of 0 means it was not
        // found, and the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int dpToPixels(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.625 is 26.25,
        // giving 26.
        int pixels = (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
        return pixels;
    }

    public int pixelsToDp(Context context, int pixels) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 27 px at density 2.625 is 10.29, returned as 10.
        int dpAsPixels = (int) (pixels / scale);
        return dpAsPixels;
    }
}
