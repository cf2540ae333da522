/*
 * Gives typed access to the six views of the activity_forgot_password layout. These are an email
 * edit text with its TextInputLayout, a send button, an image layer, and a toolbar with its
 * container. A binding comes either from an inflate overload, which inflates the layout, or from
 * bind, which attaches to a view already inflated from it. Both go through DataBindingUtil, which
 * creates the concrete subclass and passes the views it found to the protected constructor. The
 * views are then held in final fields for the binding's lifetime.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bike.smarthalo.app.R;

public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {

    @NonNull
    public final TextInputEditText emailEditText;
    @NonNull
    public final TextInputLayout emailInputLayout;
    @NonNull
    public final Button sendUserButton;
    @NonNull
    public final ImageView statusBarLayer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout toolbarContainer;
    /**
     * Views arrive by position from subclasses and are stored as given, and localFieldCount goes
     * to ViewDataBinding unchanged.
     */
    protected ActivityForgotPasswordBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextInputEditText emailEditText
        , TextInputLayout emailInputLayout
        , Button sendUserButton
        , ImageView statusBarLayer
        , Toolbar toolbar
        , LinearLayout toolbarContainer
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.emailEditText = emailEditText;
        this.emailInputLayout = emailInputLayout;
        this.sendUserButton = sendUserButton;
        this.statusBarLayer = statusBarLayer;
        this.toolbar = toolbar;
        this.toolbarContainer = toolbarContainer;
    }
    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates activity_forgot_password under root, attaching it only if attachToRoot is true.
        return DataBindingUtil.<ActivityForgotPasswordBinding>inflate(inflater, R.layout.activity_forgot_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root view comes back detached for the caller to add.
        return DataBindingUtil.<ActivityForgotPasswordBinding>inflate(inflater, R.layout.activity_forgot_password, null, false, bindingComponent);
    }
    public static ActivityForgotPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityForgotPasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds to an existing view of this layout, and the cast relies on DataBindingUtil mapping
        // the layout id to this type.
        return (ActivityForgotPasswordBinding)bind(bindingComponent, view, R.layout.activity_forgot_password);
    }
}
