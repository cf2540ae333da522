/*
 * Offers typed access to four views of the touch inputs layout and static factories for the
 * binding. Every inflate overload ends in DataBindingUtil.inflate for activity_touch_inputs, using
 * the default binding component when none is given. bind attaches to a view already inflated from
 * that layout. The protected constructor stores the views found by the subclass in final fields,
 * so they are fixed once built.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import bike.smarthalo.app.R;

/**
 * Binding for the touch inputs layout: the list of inputs and the edit page that replaces it.
 */
public abstract class ActivityTouchInputsBinding extends ViewDataBinding {

    @NonNull
    public final ImageView statusBarLayer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout touchInputEditPage;
    /**
     * The root view is not among these fields; the subclass keeps it privately.
     */
    @NonNull
    public final ListView touchInputsList;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected ActivityTouchInputsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView statusBarLayer
        , Toolbar toolbar
        , LinearLayout touchInputEditPage
        , ListView touchInputsList
        ) {
        // The subclass passes 0 here because it observes no fields.
        super(bindingComponent, root_, localFieldCount);
        this.statusBarLayer = statusBarLayer;
        this.toolbar = toolbar;
        this.touchInputEditPage = touchInputEditPage;
        this.touchInputsList = touchInputsList;
    }
    @NonNull
    public static ActivityTouchInputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a non-null root and attachToRoot false, root only supplies layout parameters and the
     * view is not added to it.
     */
    @NonNull
    public static ActivityTouchInputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityTouchInputsBinding>inflate(inflater, R.layout.activity_touch_inputs, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityTouchInputsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent is given, so the returned view is detached and has no parent layout parameters.
     */
    @NonNull
    public static ActivityTouchInputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityTouchInputsBinding>inflate(inflater, R.layout.activity_touch_inputs, null, false, bindingComponent);
    }
    /**
     * Delegates to the two-argument bind with the default component.
     */
    public static ActivityTouchInputsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static ActivityTouchInputsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityTouchInputsBinding)bind(bindingComponent, view, R.layout.activity_touch_inputs);
    }
}
