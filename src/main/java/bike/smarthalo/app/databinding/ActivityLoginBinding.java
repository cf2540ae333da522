/*
 * Holds one public final reference per view with an id in the login layout, each set once by the
 * subclass constructor. The static inflate overloads pass R.layout.activity_login to
 * DataBindingUtil, which returns the concrete subclass; bind wraps a view that is already
 * inflated. Every overload without a DataBindingComponent falls back to DataBindingUtil's default
 * component.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding for the login layout: email and password inputs, login button and forgot password link.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {

    @NonNull
    public final TextInputEditText emailEditText;
    @NonNull
    public final TextView forgotPasswordTextview;
    @NonNull
    public final Button loginUserButton;
    @NonNull
    public final TextInputEditText passwordEditText;
    @NonNull
    public final ImageView statusBarLayer;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityLoginBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextInputEditText emailEditText
        , TextView forgotPasswordTextview
        , Button loginUserButton
        , TextInputEditText passwordEditText
        , ImageView statusBarLayer
        , Toolbar toolbar
        ) {
        // localFieldCount tells the superclass how many observed local fields to track; the login
        // subclass passes 0.
        super(bindingComponent, root_, localFieldCount);
        this.emailEditText = emailEditText;
        this.forgotPasswordTextview = forgotPasswordTextview;
        this.loginUserButton = loginUserButton;
        this.passwordEditText = passwordEditText;
        this.statusBarLayer = statusBarLayer;
        this.toolbar = toolbar;
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The explicit generic argument types the returned binding for this layout.
        return DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, ending in an inflate with no parent and no attach.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent and attachToRoot false, so the root view has no layout params until a caller
        // adds it to a parent.
        return DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
    }
    public static ActivityLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
    }
}
