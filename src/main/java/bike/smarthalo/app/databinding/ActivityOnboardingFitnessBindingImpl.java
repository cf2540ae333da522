/*
 * Concrete binding for the fitness onboarding layout: it finds the layout's views once, in a
 * single pass over the tree, and hands them to the abstract parent's fields. The layout declares
 * no variables and no observable fields, so executeBindings has nothing to write into the views. A
 * long of dirty flags records whether a rebind is pending, and every read and write of it is made
 * under the instance lock.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import bike.smarthalo.app.R;

public class ActivityOnboardingFitnessBindingImpl extends ActivityOnboardingFitnessBinding  {

    /**
     * sIncludes is null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view's resource id to its slot in the array that mapBindings fills; slot 0 is
        // kept for the root, which is why the numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fitness_height, 1);
        sViewsWithIds.put(R.id.height_label_ft, 2);
        sViewsWithIds.put(R.id.height_switch, 3);
        sViewsWithIds.put(R.id.height_label_cm, 4);
        sViewsWithIds.put(R.id.fitness_description_text, 5);
        sViewsWithIds.put(R.id.fitness_weight, 6);
        sViewsWithIds.put(R.id.weight_label_lbs, 7);
        sViewsWithIds.put(R.id.weight_switch, 8);
        sViewsWithIds.put(R.id.weight_label_kgs, 9);
        sViewsWithIds.put(R.id.weight_edit_text, 10);
        sViewsWithIds.put(R.id.height_edit_text, 11);
        sViewsWithIds.put(R.id.fitness_user_gender_spinner, 12);
        sViewsWithIds.put(R.id.fitness_reason_to_use, 13);
        sViewsWithIds.put(R.id.fitness_setup_complete_image_view, 14);
        sViewsWithIds.put(R.id.fitness_setup_start, 15);
        // The highest slot is 16, so the array needs 17 entries, the count passed to mapBindings.
        sViewsWithIds.put(R.id.skip_fitness_info, 16);
    }

    public ActivityOnboardingFitnessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and stores each view at its slot, so the
        // private constructor can pick views by index without calling findViewById.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityOnboardingFitnessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must agree with the table above: R.id.fitness_description_text was put at
        // slot 5, so bindings[5] is cast to TextView and becomes fitnessDescriptionText, and
        // bindings[0], the root, becomes onboardingContainer.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Switch) bindings[3]
            , (layout.onboarding.OnboardingContainerLayout) bindings[0]
            , (android.widget.TextView) bindings[16]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Switch) bindings[8]
            );
        // Clears the tag the root carried from the layout, which mapBindings has already read.
        this.onboardingContainer.setTag(null);
        // Stores this binding on the root view so that a later bind or getBinding call on it finds
        // this instance.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so a first binding pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag bit is used, since the layout has no variables that need bits of
                // their own.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released; requestRebind schedules the pending bindings to run
        // later instead of running them at once.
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
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the same lock as invalidateAll, so a request that
        // comes in after the clear sets them again and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
