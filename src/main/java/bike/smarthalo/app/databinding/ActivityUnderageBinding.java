/*
 * Gives typed access to the views of the underage layout and the static ways to build its binding.
 * The inflate overloads end in DataBindingUtil.inflate for activity_underage, supplying the
 * default binding component when none is passed. bind attaches to a view already inflated from
 * that layout. The protected constructor only stores the nine views the subclass hands it, and
 * since the fields are final they stay fixed for the binding's life.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Binding for the underage pages: birthday entry, under-16 notice and thank-you page inside the
 * onboarding container.
 */
public abstract class ActivityUnderageBinding extends ViewDataBinding {

    /**
     * This is a RelativeLayout, not a Button; its label is the separate confirmButtonText view.
     */
    @NonNull
    public final RelativeLayout confirmButton;
    @NonNull
    public final TextView confirmButtonText;
    @NonNull
    public final TextView dateOfBirth;
    @NonNull
    public final TextView introDescription;
    @NonNull
    public final LinearLayout introPage;
    @NonNull
    public final LinearLayout not16Page;
    @NonNull
    public final Button okButton;
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    @NonNull
    public final LinearLayout thankYouPage;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityUnderageBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , RelativeLayout confirmButton
        , TextView confirmButtonText
        , TextView dateOfBirth
        , TextView introDescription
        , LinearLayout introPage
        , LinearLayout not16Page
        , Button okButton
        , OnboardingContainerLayout onboardingContainer
        , LinearLayout thankYouPage
        ) {
        // Passes localFieldCount straight to the base class unchanged.
        super(bindingComponent, root_, localFieldCount);
        this.confirmButton = confirmButton;
        this.confirmButtonText = confirmButtonText;
        this.dateOfBirth = dateOfBirth;
        this.introDescription = introDescription;
        this.introPage = introPage;
        this.not16Page = not16Page;
        this.okButton = okButton;
        this.onboardingContainer = onboardingContainer;
        this.thankYouPage = thankYouPage;
    }
    @NonNull
    public static ActivityUnderageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a non-null root and attachToRoot false, root only supplies layout parameters and the
     * view is not added to it.
     */
    @NonNull
    public static ActivityUnderageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityUnderageBinding>inflate(inflater, R.layout.activity_underage, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityUnderageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent is given, so the view comes back detached and without parent layout parameters.
     */
    @NonNull
    public static ActivityUnderageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityUnderageBinding>inflate(inflater, R.layout.activity_underage, null, false, bindingComponent);
    }
    /**
     * Delegates to the two-argument bind with the default component.
     */
    public static ActivityUnderageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityUnderageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityUnderageBinding)bind(bindingComponent, view, R.layout.activity_underage);
    }
}
