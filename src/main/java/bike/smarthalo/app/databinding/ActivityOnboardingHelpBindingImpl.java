/*
 * Concrete binding for the help onboarding layout: it collects the layout's views in one pass over
 * the tree and passes them to the parent's fields. With no variables or observable fields, the
 * bindings only track whether a rebind is pending, through a long of flags that every method reads
 * or writes under the instance lock.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import bike.smarthalo.app.R;

public class ActivityOnboardingHelpBindingImpl extends ActivityOnboardingHelpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids to slots; slot 0 is the root, so the ids take slots 1 to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_title, 1);
        sViewsWithIds.put(R.id.help_releases_right_away, 2);
        sViewsWithIds.put(R.id.help_button_1, 3);
        sViewsWithIds.put(R.id.help_button_2, 4);
        sViewsWithIds.put(R.id.help_button_3, 5);
        sViewsWithIds.put(R.id.help_button_4, 6);
        sViewsWithIds.put(R.id.not_locking_title, 7);
    }

    public ActivityOnboardingHelpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 covers the root plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityOnboardingHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes follow the table: R.id.help_button_1 was put at slot 3, so bindings[3]
        // becomes helpButton1, and R.id.main_title at slot 1 becomes mainTitle.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (layout.onboarding.OnboardingContainerLayout) bindings[0]
            );
        // Removes the layout tag from the root now that mapBindings has used it.
        this.onboardingContainer.setTag(null);
        // Links this binding to the root view so that a later lookup on the same view returns it.
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, since no variable needs a flag of its own.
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
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The swap happens under the lock, so a concurrent invalidateAll is seen either before or
        // after the clear, never in between.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
