/*
 * Holds typed references to the views of the onboarding hub layout and offers static factories
 * that produce them. The inflate overloads build a fresh tree from
 * R.layout.activity_onboarding_hub, while the bind overloads wrap a tree that is already inflated.
 * Each overload without a DataBindingComponent passes DataBindingUtil's default component on to
 * the fuller form. The subclass in ActivityOnboardingHubBindingImpl locates each view and hands it
 * to the protected constructor, so the public fields are set once and then only read.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import layout.onboarding.OnboardingContainerLayout;

public abstract class ActivityOnboardingHubBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned only in the constructor, so each reference stays tied
   * to the tree this binding was created from.
   */
  @NonNull
  public final Button completedOnboardingHubButton;

  @NonNull
  public final LinearLayout confirmEmail;

  @NonNull
  public final LinearLayout fillOutFitness;

  @NonNull
  public final TextView incompletedOnboardingHubButton;

  @NonNull
  public final LinearLayout installSmarthalo;

  /**
   * Root of the layout: the subclass passes slot 0 of its view array here.
   */
  @NonNull
  public final OnboardingContainerLayout onboardingContainer;

  @NonNull
  public final ImageView onboardingHubEmailConfirmCheckmark;

  @NonNull
  public final ImageView onboardingHubFitnessFilledOutCheckmark;

  @NonNull
  public final ImageView onboardingHubSmarthaloInstalledCheckmark;

  @NonNull
  public final ImageView onboardingHubSmarthaloPairedCheckmark;

  @NonNull
  public final LinearLayout pairingSmarthalo;

  /**
   * Parameters follow the field names in alphabetical order, not their order in the layout, so a
   * subclass must match each of its view slots to the right parameter. _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected ActivityOnboardingHubBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button completedOnboardingHubButton, LinearLayout confirmEmail,
      LinearLayout fillOutFitness, TextView incompletedOnboardingHubButton,
      LinearLayout installSmarthalo, OnboardingContainerLayout onboardingContainer,
      ImageView onboardingHubEmailConfirmCheckmark,
      ImageView onboardingHubFitnessFilledOutCheckmark,
      ImageView onboardingHubSmarthaloInstalledCheckmark,
      ImageView onboardingHubSmarthaloPairedCheckmark, LinearLayout pairingSmarthalo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completedOnboardingHubButton = completedOnboardingHubButton;
    this.confirmEmail = confirmEmail;
    this.fillOutFitness = fillOutFitness;
    this.incompletedOnboardingHubButton = incompletedOnboardingHubButton;
    this.installSmarthalo = installSmarthalo;
    this.onboardingContainer = onboardingContainer;
    this.onboardingHubEmailConfirmCheckmark = onboardingHubEmailConfirmCheckmark;
    this.onboardingHubFitnessFilledOutCheckmark = onboardingHubFitnessFilledOutCheckmark;
    this.onboardingHubSmarthaloInstalledCheckmark = onboardingHubSmarthaloInstalledCheckmark;
    this.onboardingHubSmarthaloPairedCheckmark = onboardingHubSmarthaloPairedCheckmark;
    this.pairingSmarthalo = pairingSmarthalo;
  }

  @NonNull
  public static ActivityOnboardingHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOnboardingHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true, the new tree is added to root at once. With false, root only
    // supplies layout params, and the caller adds the view later.
    return (ActivityOnboardingHubBinding)DataBindingUtil.<ActivityOnboardingHubBinding>inflate(inflater, bike.smarthalo.app.R.layout.activity_onboarding_hub, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityOnboardingHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOnboardingHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the tree comes back detached and its root gets no layout params from
    // a container.
    return (ActivityOnboardingHubBinding)DataBindingUtil.<ActivityOnboardingHubBinding>inflate(inflater, bike.smarthalo.app.R.layout.activity_onboarding_hub, null, false, bindingComponent);
  }

  public static ActivityOnboardingHubBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityOnboardingHubBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Calls ViewDataBinding's own static bind with this layout id, so view is expected to be the
    // root of a tree built from activity_onboarding_hub.
    return (ActivityOnboardingHubBinding)bind(bindingComponent, view, bike.smarthalo.app.R.layout.activity_onboarding_hub);
  }
}
