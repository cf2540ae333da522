/*
 * Builds a help card header row from XML. The constructor inflates the bound layout into this view
 * and reads a title and a color from the view's styled attributes. The title goes into the header
 * text, and the color paints both side borders.
 */
package layout.statusBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.HelpCardItemHeaderBinding;

public class HelpCardItemHeader extends LinearLayout
{
    private HelpCardItemHeaderBinding binding;

    public HelpCardItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation has to come first, because initContent writes into the binding that it
        // creates.
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HelpCardItemHeader, 0, 0);

        // Index 1 of the styleable is the border color, and it falls back to magenta when unset.
        // Index 0 is the title, which is null when unset.
        int color = typedArray.getColor(1, Color.MAGENTA);
        String title = typedArray.getString(0);

        initContent(color, title);

        typedArray.recycle();
    }

    private void initContent(int color, String title)
    {
        binding.header.setText(title);
        binding.leftBorder.setBackgroundColor(color);
        binding.rightBorder.setBackgroundColor(color);
    }

    private void initView(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = HelpCardItemHeaderBinding.inflate(layoutInflater, this, true);
    }
}
