/*
 * A list row view with an icon, a title and an optional subtitle, built by inflating its own child
 * layout into itself. Styled attributes supply the starting icon, its tint and the title text.
 * These are applied once the child views are found in onFinishInflate, and setters then change
 * them at runtime.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

public class SearchResultItemLayout extends RelativeLayout {

    private Drawable drawable;
    private String string;
    private ImageView imageView;
    private TextView textView;
    /**
     * -1 marks no tint; init always replaces it, using the grayText colour when no attribute is
     * given.
     */
    private int imageColor = -1;
    private TextView subTextView;
    private String subString;


    public SearchResultItemLayout(Context context) {
        super(context);

        init(context, null, 0);
    }

    public SearchResultItemLayout(Context context, AttributeSet attrs ) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public SearchResultItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * Reads attribute indices 2, 1 and 0 of the styleable for the icon, the tint colour and the
     * title, falling back to the pin drawable, grayText and an empty string.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SearchResultItemLayout, defStyle, 0);

        if (a.hasValue(2)) {
            drawable = a.getDrawable(2);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.search_result_pin);
        }

        if (a.hasValue(1)) {
            imageColor = a.getColor(1,
                    ContextCompat.getColor(context, R.color.grayText));
        } else {
            imageColor = ContextCompat.getColor(context, R.color.grayText);
        }

        if (a.hasValue(0)) {
            string = a.getString(0);
        } else {
            string = "";
        }

        // The typed array must be recycled once its values are copied out; the fields keep the
        // results.
        a.recycle();

        // The child layout is attached to this view, so findViewById on this view finds the image
        // and text views.
        inflate(context, R.layout.layout_search_result_item, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handleFinishInflate();
    }

    /**
     * Public so owners can reapply the stored values; it looks the child views up again on each
     * call.
     */
    public void handleFinishInflate() {
        imageView = (ImageView) findViewById(R.id.image_view);
        textView = (TextView) findViewById(R.id.display_text);

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        if (string != null) {
            textView.setText(string);
        }

        if (imageColor != -1) {
            imageView.setColorFilter(imageColor);
        }

        updateLayout();
    }

    // region helpers

    private void updateLayout() {
        requestLayout();
        invalidate();
    }

    // endregion

    //region setters

    public void setDrawable(int drawable) {
        // A resource that resolves to null leaves the current icon in place. This setter uses
        // imageView directly, so the views must have been found first.
        Drawable newDrawable = ContextCompat.getDrawable(getContext(), drawable);

        if (newDrawable != null) {
            this.drawable = newDrawable;
            imageView.setImageDrawable(this.drawable);
            updateLayout();
        }
    }

    /**
     * Takes a colour resource id and resolves it against the current context before tinting.
     */
    public void setDrawableColor(int drawableColor) {

        // Looked up lazily so the setter also works when onFinishInflate has not run, as for a row
        // built in code.
        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.image_view);
        }
        imageColor = drawableColor;
        imageView.setColorFilter(ContextCompat.getColor(getContext(), drawableColor));
        updateLayout();
    }

    public void setString(String string) {

        if (textView == null) {
            textView = (TextView) findViewById(R.id.display_text);
        }

        this.string = string;
        // Setting a title makes the text visible again after setTitleGone.
        textView.setVisibility(VISIBLE);
        textView.setText(string);
        updateLayout();
    }

    public void setTitleGone() {
        if (textView == null) {
            textView = (TextView) findViewById(R.id.display_text);
        }

        textView.setVisibility(GONE);

        updateLayout();
    }

    public void setSubString(String subString) {
        if (subTextView == null) {
            subTextView = (TextView) findViewById(R.id.sub_display_text);
        }

        this.subString = subString;
        subTextView.setText(subString);
        updateLayout();
    }

    /**
     * Resolves a string resource id and goes through the String overload.
     */
    public void setString(int string) {
        setString(getResources().getString(string));
    }

    //endregion
}
