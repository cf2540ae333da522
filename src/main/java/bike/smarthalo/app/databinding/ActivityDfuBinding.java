/*
 * Gives typed access to the twelve views of the activity_dfu layout. These are status and progress
 * containers, a progress bar, a progress button with its label, two images and several text views.
 * Instances come from the static inflate overloads, which inflate the layout, or from bind, which
 * wraps a view already inflated from it. Both route through DataBindingUtil, which constructs the
 * concrete subclass and passes the views to the protected constructor. Every view sits in a final
 * public field, so callers reach it without findViewById and the reference never changes for a
 * given binding.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

public abstract class ActivityDfuBinding extends ViewDataBinding {

    @NonNull
    public final ImageView bubbleArrow;
    @NonNull
    public final TextView exitText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout progressButton;
    @NonNull
    public final TextView progressButtonText;
    @NonNull
    public final RelativeLayout progressLayout;
    @NonNull
    public final RelativeLayout statusLayout;
    @NonNull
    public final ImageView topIcon;
    @NonNull
    public final TextView updateDescription;
    @NonNull
    public final TextView updateInfo;
    @NonNull
    public final TextView updateInstructions;
    @NonNull
    public final TextView updateWarning;
    /**
     * Argument order matters because subclasses pass views by position. Swapping two TextViews or
     * two RelativeLayouts here would still compile, yet each view would reach the wrong field.
     */
    protected ActivityDfuBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView bubbleArrow
        , TextView exitText
        , ProgressBar progressBar
        , RelativeLayout progressButton
        , TextView progressButtonText
        , RelativeLayout progressLayout
        , RelativeLayout statusLayout
        , ImageView topIcon
        , TextView updateDescription
        , TextView updateInfo
        , TextView updateInstructions
        , TextView updateWarning
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.bubbleArrow = bubbleArrow;
        this.exitText = exitText;
        this.progressBar = progressBar;
        this.progressButton = progressButton;
        this.progressButtonText = progressButtonText;
        this.progressLayout = progressLayout;
        this.statusLayout = statusLayout;
        this.topIcon = topIcon;
        this.updateDescription = updateDescription;
        this.updateInfo = updateInfo;
        this.updateInstructions = updateInstructions;
        this.updateWarning = updateWarning;
    }
    @NonNull
    public static ActivityDfuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component for any binding adapters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDfuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated tree is added to root; with a null root the flag has
        // no effect.
        return DataBindingUtil.<ActivityDfuBinding>inflate(inflater, R.layout.activity_dfu, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityDfuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDfuBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the caller must add the returned root view to a hierarchy
        // itself.
        return DataBindingUtil.<ActivityDfuBinding>inflate(inflater, R.layout.activity_dfu, null, false, bindingComponent);
    }
    public static ActivityDfuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDfuBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Looks up or creates the binding for a view inflated from activity_dfu, and the cast
        // assumes that layout id.
        return (ActivityDfuBinding)bind(bindingComponent, view, R.layout.activity_dfu);
    }
}
