/*
 * Holds one public final reference per view with an id in the new user intro layout, including the
 * video view and the onboarding container, each set once by the subclass constructor. The static
 * inflate overloads pass R.layout.activity_new_user_intro to DataBindingUtil, which returns the
 * concrete subclass, and bind wraps an already inflated view. Overloads without a
 * DataBindingComponent use DataBindingUtil's default one.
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

import com.mklimek.frameviedoview.FrameVideoView;
import layout.onboarding.OnboardingContainerLayout;

/**
 * Binding for the new user intro pages: intro video, description text and thank-you text inside
 * the onboarding container.
 */
public abstract class ActivityNewUserIntroBinding extends ViewDataBinding {

    @NonNull
    public final TextView newUserIntroDescriptionText;
    @NonNull
    public final FrameVideoView newUserIntroVideo;
    @NonNull
    public final TextView newUserThankYou;
    /**
     * In the subclass this is the layout's root view, slot 0, rather than a child.
     */
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityNewUserIntroBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView newUserIntroDescriptionText
        , FrameVideoView newUserIntroVideo
        , TextView newUserThankYou
        , OnboardingContainerLayout onboardingContainer
        ) {
        // localFieldCount is the number of observed local fields the superclass tracks; the
        // subclass passes 0.
        super(bindingComponent, root_, localFieldCount);
        this.newUserIntroDescriptionText = newUserIntroDescriptionText;
        this.newUserIntroVideo = newUserIntroVideo;
        this.newUserThankYou = newUserThankYou;
        this.onboardingContainer = onboardingContainer;
    }
    @NonNull
    public static ActivityNewUserIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root provides the inflated root view's layout params; attachToRoot decides whether the
        // view is also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNewUserIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The explicit generic argument types the returned binding for this layout.
        return DataBindingUtil.<ActivityNewUserIntroBinding>inflate(inflater, R.layout.activity_new_user_intro, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityNewUserIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component to the inflate below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNewUserIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and no attach, so the root view has no layout params until a
        // caller adds it.
        return DataBindingUtil.<ActivityNewUserIntroBinding>inflate(inflater, R.layout.activity_new_user_intro, null, false, bindingComponent);
    }
    public static ActivityNewUserIntroBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityNewUserIntroBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityNewUserIntroBinding)bind(bindingComponent, view, R.layout.activity_new_user_intro);
    }
}
