/*
 * Gives typed access to the two views of the terms and conditions layout and the static ways to
 * build a binding for it. The inflate overloads fall through to DataBindingUtil.inflate for
 * activity_terms_and_condition, supplying the default component when the caller gives none. bind
 * attaches to a view already inflated from that layout. The protected constructor only stores the
 * two views the subclass hands to it.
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

import layout.onboarding.OnboardingContainerLayout;

/**
 * Binding for the terms and conditions layout: the onboarding container root and the link to
 * the full text.
 */
public abstract class ActivityTermsAndConditionBinding extends ViewDataBinding {

    /**
     * The layout's root view, which the subclass takes from slot 0.
     */
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    @NonNull
    public final TextView termsAndConditionLink;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityTermsAndConditionBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , OnboardingContainerLayout onboardingContainer
        , TextView termsAndConditionLink
        ) {
        // The subclass passes 0 here because it observes no fields.
        super(bindingComponent, root_, localFieldCount);
        this.onboardingContainer = onboardingContainer;
        this.termsAndConditionLink = termsAndConditionLink;
    }
    @NonNull
    public static ActivityTermsAndConditionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a non-null root and attachToRoot false, root only supplies layout parameters and the
     * view is not added to it.
     */
    @NonNull
    public static ActivityTermsAndConditionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityTermsAndConditionBinding>inflate(inflater, R.layout.activity_terms_and_condition, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityTermsAndConditionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent is given, so the view comes back detached and without parent layout parameters.
     */
    @NonNull
    public static ActivityTermsAndConditionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityTermsAndConditionBinding>inflate(inflater, R.layout.activity_terms_and_condition, null, false, bindingComponent);
    }
    /**
     * Delegates to the two-argument bind with the default component.
     */
    public static ActivityTermsAndConditionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityTermsAndConditionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityTermsAndConditionBinding)bind(bindingComponent, view, R.layout.activity_terms_and_condition);
    }
}
