/*
 * Defines the typed handle for the help card header layout and the static ways to obtain one. All
 * inflate overloads end in DataBindingUtil.inflate with R.layout.help_card_item_header, and the
 * overloads without a component fill in the default one. The bind overloads attach to views that
 * already exist. The concrete subclass maps the views and passes them to the protected
 * constructor, which stores them in final fields that callers read directly.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding for the help card header, a merge layout of three roots: left border, title, right
 * border.
 */
public abstract class HelpCardItemHeaderBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor and never reassigned, so it stays valid for the life of the
     * binding.
     */
    @NonNull
    public final TextView header;
    @NonNull
    public final View leftBorder;
    @NonNull
    public final View rightBorder;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected HelpCardItemHeaderBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView header
        , View leftBorder
        , View rightBorder
        ) {
        // The base class receives the root and the count of observable local fields before the
        // subclass's views are stored.
        super(bindingComponent, root_, localFieldCount);
        this.header = header;
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
    }
    @NonNull
    public static HelpCardItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers need not fetch it; the four-argument overload
        // does the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HelpCardItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true the inflated views are added to root; with a null root and
        // false the hierarchy is returned detached.
        return DataBindingUtil.<HelpCardItemHeaderBinding>inflate(inflater, R.layout.help_card_item_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HelpCardItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HelpCardItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the result is never attached and gets no layout
        // params from a parent.
        return DataBindingUtil.<HelpCardItemHeaderBinding>inflate(inflater, R.layout.help_card_item_header, null, false, bindingComponent);
    }
    public static HelpCardItemHeaderBinding bind(@NonNull View view) {
        // Uses the default component and leaves the lookup and cast to the two-argument overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static HelpCardItemHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (HelpCardItemHeaderBinding)bind(bindingComponent, view, R.layout.help_card_item_header);
    }
}
