/*
 * Gives typed access to the seventeen views of the activity_onboarding_fitness layout: a gender
 * spinner, height and weight edit fields, a unit switch for each with its pair of unit labels,
 * descriptive texts, two images, a skip text and the onboarding container at the root. The static
 * inflate and bind overloads pass this layout's resource id to the data binding library, which
 * returns a binding whose constructor receives each view. Callers then read the public final
 * fields directly instead of calling findViewById.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Abstract so that callers depend only on the view fields; the data binding library supplies the
 * concrete instance for this layout.
 */
public abstract class ActivityOnboardingFitnessBinding extends ViewDataBinding {
    /**
     * Each view field is final and assigned once in the constructor, so it points at the same view
     * instance for the binding's whole life.
     */
    @NonNull
    public final TextView fitnessDescriptionText;
    @NonNull
    public final LinearLayout fitnessHeight;
    @NonNull
    public final TextView fitnessReasonToUse;
    @NonNull
    public final ImageView fitnessSetupCompleteImageView;
    @NonNull
    public final ImageView fitnessSetupStart;
    @NonNull
    public final Spinner fitnessUserGenderSpinner;
    @NonNull
    public final LinearLayout fitnessWeight;
    @NonNull
    public final EditText heightEditText;
    /**
     * heightLabelCm and heightLabelFt are separate views placed beside heightSwitch;
     * weightLabelKgs and weightLabelLbs play the same part for weightSwitch.
     */
    @NonNull
    public final TextView heightLabelCm;
    @NonNull
    public final TextView heightLabelFt;
    @NonNull
    public final Switch heightSwitch;
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    @NonNull
    public final TextView skipFitnessInfo;
    @NonNull
    public final EditText weightEditText;
    @NonNull
    public final TextView weightLabelKgs;
    @NonNull
    public final TextView weightLabelLbs;
    @NonNull
    public final Switch weightSwitch;
    /**
     * The argument order must match the casts in the subclass constructor; _localFieldCount is how
     * many observable fields the binding tracks, and the super call must run before any view is
     * stored.
     */
    protected ActivityOnboardingFitnessBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView fitnessDescriptionText, LinearLayout fitnessHeight, TextView fitnessReasonToUse,
        ImageView fitnessSetupCompleteImageView, ImageView fitnessSetupStart, Spinner fitnessUserGenderSpinner,
        LinearLayout fitnessWeight, EditText heightEditText, TextView heightLabelCm, TextView heightLabelFt,
        Switch heightSwitch, OnboardingContainerLayout onboardingContainer, TextView skipFitnessInfo,
        EditText weightEditText, TextView weightLabelKgs, TextView weightLabelLbs, Switch weightSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fitnessDescriptionText = fitnessDescriptionText;
        this.fitnessHeight = fitnessHeight;
        this.fitnessReasonToUse = fitnessReasonToUse;
        this.fitnessSetupCompleteImageView = fitnessSetupCompleteImageView;
        this.fitnessSetupStart = fitnessSetupStart;
        this.fitnessUserGenderSpinner = fitnessUserGenderSpinner;
        this.fitnessWeight = fitnessWeight;
        this.heightEditText = heightEditText;
        this.heightLabelCm = heightLabelCm;
        this.heightLabelFt = heightLabelFt;
        this.heightSwitch = heightSwitch;
        this.onboardingContainer = onboardingContainer;
        this.skipFitnessInfo = skipFitnessInfo;
        this.weightEditText = weightEditText;
        this.weightLabelKgs = weightLabelKgs;
        this.weightLabelLbs = weightLabelLbs;
        this.weightSwitch = weightSwitch;
    }
    /**
     * Uses the library's default binding component, so any custom binding adapters it supplies
     * apply to this layout.
     */
    @NonNull
    public static ActivityOnboardingFitnessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOnboardingFitnessBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the views are created detached, and the
        // root's layout_ attributes are not resolved against any parent.
        return (ActivityOnboardingFitnessBinding)DataBindingUtil.<ActivityOnboardingFitnessBinding>inflate(inflater, R.layout.activity_onboarding_fitness, null, false, bindingComponent);
    }
    /**
     * Inflates against a parent so the root's layout parameters are resolved; with attachToRoot
     * true the root is also added to that parent.
     */
    @NonNull
    public static ActivityOnboardingFitnessBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOnboardingFitnessBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityOnboardingFitnessBinding)DataBindingUtil.<ActivityOnboardingFitnessBinding>inflate(inflater, R.layout.activity_onboarding_fitness, root, attachToRoot, bindingComponent);
    }
    /**
     * Binds a view tree that is already inflated from this layout instead of creating a new one.
     */
    public static ActivityOnboardingFitnessBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnboardingFitnessBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // The layout id tells the binding machinery which binding to build for the view; a view
        // not inflated from this layout cannot be bound this way.
        return (ActivityOnboardingFitnessBinding)bind(bindingComponent, view, R.layout.activity_onboarding_fitness);
    }
}
