/*
 * Builds the assistant binding from an inflated tree. mapBindings fills a six-slot array using the
 * id table. The private constructor casts the slots into the superclass's fields and keeps the
 * root LinearLayout privately. Pending work is one dirty bit, read and cleared under the object's
 * lock.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import bike.smarthalo.app.R;

import layout.SettingsSwitch;
import layout.statusBar.StatusBarLayout;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class FragmentAssistantViewBindingImpl extends FragmentAssistantViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null: the layout has no included layouts.
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.assistantStatusBar, 1);
        sViewsWithIds.put(R.id.assistantSoundsSwitch, 2);
        sViewsWithIds.put(R.id.assistantVolume, 3);
        sViewsWithIds.put(R.id.touchInputPageButton, 4);
        sViewsWithIds.put(R.id.assistantNotificationsPageButton, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentAssistantViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentAssistantViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments use the superclass's alphabetical order, so slot 5
        // (assistantNotificationsPageButton) comes first and slot 4 (touchInputPageButton) comes
        // last.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[5]
            , (SettingsSwitch) bindings[2]
            , (StatusBarLayout) bindings[1]
            , (SeekBar) bindings[3]
            , (RelativeLayout) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag links this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first pass is scheduled.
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
        // Returns true for every id; the value is dropped, since nothing is bound to variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock keeps a concurrent invalidateAll from slipping
            // in between the two steps.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
