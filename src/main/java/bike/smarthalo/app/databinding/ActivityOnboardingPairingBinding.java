/*
 * Exposes the views of the onboarding pairing screen, such as the connected-device area, the
 * unpaired device list, the empty-list panel and the action buttons, as typed final fields. Static
 * inflate overloads build the tree from R.layout.activity_onboarding_pairing, and bind overloads
 * wrap one already built. Each short overload fills in DataBindingUtil's default component. A
 * subclass finds the views and passes them to the protected constructor.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import layout.onboarding.OnboardingContainerLayout;

public abstract class ActivityOnboardingPairingBinding extends ViewDataBinding {
  @NonNull
  public final Button connectToSmarthaloButton;

  @NonNull
  public final LinearLayout connectedDeviceContainer;

  /**
   * Declared as a plain View, so callers must cast it themselves to reach anything beyond View's
   * methods.
   */
  @NonNull
  public final View connectedDeviceItem;

  /**
   * Also a plain View. In the subclass it is slot 2, next to slot 3 for connectedDeviceItem.
   */
  @NonNull
  public final View currentConnectedDevice;

  @NonNull
  public final Button discountSmarthaloButton;

  @NonNull
  public final RelativeLayout mainContainer;

  /**
   * Panel shown in place of device entries; the binding only holds it, and the caller decides its
   * visibility.
   */
  @NonNull
  public final RelativeLayout noDevices;

  /**
   * Layout root, received from slot 0.
   */
  @NonNull
  public final OnboardingContainerLayout onboardingContainer;

  @NonNull
  public final TextView pairingDescText;

  @NonNull
  public final ImageView pairingImage;

  @NonNull
  public final Button pairingRefreshButton;

  @NonNull
  public final TextView pairingSubtext;

  @NonNull
  public final Button smarthaloWebsiteButton;

  /**
   * Field name keeps the camelCase of its resource id, R.id.unpairedListView, unlike the
   * snake_case ids of the other views.
   */
  @NonNull
  public final ListView unpairedListView;

  /**
   * Fourteen view parameters in alphabetical order of field name. Each one must line up with the
   * subclass's cast for the same view.
   */
  protected ActivityOnboardingPairingBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button connectToSmarthaloButton, LinearLayout connectedDeviceContainer,
      View connectedDeviceItem, View currentConnectedDevice, Button discountSmarthaloButton,
      RelativeLayout mainContainer, RelativeLayout noDevices,
      OnboardingContainerLayout onboardingContainer, TextView pairingDescText,
      ImageView pairingImage, Button pairingRefreshButton, TextView pairingSubtext,
      Button smarthaloWebsiteButton, ListView unpairedListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectToSmarthaloButton = connectToSmarthaloButton;
    this.connectedDeviceContainer = connectedDeviceContainer;
    this.connectedDeviceItem = connectedDeviceItem;
    this.currentConnectedDevice = currentConnectedDevice;
    this.discountSmarthaloButton = discountSmarthaloButton;
    this.mainContainer = mainContainer;
    this.noDevices = noDevices;
    this.onboardingContainer = onboardingContainer;
    this.pairingDescText = pairingDescText;
    this.pairingImage = pairingImage;
    this.pairingRefreshButton = pairingRefreshButton;
    this.pairingSubtext = pairingSubtext;
    this.smarthaloWebsiteButton = smarthaloWebsiteButton;
    this.unpairedListView = unpairedListView;
  }

  @NonNull
  public static ActivityOnboardingPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, then runs the same inflate path as the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOnboardingPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false and a non-null root, the returned tree gets root's layout params but
    // is not yet a child of it.
    return (ActivityOnboardingPairingBinding)DataBindingUtil.<ActivityOnboardingPairingBinding>inflate(inflater, bike.smarthalo.app.R.layout.activity_onboarding_pairing, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityOnboardingPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOnboardingPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without any parent, so the returned root is detached.
    return (ActivityOnboardingPairingBinding)DataBindingUtil.<ActivityOnboardingPairingBinding>inflate(inflater, bike.smarthalo.app.R.layout.activity_onboarding_pairing, null, false, bindingComponent);
  }

  public static ActivityOnboardingPairingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityOnboardingPairingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // view is expected to be the root of an activity_onboarding_pairing tree, because this layout
    // id is passed to ViewDataBinding's bind.
    return (ActivityOnboardingPairingBinding)bind(bindingComponent, view, bike.smarthalo.app.R.layout.activity_onboarding_pairing);
  }
}
