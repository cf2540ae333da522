/*
 * Defines the typed handle for the two-choice settings switch layout and how to inflate or bind
 * it. Every inflate overload resolves to DataBindingUtil.inflate on R.layout.settings_switch, and
 * the overloads without a component pass the default one. bind overloads cast the binding of an
 * existing root view. The subclass supplies the five views to the protected constructor, which
 * stores them in final fields for callers to style each choice.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding for the two-choice settings switch: the layout the switch is added to, and the icon and
 * text of each choice.
 */
public abstract class SettingsSwitchBinding extends ViewDataBinding {

    /**
     * Left and right each have an icon and a text field, so callers update both views of a choice
     * together.
     */
    @NonNull
    public final ImageView leftButtonIcon;
    @NonNull
    public final TextView leftButtonText;
    @NonNull
    public final ImageView rightButtonIcon;
    @NonNull
    public final TextView rightButtonText;
    /**
     * This is the view with id switch_layout, not the layout's root; the root stays private in the
     * subclass.
     */
    @NonNull
    public final RelativeLayout switchLayout;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected SettingsSwitchBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView leftButtonIcon
        , TextView leftButtonText
        , ImageView rightButtonIcon
        , TextView rightButtonText
        , RelativeLayout switchLayout
        ) {
        // The base class is set up before any view field is assigned.
        super(bindingComponent, root_, localFieldCount);
        this.leftButtonIcon = leftButtonIcon;
        this.leftButtonText = leftButtonText;
        this.rightButtonIcon = rightButtonIcon;
        this.rightButtonText = rightButtonText;
        this.switchLayout = switchLayout;
    }
    @NonNull
    public static SettingsSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingsSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root only supplies layout params and the switch is not added
        // to it.
        return DataBindingUtil.<SettingsSwitchBinding>inflate(inflater, R.layout.settings_switch, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SettingsSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingsSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Null parent and false return the switch detached, for the caller to add.
        return DataBindingUtil.<SettingsSwitchBinding>inflate(inflater, R.layout.settings_switch, null, false, bindingComponent);
    }
    public static SettingsSwitchBinding bind(@NonNull View view) {
        // Uses the default component; the cast is done by the overload below.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static SettingsSwitchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (SettingsSwitchBinding)bind(bindingComponent, view, R.layout.settings_switch);
    }
}
