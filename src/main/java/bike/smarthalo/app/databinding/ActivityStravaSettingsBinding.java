/*
 * Holds typed references to the views of the Strava settings layout and offers static factories
 * for them. All inflate overloads route to DataBindingUtil.inflate with the
 * activity_strava_settings layout, filling in the default binding component when none is passed.
 * bind wraps a view already inflated from that layout. The protected constructor stores the views
 * the subclass found, and because the fields are final they cannot be swapped afterwards.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding for the Strava settings layout: profile picture and name, automatic upload switch with
 * its description, and the disconnect button.
 */
public abstract class ActivityStravaSettingsBinding extends ViewDataBinding {

    @NonNull
    public final Switch autoUploadSwitch;
    @NonNull
    public final Button disconnectAccount;
    @NonNull
    public final ImageView profilePicture;
    @NonNull
    public final TextView rideUploadDescription;
    @NonNull
    public final ImageView statusBarLayer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView userName;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityStravaSettingsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , Switch autoUploadSwitch
        , Button disconnectAccount
        , ImageView profilePicture
        , TextView rideUploadDescription
        , ImageView statusBarLayer
        , Toolbar toolbar
        , TextView userName
        ) {
        // The subclass passes 0 here because it observes no fields.
        super(bindingComponent, root_, localFieldCount);
        this.autoUploadSwitch = autoUploadSwitch;
        this.disconnectAccount = disconnectAccount;
        this.profilePicture = profilePicture;
        this.rideUploadDescription = rideUploadDescription;
        this.statusBarLayer = statusBarLayer;
        this.toolbar = toolbar;
        this.userName = userName;
    }
    /**
     * Delegates to the four-argument overload with the default component.
     */
    @NonNull
    public static ActivityStravaSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a non-null root and attachToRoot false, root only lends its layout parameters and the
     * view is not added to it.
     */
    @NonNull
    public static ActivityStravaSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityStravaSettingsBinding>inflate(inflater, R.layout.activity_strava_settings, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityStravaSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent is given, so the view is returned detached and without parent layout parameters.
     */
    @NonNull
    public static ActivityStravaSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityStravaSettingsBinding>inflate(inflater, R.layout.activity_strava_settings, null, false, bindingComponent);
    }
    /**
     * Looks up the default component and delegates to the two-argument bind.
     */
    public static ActivityStravaSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityStravaSettingsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityStravaSettingsBinding)bind(bindingComponent, view, R.layout.activity_strava_settings);
    }
}
