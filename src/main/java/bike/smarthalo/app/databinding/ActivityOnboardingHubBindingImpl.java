/*
 * Builds the onboarding hub binding from a view tree. A static table gives each view that has an
 * id its slot number. mapBindings fills an 11-slot array from that table and from layout tags, and
 * the private constructor casts each slot into the superclass fields. A single long of dirty
 * flags, guarded by the object's lock, tracks whether a rebind is pending: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import bike.smarthalo.app.R;

public class ActivityOnboardingHubBindingImpl extends ActivityOnboardingHubBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 10 are keyed by view id. Slot 0 is absent because the root is found through
        // its tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.confirm_email, 1);
        sViewsWithIds.put(R.id.onboarding_hub_email_confirm_checkmark, 2);
        sViewsWithIds.put(R.id.fill_out_fitness, 3);
        sViewsWithIds.put(R.id.onboarding_hub_fitness_filled_out_checkmark, 4);
        sViewsWithIds.put(R.id.pairing_smarthalo, 5);
        sViewsWithIds.put(R.id.onboarding_hub_smarthalo_paired_checkmark, 6);
        sViewsWithIds.put(R.id.install_smarthalo, 7);
        sViewsWithIds.put(R.id.onboarding_hub_smarthalo_installed_checkmark, 8);
        sViewsWithIds.put(R.id.incompleted_onboarding_hub_button, 9);
        sViewsWithIds.put(R.id.completed_onboarding_hub_button, 10);
    }

    public ActivityOnboardingHubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is one more than the highest slot in the table, 10, so every slot from 0 to 10 fits
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityOnboardingHubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the superclass's parameter order. For example, the first argument is
        // slot 10, the completed button, and the root container is slot 0.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (layout.onboarding.OnboardingContainerLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Clears the tag that marked the root container for mapBindings, then setRootTag links the
        // root view back to this binding.
        this.onboardingContainer.setTag(null);
        setRootTag(root);
        // Marks the binding as pending right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used: from the all-ones start value, this sets the flags to 1, and
                // executeBindings later brings them to 0.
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
            // Nothing is stored, and true comes back for every variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no observed field change calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked block means a concurrent invalidateAll either
            // lands before and is consumed here, or lands after and stays pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
