/*
 * Fills the linked accounts binding from an inflated view tree. The public constructor lets
 * mapBindings place each view with an id into an eight-slot array, and the private constructor
 * casts the slots into the base class fields and keeps the root LinearLayout. Nothing is bound, so
 * the dirty flag only records a pending rebind: invalidateAll sets it, executeBindings clears it,
 * and hasPendingBindings reads it.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class ActivityLinkedAccountsBindingImpl extends ActivityLinkedAccountsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar_layer, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.linked_accounts_list, 3);
        sViewsWithIds.put(R.id.strava_item, 4);
        sViewsWithIds.put(R.id.strava_account_state, 5);
        sViewsWithIds.put(R.id.connect_to_strava_description, 6);
        sViewsWithIds.put(R.id.connect_to_strava, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityLinkedAccountsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityLinkedAccountsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the base parameter order: connectToStrava is slot 7 and comes first,
        // toolbar is slot 2 and comes last. Slots 6 and 3 are both LinearLayout, so swapping those
        // two casts would still compile and exchange the fields. The 0 means no observed local
        // fields.
        super(bindingComponent, root, 0
            , (Button) bindings[7]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[4]
            , (Toolbar) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag was only needed by mapBindings to place it in slot 0, so it is cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and requests a rebind, so the first pass runs and hasPendingBindings is
        // true until it does.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copied and zeroed under the lock invalidateAll uses, so an invalidation racing with this
        // pass is kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
