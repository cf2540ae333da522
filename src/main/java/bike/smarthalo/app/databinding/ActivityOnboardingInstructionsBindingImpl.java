/*
 * Creates the instructions binding by mapping the inflated tree into a 10-slot view array and
 * passing each slot, cast to its view type, to the superclass. Views with ids get their slot from
 * sViewsWithIds, and the root is found through its layout tag. Rebind state is one long of dirty
 * flags, read and written under the object's lock by invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import bike.smarthalo.app.R;

public class ActivityOnboardingInstructionsBindingImpl extends ActivityOnboardingInstructionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 9 are keyed by resource id. Slot 0 is left out because the root container is
        // located by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frame_video_view, 1);
        sViewsWithIds.put(R.id.instruction_image, 2);
        sViewsWithIds.put(R.id.instruction_description_title, 3);
        sViewsWithIds.put(R.id.instruction_description_text, 4);
        sViewsWithIds.put(R.id.instruction_description_subtext_text, 5);
        sViewsWithIds.put(R.id.smarthalo_help_button, 6);
        sViewsWithIds.put(R.id.instruction_insert_a_button, 7);
        sViewsWithIds.put(R.id.instruction_insert_b_button, 8);
        sViewsWithIds.put(R.id.instruction_no_insert_button, 9);
    }

    public ActivityOnboardingInstructionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array length 10 covers slots 0 to 9, the highest being the no-insert button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityOnboardingInstructionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match the views actually in each slot. For example, slot 1 is the video view
        // and becomes the first view argument.
        super(bindingComponent, root, 0
            , (com.mklimek.frameviedoview.FrameVideoView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (layout.onboarding.OnboardingContainerLayout) bindings[0]
            , (android.widget.Button) bindings[6]
            );
        // Drops the layout tag from the root container once mapping is done. setRootTag then
        // records this binding on the root.
        this.onboardingContainer.setTag(null);
        setRootTag(root);
        // Puts the binding into the pending state so the first pass of executeBindings happens
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flags to exactly 1, replacing whatever was there, so any earlier value
                // such as all ones collapses to a single pending bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending: 1 after invalidateAll, 0 after executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variable is kept, and the call reports true for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports that no observed field change leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing inside the lock keeps this in step with invalidateAll, which writes the same
            // field under the same lock.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
