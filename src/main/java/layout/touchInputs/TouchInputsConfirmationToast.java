/*
 * Builds and shows a short, centred toast with a custom view: a rounded, partly transparent black
 * panel holding the tapcode's icon above the white description text. The icon is looked up by
 * resource name at run time, so a tapcode with no matching drawable shows the text alone.
 */
package layout.touchInputs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bike.smarthalo.app.helpers.SHDisplayHelper;

/**
 * Toast confirming a new touch input: the tapcode's icon above the feature it now triggers.
 */
public class TouchInputsConfirmationToast {

    public static void showTouchInputsConfirmationToast(Context context, String description, String tapcode) {
        // 16 dp, converted to pixels, sets the inner padding on all sides and, halved, the corner
        // radius.
        int padding = SHDisplayHelper.getPxFromDp(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        GradientDrawable background = new GradientDrawable();
        // The top byte of this ARGB value is the alpha, so the black panel is partly see-through.
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);

        // Same drawable naming as the touch input list, for example "LL" uses touch_input_ll.
        int icon = context.getResources().getIdentifier("touch_input_" + tapcode.toLowerCase(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and the image view is then left
        // out rather than shown empty.
        if (icon != 0) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            layout.addView(iconView);
        }

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        layout.addView(descriptionView);

        // A toast built with new and given a view through setView shows that layout instead of the
        // standard text toast.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
