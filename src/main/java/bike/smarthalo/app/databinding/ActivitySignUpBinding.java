package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bike.smarthalo.app.R;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Binding for the sign-up layout; only the onboarding container root has an id.
 */
public abstract class ActivitySignUpBinding extends ViewDataBinding {

    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivitySignUpBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , OnboardingContainerLayout onboardingContainer
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.onboardingContainer = onboardingContainer;
    }
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivitySignUpBinding>inflate(inflater, R.layout.activity_sign_up, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivitySignUpBinding>inflate(inflater, R.layout.activity_sign_up, null, false, bindingComponent);
    }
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
