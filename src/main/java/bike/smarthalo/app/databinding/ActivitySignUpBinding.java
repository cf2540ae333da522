/*
 * Defines the typed view handles of the sign-up layout and the static ways to obtain them. Every
 * inflate overload ends in DataBindingUtil.inflate for the activity_sign_up layout, using the
 * default binding component when none is given. bind attaches to a view already inflated from that
 * layout. The subclass finds the views and passes them to the protected constructor, which only
 * stores them in final fields, so they stay fixed for the binding's life.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Binding for the sign-up layout: the onboarding container root and the views of each page.
 */
public abstract class ActivitySignUpBinding extends ViewDataBinding {

    @NonNull
    public final TextView birthdayText;
    @NonNull
    public final EditText emailEditText;
    @NonNull
    public final EditText firstNameEditText;
    @NonNull
    public final EditText lastNameEditText;
    /**
     * The layout's root view, which the subclass takes from binding slot 0.
     */
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    @NonNull
    public final EditText passwordEditText;
    @NonNull
    public final ImageView signUpCompleteImage;
    @NonNull
    public final TextView signUpDescriptionText;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivitySignUpBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView birthdayText
        , EditText emailEditText
        , EditText firstNameEditText
        , EditText lastNameEditText
        , OnboardingContainerLayout onboardingContainer
        , EditText passwordEditText
        , ImageView signUpCompleteImage
        , TextView signUpDescriptionText
        ) {
        // The subclass passes 0 here because it observes no fields.
        super(bindingComponent, root_, localFieldCount);
        this.birthdayText = birthdayText;
        this.emailEditText = emailEditText;
        this.firstNameEditText = firstNameEditText;
        this.lastNameEditText = lastNameEditText;
        this.onboardingContainer = onboardingContainer;
        this.passwordEditText = passwordEditText;
        this.signUpCompleteImage = signUpCompleteImage;
        this.signUpDescriptionText = signUpDescriptionText;
    }
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a non-null root and attachToRoot false, root only supplies layout parameters and the
     * new view is not added to it.
     */
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivitySignUpBinding>inflate(inflater, R.layout.activity_sign_up, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the root view gets no parent layout parameters and stays
     * detached until the caller adds it.
     */
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivitySignUpBinding>inflate(inflater, R.layout.activity_sign_up, null, false, bindingComponent);
    }
    /**
     * Supplies the default component, as the inflate overloads that take no component do.
     */
    public static ActivitySignUpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivitySignUpBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivitySignUpBinding)bind(bindingComponent, view, R.layout.activity_sign_up);
    }
}
