/*
 * Gives typed access to the views of the onboarding instructions screen: a video frame, an image,
 * three text views, help and choice buttons, and the root container. Static inflate overloads
 * create the tree from R.layout.activity_onboarding_instructions, and bind overloads attach to a
 * tree that already exists. The short overloads fill in DataBindingUtil's default component and
 * defer to the longer ones. A subclass resolves the views and fills the final fields through the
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
import android.widget.ImageView;
import android.widget.TextView;

import com.mklimek.frameviedoview.FrameVideoView;

import layout.onboarding.OnboardingContainerLayout;

public abstract class ActivityOnboardingInstructionsBinding extends ViewDataBinding {
  /**
   * FrameVideoView comes from the com.mklimek.frameviedoview library; the binding only holds the
   * reference.
   */
  @NonNull
  public final FrameVideoView frameVideoView;

  @NonNull
  public final TextView instructionDescriptionSubtextText;

  @NonNull
  public final TextView instructionDescriptionText;

  @NonNull
  public final TextView instructionDescriptionTitle;

  @NonNull
  public final ImageView instructionImage;

  /**
   * The two insert buttons and the no-insert button sit side by side in the layout, in slots 7, 8
   * and 9 of the subclass's view array.
   */
  @NonNull
  public final Button instructionInsertAButton;

  @NonNull
  public final Button instructionInsertBButton;

  @NonNull
  public final Button instructionNoInsertButton;

  /**
   * Root view of the layout, taken from slot 0.
   */
  @NonNull
  public final OnboardingContainerLayout onboardingContainer;

  @NonNull
  public final Button smarthaloHelpButton;

  /**
   * Parameter order is alphabetical by field name. A subclass that reorders its slots must keep
   * each cast aligned with the parameter it feeds.
   */
  protected ActivityOnboardingInstructionsBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, FrameVideoView frameVideoView,
      TextView instructionDescriptionSubtextText, TextView instructionDescriptionText,
      TextView instructionDescriptionTitle, ImageView instructionImage,
      Button instructionInsertAButton, Button instructionInsertBButton,
      Button instructionNoInsertButton, OnboardingContainerLayout onboardingContainer,
      Button smarthaloHelpButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameVideoView = frameVideoView;
    this.instructionDescriptionSubtextText = instructionDescriptionSubtextText;
    this.instructionDescriptionText = instructionDescriptionText;
    this.instructionDescriptionTitle = instructionDescriptionTitle;
    this.instructionImage = instructionImage;
    this.instructionInsertAButton = instructionInsertAButton;
    this.instructionInsertBButton = instructionInsertBButton;
    this.instructionNoInsertButton = instructionNoInsertButton;
    this.onboardingContainer = onboardingContainer;
    this.smarthaloHelpButton = smarthaloHelpButton;
  }

  @NonNull
  public static ActivityOnboardingInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so a caller that needs a custom binding adapter source
    // must use the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOnboardingInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast narrows the generic result to this type. DataBindingUtil chooses the concrete
    // binding from the layout id.
    return (ActivityOnboardingInstructionsBinding)DataBindingUtil.<ActivityOnboardingInstructionsBinding>inflate(inflater, bike.smarthalo.app.R.layout.activity_onboarding_instructions, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityOnboardingInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOnboardingInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Uses a null parent and attachToRoot false, so the root is returned unattached for the caller
    // to place.
    return (ActivityOnboardingInstructionsBinding)DataBindingUtil.<ActivityOnboardingInstructionsBinding>inflate(inflater, bike.smarthalo.app.R.layout.activity_onboarding_instructions, null, false, bindingComponent);
  }

  public static ActivityOnboardingInstructionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityOnboardingInstructionsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Expects view to be the root of an inflated activity_onboarding_instructions tree, since the
    // layout id passed here must match it.
    return (ActivityOnboardingInstructionsBinding)bind(bindingComponent, view, bike.smarthalo.app.R.layout.activity_onboarding_instructions);
  }
}
