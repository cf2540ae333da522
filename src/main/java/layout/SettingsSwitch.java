/*
 * A two-choice settings control: left and right icon-and-label pairs from a data-binding layout,
 * with a SwitchCompat laid across them whose thumb covers half the screen width. Unchecked means
 * left and checked means right. Each state change recolours the chosen side with the content
 * colour, greys the other, and tells the registered listener unless that event was suppressed. The
 * attribute constructor reads styled attributes, builds and adds the switch, fills in icons and
 * labels, and only then attaches the change listener. Disabling makes the thumb transparent and
 * greys both sides; enabling redraws it from the stored colours.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.SettingsSwitchBinding;
import bike.smarthalo.app.helpers.SHDisplayHelper;

public class SettingsSwitch extends RelativeLayout {

    private SettingButtonEventListener SHSubscriber;
    private Context context;
    private SwitchCompat innerSwitch;
    private int controlHeight;
    private String leftText;
    private String rightText;
    private boolean isLeft;
    private int leftIcon;
    private int rightIcon;
    private int thumbColor;
    private int trackColor;
    private int contentColor;
    /**
     * Raised by setIsLeft when no event is wanted, and lowered by the change listener after one
     * change, whether the event fired or not.
     */
    private boolean shouldCancelNextEvent;


    private SettingsSwitchBinding binding;

    private enum ButtonType {
        RightButton, LeftButton
    }

    public SettingsSwitch(Context context) {
        super(context);
    }

    public SettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached straight to this layout; the binding fields used by the helpers below all come
        // from this inflation.
        binding = SettingsSwitchBinding.inflate(inflater, this, true);

        // Order matters: the switch is drawn from the attribute values, the labels need the
        // binding, and the listener comes last.
        initAttributes(attrs);
        initSwitch();
        initValues();
        initListeners();
    }

    private void initAttributes(AttributeSet attrs) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SettingsSwitch, 0, 0);

        // Defaults when an attribute is missing: height 70 (dp, converted when drawing), left
        // selected, magenta thumb, infoGray track and white content; labels may be null and icon
        // ids 0.
        controlHeight = a.getInteger(1, 70);
        isLeft = a.getBoolean(2, true);
        thumbColor = a.getColor(7, Color.MAGENTA);
        trackColor = a.getColor(8, ContextCompat.getColor(context, R.color.infoGray));
        contentColor = a.getColor(0, Color.WHITE);
        rightText = a.getString(6);
        leftText = a.getString(4);
        rightIcon = a.getResourceId(5, 0);
        leftIcon = a.getResourceId(3, 0);
        a.recycle();
    }

    // region button helper functions

    private void setButtonLeft() {
        enableButton(ButtonType.LeftButton);
        disableButton(ButtonType.RightButton);
    }

    private void setButtonRight() {
        enableButton(ButtonType.RightButton);
        disableButton(ButtonType.LeftButton);
    }

    private void disableButton(ButtonType buttonType) {
        ImageView iconView = buttonType == ButtonType.LeftButton ? binding.leftButtonIcon : binding.rightButtonIcon;
        TextView titleView = buttonType == ButtonType.LeftButton ? binding.leftButtonText : binding.rightButtonText;

        SHDisplayHelper.setIconGray(iconView);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.settingsTextNotSelected));
    }

    private void enableButton(ButtonType buttonType) {
        ImageView iconView = buttonType == ButtonType.LeftButton ? binding.leftButtonIcon : binding.rightButtonIcon;
        TextView textView = buttonType == ButtonType.LeftButton ? binding.leftButtonText : binding.rightButtonText;

        //set icon color
        if (contentColor == ContextCompat.getColor(context, R.color.veryWhite)) {
            SHDisplayHelper.setIconWhite(iconView);
        } else {
            iconView.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);
        }

        //set text color
        textView.setTextColor(contentColor);
    }

    // endregion

    public void initSwitch() {
        // Drawables and size are set by drawSwitch before the switch is added to switchLayout.
        innerSwitch = new SwitchCompat(context);
        drawSwitch();
        binding.switchLayout.addView(innerSwitch);
    }


    private void drawSwitch() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Min width is the full screen width, so the switch spans the row and the half-width thumb
        // covers one of the two sides.
        innerSwitch.setSwitchMinWidth(screenWidth);

        // Set Thumb
        float radius = SHDisplayHelper.getPxFromDp(getContext(), 7);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
        // here all 7 dp.
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius}; // radius for the outer shape
        RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRect);
        ShapeDrawable drawableTrack = new ShapeDrawable(new RectShape());
        // Example: on a 1080 px wide screen the thumb is 540 px wide, and its height is
        // controlHeight dp in pixels.
        int height = SHDisplayHelper.getPxFromDp(context, controlHeight);

        drawable.setIntrinsicWidth(screenWidth / 2);
        drawable.setIntrinsicHeight(height);

        drawable.getPaint().setColor(thumbColor);
        drawableTrack.getPaint().setColor(trackColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Both states use the same drawable, so the thumb keeps thumbColor whether checked or not.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
        stateListDrawable.addState(new int[]{}, drawable);
        innerSwitch.setThumbDrawable(stateListDrawable);
        innerSwitch.setTrackDrawable(drawableTrack);

        RelativeLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        innerSwitch.setLayoutParams(params);
    }

    private void initValues() {
        binding.leftButtonIcon.setImageResource(leftIcon);
        binding.rightButtonIcon.setImageResource(rightIcon);

        binding.leftButtonText.setText(leftText);
        binding.rightButtonText.setText(rightText);

        if (isLeft) {
            setButtonLeft();
        } else {
            setButtonRight();
        }
    }

    private void initListeners() {
        final SettingsSwitch settings = this;

        innerSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // Checked maps to the right side and unchecked to the left; the colours change even
            // when the event is suppressed.
            if (isChecked) {
                settings.setButtonRight();
                if (SHSubscriber != null && !shouldCancelNextEvent) {
                    SHSubscriber.onRightButtonPressed();
                }
            } else {
                settings.setButtonLeft();
                if (SHSubscriber != null && !shouldCancelNextEvent) {
                    SHSubscriber.onLeftButtonPressed();
                }
            }

            // Lowered after every change so a suppression covers exactly one event.
            shouldCancelNextEvent = false;
        });
    }

    public void setListeners(SettingButtonEventListener settingButtonEventListener) {
        // Replaces any earlier listener; null stops notifications.
        SHSubscriber = settingButtonEventListener;
    }

    public void setIsLeft(boolean isLeft) {
        // Same as setIsLeft(isLeft, true), so the listener hears about the change when the state
        // actually flips.
        setIsLeft(isLeft, true);
    }

    public void setIsLeft(boolean isLeft, boolean withEvent) {
        // Does nothing when no switch was built.
        if (innerSwitch != null) {
            // Armed only when the checked state changes, since only then does a listener fire to
            // clear it.
            shouldCancelNextEvent = !withEvent && innerSwitch.isChecked() == isLeft;
            // Example: with the switch unchecked (left), setIsLeft(false, false) raises the flag
            // and checks the switch, and the listener recolours to the right side without
            // notifying.
            innerSwitch.setChecked(!isLeft);
        }
    }

    private void disableThumb() {
        // Same geometry as drawSwitch, but the fill is transparent and the track is left as it
        // was.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Set Thumb
        float radius = SHDisplayHelper.getPxFromDp(getContext(), 7);
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius}; // radius for the outer shape
        RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRect);
        int height = SHDisplayHelper.getPxFromDp(context, controlHeight);

        drawable.setIntrinsicWidth(screenWidth / 2);
        drawable.setIntrinsicHeight(height);

        drawable.getPaint().setColor(ContextCompat.getColor(context, android.R.color.transparent));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
        stateListDrawable.addState(new int[]{}, drawable);

        innerSwitch.setThumbDrawable(stateListDrawable);
    }

    public void enableSwitch(boolean isLeft) {
        innerSwitch.setEnabled(true);
        // Redraws the thumb with thumbColor, undoing disableThumb; the checked state is not
        // changed, and only the side colours follow the argument.
        drawSwitch();

        if (isLeft) {
            setButtonLeft();
        } else {
            setButtonRight();
        }
    }

    public void disableSwitch() {
        // Stops the user toggling it; setIsLeft can still change the checked state in code.
        innerSwitch.setEnabled(false);

        disableThumb();

        // Both sides are greyed, so no side shows as selected until enableSwitch.
        disableButton(ButtonType.LeftButton);
        disableButton(ButtonType.RightButton);
    }


    /**
     * Interface implemented by classes that subscribe to button tapping events.
     */
    public interface SettingButtonEventListener {
        void onLeftButtonPressed();

        void onRightButtonPressed();
    }
}
