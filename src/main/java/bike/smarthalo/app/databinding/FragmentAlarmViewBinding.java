/*
 * Declares the typed view fields for the alarm layout and the static ways to obtain them. The
 * inflate overloads build the view tree from R.layout.fragment_alarm_view, and the bind overloads
 * attach to an existing root. Every overload without a component passes DataBindingUtil's default
 * one. All paths end in DataBindingUtil, which produces the concrete subclass that fills these
 * fields.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.SettingsSwitch;
import layout.statusBar.StatusBarLayout;

/**
 * Binding for the alarm tab: status bar, severity switch, the five tap code icons and the alarm
 * recap.
 */
public abstract class FragmentAlarmViewBinding extends ViewDataBinding {

    /**
     * Every view field is final and set once in the constructor, so callers can read the views
     * directly without a lookup.
     */
    @NonNull
    public final StatusBarLayout alarmStatusBar;
    @NonNull
    public final Button changeTapcode;
    @NonNull
    public final TextView recapDescription;
    @NonNull
    public final TextView recapTile;
    @NonNull
    public final SettingsSwitch severitySwitch;
    @NonNull
    public final ImageView tap1;
    @NonNull
    public final ImageView tap2;
    @NonNull
    public final ImageView tap3;
    @NonNull
    public final ImageView tap4;
    @NonNull
    public final ImageView tap5;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected FragmentAlarmViewBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , StatusBarLayout alarmStatusBar
        , Button changeTapcode
        , TextView recapDescription
        , TextView recapTile
        , SettingsSwitch severitySwitch
        , ImageView tap1
        , ImageView tap2
        , ImageView tap3
        , ImageView tap4
        , ImageView tap5
        ) {
        // localFieldCount is the number of observable fields the base class tracks; the subclass
        // passes 0.
        super(bindingComponent, root_, localFieldCount);
        this.alarmStatusBar = alarmStatusBar;
        this.changeTapcode = changeTapcode;
        this.recapDescription = recapDescription;
        this.recapTile = recapTile;
        this.severitySwitch = severitySwitch;
        this.tap1 = tap1;
        this.tap2 = tap2;
        this.tap3 = tap3;
        this.tap4 = tap4;
        this.tap5 = tap5;
    }
    @NonNull
    public static FragmentAlarmViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and forwards, so every inflate overload shares one path
        // for each attach mode.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAlarmViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Adds the inflated tree to root only when attachToRoot is true; with false, root only
        // supplies layout parameters.
        return DataBindingUtil.<FragmentAlarmViewBinding>inflate(inflater, R.layout.fragment_alarm_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentAlarmViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAlarmViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent and no attach, the returned root view stands alone and has to be added to
        // a hierarchy by the caller.
        return DataBindingUtil.<FragmentAlarmViewBinding>inflate(inflater, R.layout.fragment_alarm_view, null, false, bindingComponent);
    }
    public static FragmentAlarmViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static FragmentAlarmViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil returns the binding already attached to this view if there is one,
        // otherwise it creates one.
        return (FragmentAlarmViewBinding)bind(bindingComponent, view, R.layout.fragment_alarm_view);
    }
}
