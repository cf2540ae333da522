/*
 * Renders text or drawables into new ARGB_8888 bitmaps sized to their content. The resource-id
 * overload resolves a drawable and delegates to the Drawable overload.
 */
package bike.smarthalo.app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;

public class BitmapHelper {
    /**
     * Builds a bitmap from a text.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // Example: with ascent -30 and descent 8, the baseline is 30 and the height is 38, so
        // glyph tops start at y=0; empty text gives width 0, and createBitmap throws.
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    public static Bitmap getBitMapFromDrawableShape(Context context, int id) {
        Drawable drawable = AppCompatResources.getDrawable(context, id);
        return getBitMapFromDrawableShape(drawable);
    }

    /**
     * Returns a Bitmap from a drawable shape.
     */
    @Nullable
    public static Bitmap getBitMapFromDrawableShape(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // The intrinsic size is used, so a shape drawable with no size returns -1 and
            // createBitmap throws IllegalArgumentException.
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set to the canvas size, because draw paints only within the
            // drawable's bounds.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

}
