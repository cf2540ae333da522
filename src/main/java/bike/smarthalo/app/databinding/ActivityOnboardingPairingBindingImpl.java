/*
 * Builds the pairing binding by mapping the inflated tree into a 14-slot view array and handing
 * each slot to the superclass. Twelve views are matched by id through sViewsWithIds. Slots 0 and
 * 1, the root and the connected-device container, are matched by layout tag. A lock-guarded long
 * of dirty flags records whether a rebind is pending, and executeBindings clears it.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import bike.smarthalo.app.R;

public class ActivityOnboardingPairingBindingImpl extends ActivityOnboardingPairingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The table starts at slot 2: slot 0, the root, and slot 1, connectedDeviceContainer, have
        // no entry and are found through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.current_connected_device, 2);
        sViewsWithIds.put(R.id.connected_device_item, 3);
        sViewsWithIds.put(R.id.pairing_desc_text, 4);
        sViewsWithIds.put(R.id.pairing_subtext, 5);
        sViewsWithIds.put(R.id.pairing_image, 6);
        sViewsWithIds.put(R.id.main_container, 7);
        sViewsWithIds.put(R.id.unpairedListView, 8);
        sViewsWithIds.put(R.id.no_devices, 9);
        sViewsWithIds.put(R.id.connect_to_smarthalo_button, 10);
        sViewsWithIds.put(R.id.discount_smarthalo_button, 11);
        sViewsWithIds.put(R.id.smarthalo_website_button, 12);
        sViewsWithIds.put(R.id.pairing_refresh_button, 13);
    }

    public ActivityOnboardingPairingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots hold indexes 0 to 13, the highest being the refresh button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityOnboardingPairingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's alphabetical parameter order. For example, the first
        // is slot 10, the connect button, and the second is slot 1, the container found by tag.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.Button) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (layout.onboarding.OnboardingContainerLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[12]
            , (android.widget.ListView) bindings[8]
            );
        // Both tag-matched views have their tags cleared after mapping, the container here and the
        // root on the next line.
        this.connectedDeviceContainer.setTag(null);
        this.onboardingContainer.setTag(null);
        // Stores this binding on the root view so a later lookup from that view can find it.
        setRootTag(root);
        // Flags the binding as pending once construction is finished.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing 1 under the lock makes hasPendingBindings return true until
                // executeBindings zeroes the field.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Nonzero flags mean a rebind is still pending.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variable is held, so any variableId returns true without storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observed field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The field is copied and zeroed in one locked step, so a concurrent invalidateAll is
            // either consumed here or left pending.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
