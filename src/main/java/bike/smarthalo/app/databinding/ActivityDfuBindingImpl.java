/*
 * Concrete binding for the activity_dfu layout; it finds all twelve named views in one tree walk
 * and binds no variables. mapBindings fills a thirteen-slot array with the RelativeLayout root at
 * index 0. The private constructor casts each slot and passes it to the parent in the parent's
 * parameter order. A dirty flag, guarded by the binding's monitor, records whether a pass is
 * pending. The flag starts with all bits set; invalidateAll leaves only bit 0 and executeBindings
 * resets it to zero.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

public class ActivityDfuBindingImpl extends ActivityDfuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are fixed by this table and must match the indexes read in the private
        // constructor. For example, R.id.exitText at 12 feeds the exitText parameter.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusLayout, 1);
        sViewsWithIds.put(R.id.topIcon, 2);
        sViewsWithIds.put(R.id.bubbleArrow, 3);
        sViewsWithIds.put(R.id.updateInfo, 4);
        sViewsWithIds.put(R.id.progressLayout, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.updateDescription, 7);
        sViewsWithIds.put(R.id.updateWarning, 8);
        sViewsWithIds.put(R.id.updateInstructions, 9);
        sViewsWithIds.put(R.id.progressButton, 10);
        sViewsWithIds.put(R.id.progressButtonText, 11);
        sViewsWithIds.put(R.id.exitText, 12);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityDfuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityDfuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 local fields nothing observable is tracked, which is why onFieldChange can return
        // false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[12]
            , (ProgressBar) bindings[6]
            , (RelativeLayout) bindings[10]
            , (TextView) bindings[11]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a pass pending and schedules it through requestRebind.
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
        // Clearing the flags under the lock is what makes hasPendingBindings return false after a
        // pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
