/*
 * Declares the typed view fields for the assistant layout and the static entry points that produce
 * them. inflate builds a new tree from R.layout.fragment_assistant_view, and bind wraps an
 * existing one. Overloads without a component fill in DataBindingUtil's default, so each pair
 * reaches DataBindingUtil with the same arguments apart from the component.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import bike.smarthalo.app.R;

import layout.SettingsSwitch;
import layout.statusBar.StatusBarLayout;

/**
 * Binding for the assistant tab: status bar, sound switch, volume bar and the buttons to the touch
 * input and notification pages.
 */
public abstract class FragmentAssistantViewBinding extends ViewDataBinding {

    /**
     * Fields are set once by the constructor from views the subclass found in the tree, and are
     * never reassigned.
     */
    @NonNull
    public final RelativeLayout assistantNotificationsPageButton;
    @NonNull
    public final SettingsSwitch assistantSoundsSwitch;
    @NonNull
    public final StatusBarLayout assistantStatusBar;
    @NonNull
    public final SeekBar assistantVolume;
    @NonNull
    public final RelativeLayout touchInputPageButton;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected FragmentAssistantViewBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , RelativeLayout assistantNotificationsPageButton
        , SettingsSwitch assistantSoundsSwitch
        , StatusBarLayout assistantStatusBar
        , SeekBar assistantVolume
        , RelativeLayout touchInputPageButton
        ) {
        // The base constructor must run first. localFieldCount, which is 0 from the subclass, is
        // how many observable fields it tracks.
        super(bindingComponent, root_, localFieldCount);
        this.assistantNotificationsPageButton = assistantNotificationsPageButton;
        this.assistantSoundsSwitch = assistantSoundsSwitch;
        this.assistantStatusBar = assistantStatusBar;
        this.assistantVolume = assistantVolume;
        this.touchInputPageButton = touchInputPageButton;
    }
    @NonNull
    public static FragmentAssistantViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and forwards to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAssistantViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is false, root is only used to give the inflated root its layout
        // parameters.
        return DataBindingUtil.<FragmentAssistantViewBinding>inflate(inflater, R.layout.fragment_assistant_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentAssistantViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAssistantViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the root view is returned unattached and gets no parent layout
        // parameters.
        return DataBindingUtil.<FragmentAssistantViewBinding>inflate(inflater, R.layout.fragment_assistant_view, null, false, bindingComponent);
    }
    public static FragmentAssistantViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static FragmentAssistantViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil returns a binding already set on this view, or creates a new one.
        return (FragmentAssistantViewBinding)bind(bindingComponent, view, R.layout.fragment_assistant_view);
    }
}
