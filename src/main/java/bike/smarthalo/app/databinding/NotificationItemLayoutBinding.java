/*
 * Defines the typed handle for one notification row and the static ways to obtain it. The inflate
 * overloads go through DataBindingUtil.inflate with R.layout.notification_item_layout, and the
 * ones without a component use the default component. The bind overloads wrap a view that was
 * already inflated. The subclass looks up the icon and text views by id and passes them to the
 * protected constructor, which keeps them in final public fields.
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

/**
 * Binding for one notification row: icon and text.
 */
public abstract class NotificationItemLayoutBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor, so callers can hold on to it for as long as they hold the
     * binding.
     */
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected NotificationItemLayoutBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView imageView
        , TextView textView
        ) {
        // The base class is set up first, before the view fields are stored.
        super(bindingComponent, root_, localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
    }
    @NonNull
    public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and delegates.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the row is added to root or only uses root for its layout
        // params.
        return DataBindingUtil.<NotificationItemLayoutBinding>inflate(inflater, R.layout.notification_item_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and false the row is returned detached, which suits an adapter that
        // adds the row itself.
        return DataBindingUtil.<NotificationItemLayoutBinding>inflate(inflater, R.layout.notification_item_layout, null, false, bindingComponent);
    }
    public static NotificationItemLayoutBinding bind(@NonNull View view) {
        // Delegates with the default component; the cast happens in the overload below.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static NotificationItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (NotificationItemLayoutBinding)bind(bindingComponent, view, R.layout.notification_item_layout);
    }
}
