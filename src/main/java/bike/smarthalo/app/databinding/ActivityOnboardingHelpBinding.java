/*
 * Gives typed access to the eight views of the activity_onboarding_help layout: four buttons,
 * three text views (a main title, a not-locking title and the helpReleasesRightAway text) and the
 * onboarding container at the root. The static inflate overloads create the view tree from this
 * layout's resource id, and the bind overloads attach to a tree that already exists. Both go
 * through the data binding library, which builds the binding and passes each view into the
 * protected constructor.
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
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Callers hold this abstract type; the instance they receive comes from the data binding library.
 */
public abstract class ActivityOnboardingHelpBinding extends ViewDataBinding {
    /**
     * The four numbered buttons are separate fields; their order follows the field names, not
     * their position on screen.
     */
    @NonNull
    public final Button helpButton1;
    @NonNull
    public final Button helpButton2;
    @NonNull
    public final Button helpButton3;
    @NonNull
    public final Button helpButton4;
    @NonNull
    public final TextView helpReleasesRightAway;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final TextView notLockingTitle;
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    /**
     * Parameters follow the field order, and the subclass must pass its views in exactly this
     * order.
     */
    protected ActivityOnboardingHelpBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button helpButton1, Button helpButton2, Button helpButton3, Button helpButton4,
        TextView helpReleasesRightAway, TextView mainTitle, TextView notLockingTitle,
        OnboardingContainerLayout onboardingContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.helpButton1 = helpButton1;
        this.helpButton2 = helpButton2;
        this.helpButton3 = helpButton3;
        this.helpButton4 = helpButton4;
        this.helpReleasesRightAway = helpReleasesRightAway;
        this.mainTitle = mainTitle;
        this.notLockingTitle = notLockingTitle;
        this.onboardingContainer = onboardingContainer;
    }
    @NonNull
    public static ActivityOnboardingHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the library's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOnboardingHelpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        // A null parent and attachToRoot false leave the root detached, with its layout_
        // attributes not applied.
        return (ActivityOnboardingHelpBinding)DataBindingUtil.<ActivityOnboardingHelpBinding>inflate(inflater, R.layout.activity_onboarding_help, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityOnboardingHelpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Lets the caller give a parent so the root's layout parameters are resolved against it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOnboardingHelpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityOnboardingHelpBinding)DataBindingUtil.<ActivityOnboardingHelpBinding>inflate(inflater, R.layout.activity_onboarding_help, root, attachToRoot, bindingComponent);
    }
    public static ActivityOnboardingHelpBinding bind(@NonNull View view) {
        // Wraps an already inflated view in a binding, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnboardingHelpBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // Passing the layout id lets the library choose the binding for the view's layout.
        return (ActivityOnboardingHelpBinding)bind(bindingComponent, view, R.layout.activity_onboarding_help);
    }
}
