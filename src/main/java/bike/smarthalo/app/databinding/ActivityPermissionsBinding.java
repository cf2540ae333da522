/*
 * Holds one public final reference per view with an id in the permissions layout, eleven in all,
 * each set once by the subclass constructor and never reassigned. The static inflate overloads
 * pass R.layout.activity_permissions to DataBindingUtil, which returns the concrete subclass; bind
 * wraps a view that is already inflated. Any overload without a DataBindingComponent uses
 * DataBindingUtil's default one.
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
 * Binding for the assistant permissions pages: main page (intro or refused), setup page and
 * success page inside the onboarding container.
 */
public abstract class ActivityPermissionsBinding extends ViewDataBinding {

    /**
     * Typed as a RelativeLayout, not a Button, so only View-level calls such as click listeners
     * apply to it; the TextView in the next field is a separate reference.
     */
    @NonNull
    public final RelativeLayout acceptPermissionButton;
    @NonNull
    public final TextView acceptPermissionButtonText;
    @NonNull
    public final LinearLayout assistantSetupPage;
    @NonNull
    public final LinearLayout assistantSuccessPage;
    @NonNull
    public final Button finishButton;
    @NonNull
    public final LinearLayout introPage;
    /**
     * introPage and noPermissionsPage are separate fields from mainPage, so each can be reached
     * directly without searching inside mainPage.
     */
    @NonNull
    public final LinearLayout mainPage;
    @NonNull
    public final LinearLayout noPermissionsPage;
    /**
     * The onboarding container type comes from the app's own layout package, not the platform.
     */
    @NonNull
    public final OnboardingContainerLayout onboardingContainer;
    @NonNull
    public final TextView refusePermissionButton;
    @NonNull
    public final Button setupNotificationsButton;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityPermissionsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , RelativeLayout acceptPermissionButton
        , TextView acceptPermissionButtonText
        , LinearLayout assistantSetupPage
        , LinearLayout assistantSuccessPage
        , Button finishButton
        , LinearLayout introPage
        , LinearLayout mainPage
        , LinearLayout noPermissionsPage
        , OnboardingContainerLayout onboardingContainer
        , TextView refusePermissionButton
        , Button setupNotificationsButton
        ) {
        // localFieldCount is the number of observed local fields the superclass tracks.
        super(bindingComponent, root_, localFieldCount);
        this.acceptPermissionButton = acceptPermissionButton;
        this.acceptPermissionButtonText = acceptPermissionButtonText;
        this.assistantSetupPage = assistantSetupPage;
        this.assistantSuccessPage = assistantSuccessPage;
        this.finishButton = finishButton;
        this.introPage = introPage;
        this.mainPage = mainPage;
        this.noPermissionsPage = noPermissionsPage;
        this.onboardingContainer = onboardingContainer;
        this.refusePermissionButton = refusePermissionButton;
        // The fields are final, so the set of views is fixed for the binding's whole life.
        this.setupNotificationsButton = setupNotificationsButton;
    }
    @NonNull
    public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root gives the inflated root view its layout params; attachToRoot decides whether the
        // view is also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The explicit generic argument types the returned binding for this layout.
        return DataBindingUtil.<ActivityPermissionsBinding>inflate(inflater, R.layout.activity_permissions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component to the inflate below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent and attachToRoot false, so the root view has no layout params until a caller
        // adds it to a parent.
        return DataBindingUtil.<ActivityPermissionsBinding>inflate(inflater, R.layout.activity_permissions, null, false, bindingComponent);
    }
    public static ActivityPermissionsBinding bind(@NonNull View view) {
        // Binds with DataBindingUtil's default component through the overload below.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityPermissionsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityPermissionsBinding)bind(bindingComponent, view, R.layout.activity_permissions);
    }
}
