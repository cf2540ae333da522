/*
 * Binds the sign-up layout. One pass over the view tree fills eight slots by id, and the views go
 * to the parent's fields. The binding is then marked dirty and scheduled for a rebind. A single
 * dirty-flag word under the object's lock is the only state: invalidateAll sets it,
 * hasPendingBindings tests it and executeBindings clears it.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.onboarding.OnboardingContainerLayout;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class ActivitySignUpBindingImpl extends ActivitySignUpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sign_up_description_text, 1);
        sViewsWithIds.put(R.id.email_edit_text, 2);
        sViewsWithIds.put(R.id.first_name_edit_text, 3);
        sViewsWithIds.put(R.id.last_name_edit_text, 4);
        sViewsWithIds.put(R.id.birthday_text, 5);
        sViewsWithIds.put(R.id.password_edit_text, 6);
        sViewsWithIds.put(R.id.sign_up_complete_image, 7);
    }

    public ActivitySignUpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are reordered to match the parent's alphabetical parameters. For example,
     * birthday_text in slot 5 goes first as a TextView, and sign_up_description_text in slot 1
     * goes last.
     */
    private ActivitySignUpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (EditText) bindings[2]
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            , (OnboardingContainerLayout) bindings[0]
            , (EditText) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[1]
            );
        // The root in slot 0 is the onboarding container. Its tag is cleared, and then setRootTag
        // stores this binding on the root view.
        this.onboardingContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, since with no variables there is nothing finer to mark.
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
        // Takes and clears the flag under the lock, so hasPendingBindings reports false afterwards
        // until the next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
