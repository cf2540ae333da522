/*
 * Gives typed access to the ten views of the activity_feature_intro_spinner layout. These are a
 * ViewPager, back and next images, a feature image on a LinearLayout background, and five tab
 * images named for alarm, assistant, fitness, light and navigation. Callers obtain it by inflating
 * the layout through an inflate overload or by wrapping an existing view with bind. In both cases
 * DataBindingUtil supplies the concrete subclass. The protected constructor is the single place
 * the views are assigned, and the final fields keep those references fixed afterward.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bike.smarthalo.app.R;

public abstract class ActivityFeatureIntroSpinnerBinding extends ViewDataBinding {

    @NonNull
    public final ViewPager featureIntroPager;
    @NonNull
    public final ImageView introFeatureBackButton;
    @NonNull
    public final ImageView introFeatureImage;
    @NonNull
    public final LinearLayout introFeatureImageBg;
    @NonNull
    public final ImageView introFeatureNextButton;
    @NonNull
    public final ImageView tabAlarmFeature;
    @NonNull
    public final ImageView tabAssistantFeature;
    @NonNull
    public final ImageView tabFitnessFeature;
    @NonNull
    public final ImageView tabLightFeature;
    @NonNull
    public final ImageView tabNavFeature;
    /**
     * Subclasses supply the views in this exact order. The five tab ImageViews share a type, so a
     * swap among them would not be caught at compile time.
     */
    protected ActivityFeatureIntroSpinnerBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ViewPager featureIntroPager
        , ImageView introFeatureBackButton
        , ImageView introFeatureImage
        , LinearLayout introFeatureImageBg
        , ImageView introFeatureNextButton
        , ImageView tabAlarmFeature
        , ImageView tabAssistantFeature
        , ImageView tabFitnessFeature
        , ImageView tabLightFeature
        , ImageView tabNavFeature
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.featureIntroPager = featureIntroPager;
        this.introFeatureBackButton = introFeatureBackButton;
        this.introFeatureImage = introFeatureImage;
        this.introFeatureImageBg = introFeatureImageBg;
        this.introFeatureNextButton = introFeatureNextButton;
        this.tabAlarmFeature = tabAlarmFeature;
        this.tabAssistantFeature = tabAssistantFeature;
        this.tabFitnessFeature = tabFitnessFeature;
        this.tabLightFeature = tabLightFeature;
        this.tabNavFeature = tabNavFeature;
    }
    @NonNull
    public static ActivityFeatureIntroSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityFeatureIntroSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_feature_intro_spinner and returns the binding for its
        // root, with the type argument fixing the return type.
        return DataBindingUtil.<ActivityFeatureIntroSpinnerBinding>inflate(inflater, R.layout.activity_feature_intro_spinner, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityFeatureIntroSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the four-argument form with no parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityFeatureIntroSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityFeatureIntroSpinnerBinding>inflate(inflater, R.layout.activity_feature_intro_spinner, null, false, bindingComponent);
    }
    public static ActivityFeatureIntroSpinnerBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityFeatureIntroSpinnerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the library returns the subclass registered for
        // activity_feature_intro_spinner.
        return (ActivityFeatureIntroSpinnerBinding)bind(bindingComponent, view, R.layout.activity_feature_intro_spinner);
    }
}
