/*
 * Applies colors and backgrounds to views and computes display values. A two-option selector gets
 * its highlight on one side, icons are recolored with color-matrix or tint filters, and text gets
 * resource or fixed colors. Also formats seconds as an hh:mm:ss timer and sizes the onboarding
 * video from the screen width.
 */
package bike.smarthalo.app.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

public class SHDisplayHelper {

    /**
     * Together these form the 16:9 ratio used by getOnboardingVideoHeight.
     */
    private static final double INSTRUCTION_VIDEO_HEIGHT_RATIO = 9;
    private static final double INSTRUCTION_VIDEO_WIDTH_RATIO = 16;


    public static void setActiveSettingLeft(LinearLayout parent, boolean selectedLeft, int background) {
        // parent must contain leftButtonView and rightButtonView; the selected side gets the
        // background resource and the other has its background cleared.
        RelativeLayout leftButton = parent.findViewById(R.id.leftButtonView);
        RelativeLayout rightButton = parent.findViewById(R.id.rightButtonView);

        if (selectedLeft) {
            leftButton.setBackgroundResource(background);
            rightButton.setBackground(null);
        } else {
            leftButton.setBackground(null);
            rightButton.setBackgroundResource(background);
        }
    }

    public static void setIconBlack(ImageView iconImageView) {
        ColorMatrix matrix = new ColorMatrix();
        // The zero color rows set red, green and blue to 0 while the last row keeps alpha, so
        // opaque pixels turn black and transparent ones stay transparent.
        matrix.set(new float[]{0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
        iconImageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void setIconGray(ImageView iconImageView) {
        ColorMatrix matrix = new ColorMatrix();
        // Same black output, but alpha is scaled by 0.25, so the icon becomes black at a quarter
        // of its opacity.
        matrix.set(new float[]{0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0.25f, 0});
        iconImageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void setIconWhite(ImageView iconImageView) {
        ColorMatrix matrix = new ColorMatrix();
        // Each color channel becomes R+G+B, clamped to 255, so colored pixels go white or light
        // gray, pure black stays black, and alpha is kept.
        matrix.set(new float[] {1,1,1, 0,0,
                1,1,1, 0,0,
                1,1,1, 0,0,
                0,0, 0, 1,0});
        iconImageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void setIconColorResource(ImageView iconImageView, int colorResourceId, Context context) {
        // SRC_IN keeps the icon's alpha and replaces its color with the resource color.
        iconImageView.setColorFilter(ResourcesCompat.getColor(context.getResources(), colorResourceId, null), PorterDuff.Mode.SRC_IN);
    }

    public static void setTextColor(TextView textView, int colorResourceId, Context context)
    {
        textView.setTextColor(ResourcesCompat.getColor(context.getResources(), colorResourceId, null));
    }

    public static void setTextBlack(TextView textView)
    {
        textView.setTextColor(Color.BLACK);
    }

    public static void setTextWhite(TextView textView)
    {
        textView.setTextColor(Color.WHITE);
    }

    public static int darkenColor(int color)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Reduce brightness (value) by 20%
        hsv[2] *= 0.8f;
        // HSVToColor builds a fully opaque color, so any alpha in the input is dropped.
        return Color.HSVToColor(hsv);
    }

    public static String convertSecondsToTimer(double totalSecs)
    {
        // Whole hours come from removing the remainder past the last full hour: 3725.7 s gives 1
        // hour and a remainder of 125.7, then 2 minutes and 5.7 seconds, shown as 01:02:05.
        double hours = (totalSecs - (totalSecs % 3600)) / 3600;
        double total = totalSecs - (hours * 3600);
        double minutes =( total - (total % 60)) / 60;
        double seconds = total - (minutes * 60);

        String hoursString = String.valueOf((int)Math.floor(hours));
        String minutesString = String.valueOf((int)Math.floor(minutes));
        String secondsString = String.valueOf((int)Math.floor(seconds));

        // Padding only adds a leading zero below 10, so 100 or more hours prints three digits.
        if (hours < 10)
            hoursString = "0" + hoursString;
        if (minutes < 10)
            minutesString = "0" + minutesString;
        if (seconds < 10)
            secondsString = "0" + secondsString;

        return hoursString + ":" + minutesString + ":" + secondsString;
    }

    public static int getPxFromDp(Context context, int dp) {

        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel.
        int globalButtonRadiusPx = (int) (dp * scale + 0.5f);
        return globalButtonRadiusPx;
    }

    public static int getOnboardingVideoHeight(Context context) {

        if (context != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if ( windowManager != null) {

                windowManager.getDefaultDisplay().getMetrics(metrics);
                double width = (double)metrics.widthPixels;
                double ratio = INSTRUCTION_VIDEO_WIDTH_RATIO/INSTRUCTION_VIDEO_HEIGHT_RATIO;
                // Height of a 16:9 frame at full screen width, enlarged by 1.25: 1080 px wide
                // gives 607.5 * 1.25 = 759.375, returned as 759.
                ratio = (width/ratio) * 1.25;
                return (int)ratio;
            }
        }

        // Returns 0 when the context is null or has no window manager.
        return 0;
    }
}
