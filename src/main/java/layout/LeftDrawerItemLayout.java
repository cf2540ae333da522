/*
 * Compound drawer row that inflates its own layout and fills an icon and label from XML
 * attributes, whichever of the three constructors the framework uses.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

public class LeftDrawerItemLayout extends RelativeLayout {
    public LeftDrawerItemLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LeftDrawerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LeftDrawerItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.left_drawer_item_layout, this);

        ImageView iconImageView = (ImageView) findViewById(R.id.image_view);
        TextView textView = (TextView) findViewById(R.id.text_view);

        // Attributes are read by index within the LeftDrawerItemLayout styleable. Index 0 is the
        // icon resource, 0 when absent, and index 1 is the label, null when absent. The array is
        // recycled once both are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftDrawerItemLayout, 0, 0);
        int icon = typedArray.getResourceId(0, 0);
        String text = typedArray.getString(1);
        iconImageView.setImageResource(icon);
        textView.setText(text);

        typedArray.recycle();
    }
}
