/*
 * Gives typed access to the three views of the activity_assistant_notifications layout: a list, an
 * image layer and a toolbar. Callers either inflate the layout through one of the static inflate
 * overloads or wrap an already inflated view with bind. Both paths go through DataBindingUtil,
 * which builds the concrete subclass and hands the views it found to the protected constructor.
 * The views are held in final fields, so a binding keeps the same view objects for its whole life.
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
import android.widget.ListView;

import bike.smarthalo.app.R;

public abstract class ActivityAssistantNotificationsBinding extends ViewDataBinding {

    @NonNull
    public final ListView notificationItemsList;
    @NonNull
    public final ImageView statusBarLayer;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Only subclasses call this. localFieldCount is passed straight to ViewDataBinding, and each
     * view argument is stored unchanged.
     */
    protected ActivityAssistantNotificationsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ListView notificationItemsList
        , ImageView statusBarLayer
        , Toolbar toolbar
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.notificationItemsList = notificationItemsList;
        this.statusBarLayer = statusBarLayer;
        this.toolbar = toolbar;
    }
    @NonNull
    public static ActivityAssistantNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which stays null unless one has been set on
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAssistantNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityAssistantNotificationsBinding>inflate(inflater, R.layout.activity_assistant_notifications, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityAssistantNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAssistantNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the layout's root comes back detached and its XML
        // layout params are not applied.
        return DataBindingUtil.<ActivityAssistantNotificationsBinding>inflate(inflater, R.layout.activity_assistant_notifications, null, false, bindingComponent);
    }
    public static ActivityAssistantNotificationsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAssistantNotificationsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from this layout, and the cast relies on the library returning the
        // subclass made for this layout id.
        return (ActivityAssistantNotificationsBinding)bind(bindingComponent, view, R.layout.activity_assistant_notifications);
    }
}
