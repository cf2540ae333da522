/*
 * Gives typed access to the six views of the activity_onboarding_help_mounting layout: the
 * onboarding container at the root, a FrameVideoView from the frameviedoview library, an image and
 * three text views for a title, text and subtext. The static inflate overloads create the view
 * tree from this layout's resource id, and the bind overloads wrap a tree that already exists.
 * Both rely on the data binding library to build the binding, which stores each view in the final
 * fields below.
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
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;

import com.mklimek.frameviedoview.FrameVideoView;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Abstract type that callers use; the data binding library chooses the concrete binding.
 */
public abstract class ActivityOnboardingHelpMountingBinding extends ViewDataBinding {
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    @NonNull
    public final TextView onboardingMountDescriptionSubtextText;
    @NonNull
    public final TextView onboardingMountDescriptionText;
    @NonNull
    public final TextView onboardingMountDescriptionTitle;
    /**
     * Typed as FrameVideoView so callers can use that view's own methods without a cast.
     */
    @NonNull
    public final FrameVideoView onboardingMountFrameVideoView;
    @NonNull
    public final ImageView onboardingMountImage;
    /**
     * The order of parameters must match the order of the casts in the subclass constructor.
     */
    protected ActivityOnboardingHelpMountingBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, OnboardingContainerLayout onboardingContainer,
        TextView onboardingMountDescriptionSubtextText, TextView onboardingMountDescriptionText,
        TextView onboardingMountDescriptionTitle, FrameVideoView onboardingMountFrameVideoView,
        ImageView onboardingMountImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.onboardingContainer = onboardingContainer;
        this.onboardingMountDescriptionSubtextText = onboardingMountDescriptionSubtextText;
        this.onboardingMountDescriptionText = onboardingMountDescriptionText;
        this.onboardingMountDescriptionTitle = onboardingMountDescriptionTitle;
        this.onboardingMountFrameVideoView = onboardingMountFrameVideoView;
        this.onboardingMountImage = onboardingMountImage;
    }
    @NonNull
    public static ActivityOnboardingHelpMountingBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the library's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOnboardingHelpMountingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        // Creates the tree with no parent and does not attach it, so the root's layout_ attributes
        // are not applied.
        return (ActivityOnboardingHelpMountingBinding)DataBindingUtil.<ActivityOnboardingHelpMountingBinding>inflate(inflater, R.layout.activity_onboarding_help_mounting, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityOnboardingHelpMountingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // A non-null parent lets the root's layout parameters be resolved; attachToRoot controls
        // whether the root is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOnboardingHelpMountingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityOnboardingHelpMountingBinding)DataBindingUtil.<ActivityOnboardingHelpMountingBinding>inflate(inflater, R.layout.activity_onboarding_help_mounting, root, attachToRoot, bindingComponent);
    }
    public static ActivityOnboardingHelpMountingBinding bind(@NonNull View view) {
        // Binds an existing view tree, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityOnboardingHelpMountingBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // The layout id tells the library which binding matches the view.
        return (ActivityOnboardingHelpMountingBinding)bind(bindingComponent, view, R.layout.activity_onboarding_help_mounting);
    }
}
