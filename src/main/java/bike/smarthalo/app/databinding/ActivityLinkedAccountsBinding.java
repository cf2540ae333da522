/*
 * Holds one public final reference per view with an id in the linked accounts layout, all set once
 * by the subclass constructor and never reassigned. The static inflate overloads hand
 * R.layout.activity_linked_accounts to DataBindingUtil, which builds the concrete subclass. The
 * bind overloads wrap a view that is already inflated. Overloads without a DataBindingComponent
 * fill in DataBindingUtil's default one.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding for the linked accounts layout: the account list with its Strava row, and the Strava
 * connect page that slides in over it.
 */
public abstract class ActivityLinkedAccountsBinding extends ViewDataBinding {

    @NonNull
    public final Button connectToStrava;
    @NonNull
    public final LinearLayout connectToStravaDescription;
    @NonNull
    public final LinearLayout linkedAccountsList;
    @NonNull
    public final ImageView statusBarLayer;
    @NonNull
    public final TextView stravaAccountState;
    @NonNull
    public final RelativeLayout stravaItem;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityLinkedAccountsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , Button connectToStrava
        , LinearLayout connectToStravaDescription
        , LinearLayout linkedAccountsList
        , ImageView statusBarLayer
        , TextView stravaAccountState
        , RelativeLayout stravaItem
        , Toolbar toolbar
        ) {
        // localFieldCount is the number of observed local fields the superclass tracks; the
        // subclass in this layout passes 0.
        super(bindingComponent, root_, localFieldCount);
        this.connectToStrava = connectToStrava;
        this.connectToStravaDescription = connectToStravaDescription;
        this.linkedAccountsList = linkedAccountsList;
        this.statusBarLayer = statusBarLayer;
        this.stravaAccountState = stravaAccountState;
        this.stravaItem = stravaItem;
        this.toolbar = toolbar;
    }
    @NonNull
    public static ActivityLinkedAccountsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLinkedAccountsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Returns the binding for the inflated layout, typed by the explicit generic argument.
        return DataBindingUtil.<ActivityLinkedAccountsBinding>inflate(inflater, R.layout.activity_linked_accounts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityLinkedAccountsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and attachToRoot false, through the overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLinkedAccountsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent and no attach, the returned root view has no layout params until a caller
        // adds it somewhere.
        return DataBindingUtil.<ActivityLinkedAccountsBinding>inflate(inflater, R.layout.activity_linked_accounts, null, false, bindingComponent);
    }
    public static ActivityLinkedAccountsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityLinkedAccountsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityLinkedAccountsBinding)bind(bindingComponent, view, R.layout.activity_linked_accounts);
    }
}
