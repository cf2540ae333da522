/*
 * Binds the permissions onboarding layout. The constructor finds eleven views by id in one pass
 * over the view tree and hands them to the parent binding in its field order. It then marks the
 * binding dirty and asks for a rebind. After that the only state is a dirty-flag word guarded by
 * the object's lock: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears
 * it.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class ActivityPermissionsBindingImpl extends ActivityPermissionsBinding  {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has no included
     * layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_page, 1);
        sViewsWithIds.put(R.id.intro_page, 2);
        sViewsWithIds.put(R.id.no_permissions_page, 3);
        sViewsWithIds.put(R.id.accept_permission_button, 4);
        sViewsWithIds.put(R.id.accept_permission_button_text, 5);
        sViewsWithIds.put(R.id.refuse_permission_button, 6);
        sViewsWithIds.put(R.id.assistant_setup_page, 7);
        sViewsWithIds.put(R.id.setup_notifications_button, 8);
        sViewsWithIds.put(R.id.assistant_success_page, 9);
        sViewsWithIds.put(R.id.finish_button, 10);
    }

    public ActivityPermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the parent field expects, in the parent's alphabetical parameter
     * order rather than slot order. For example, accept_permission_button sits in slot 4 but goes
     * first as a RelativeLayout, and the root in slot 0 becomes onboardingContainer. The 0 is the
     * count of observed local fields.
     */
    private ActivityPermissionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[9]
            , (Button) bindings[10]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[3]
            , (OnboardingContainerLayout) bindings[0]
            , (TextView) bindings[6]
            , (Button) bindings[8]
            );
        // Clears the root's tag before setRootTag stores this binding on it, so the view can later
        // be traced back to this binding.
        this.onboardingContainer.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every bit, so the flag ends at 1 with a first
        // rebind requested.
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
        // Reads under the same lock that invalidateAll and executeBindings write under, so a value
        // set on another thread is seen here.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
