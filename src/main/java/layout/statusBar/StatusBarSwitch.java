/*
 * Draws a two-state switch itself and turns taps into on/off callbacks. initialize is expected
 * before use: it stores the colors, turns the two icon resource ids into drawables, keeps the
 * listener and sets the starting state. A tap flips isChecked first, then asks the listener, and
 * flips it back if the listener refuses. onMeasure falls back to a fixed dp size. onDraw reads
 * isChecked on every pass, which is why each state change calls invalidate.
 */
package layout.statusBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import bike.smarthalo.app.helpers.SHDisplayHelper;

/**
 * On/off switch of a status bar: a pill in the theme color when on and the off color when off,
 * with a white thumb carrying the on or off icon. Only a tap notifies the listener; setChecked
 * changes the visuals alone.
 */
public class StatusBarSwitch extends View
{
    /**
     * Each callback returns true to refuse the change, which puts the switch back.
     */
    public interface StatusBarSwitchEventListener
    {
        boolean onTurnedOn();

        boolean onTurnedOff();
    }

    /**
     * One paint is reused for the pill and the thumb. onDraw sets its color before each shape, so
     * no color carries over from the previous shape or frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These defaults hold until initialize replaces them, so a switch drawn before initialize
     * still shows colors.
     */
    private int offColor = Color.GRAY;
    private int themeColor = Color.MAGENTA;
    private Drawable offIcon;
    private Drawable onIcon;
    private StatusBarSwitchEventListener listener;
    private boolean isChecked;

    public StatusBarSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Every click goes through toggle, which returns at once while no listener is set, so taps
        // do nothing until initialize has supplied one.
        setOnClickListener(view -> toggle());
    }

    public void initialize(Context context, int offColor, int themeColor, int offIconId, int onIconId,
                           StatusBarSwitchEventListener listener, boolean switchOn)
    {
        this.offColor = offColor;
        this.themeColor = themeColor;
        // A resource id of 0 means no icon. The drawable is then null and onDraw skips the icon.
        this.offIcon = (offIconId != 0) ? ContextCompat.getDrawable(context, offIconId) : null;
        this.onIcon = (onIconId != 0) ? ContextCompat.getDrawable(context, onIconId) : null;
        this.listener = listener;
        setChecked(switchOn);
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
        invalidate();
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    private void toggle()
    {
        if (listener == null) {
            return;
        }
        // The state flips before the callback, so the listener reads the new value from isChecked.
        // For example, when off and tapped, isChecked becomes true and onTurnedOn runs; a true
        // result flips it back to false.
        setChecked(!isChecked);

        boolean isRefused = isChecked ? listener.onTurnedOn() : listener.onTurnedOff();
        if (isRefused) {
            setChecked(!isChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Without a size from the layout the switch is 56 x 30 dp.
        setMeasuredDimension(
                resolveSize(SHDisplayHelper.getPxFromDp(getContext(), 56), widthMeasureSpec),
                resolveSize(SHDisplayHelper.getPxFromDp(getContext(), 30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float width = getWidth();
        float radius = getHeight() / 2f;

        paint.setColor(isChecked ? themeColor : offColor);
        canvas.drawRoundRect(0, 0, width, getHeight(), radius, radius, paint);

        // The thumb sits at the right end when on and the left end when off.
        float thumbRadius = radius * 0.85f;
        // Putting the centre one pill radius from the end keeps the thumb inside the rounded cap.
        // With a 60 x 30 px view the radius is 15, so the thumb centre is at x 45 when on and x 15
        // when off.
        float thumbCenterX = isChecked ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbCenterX, radius, thumbRadius, paint);

        Drawable icon = isChecked ? onIcon : offIcon;
        if (icon != null) {
            // The icon is a square reaching 0.6 of the thumb radius on each side of the centre.
            // With radius 15 the thumb radius is 12.75, and the half size is 7.65, truncated to 7.
            int iconHalfSize = (int) (thumbRadius * 0.6f);
            icon.setBounds((int) thumbCenterX - iconHalfSize, (int) radius - iconHalfSize,
                    (int) thumbCenterX + iconHalfSize, (int) radius + iconHalfSize);
            icon.draw(canvas);
        }
    }
}
