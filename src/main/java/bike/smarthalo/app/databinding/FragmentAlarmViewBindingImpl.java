/*
 * Fills the alarm binding's fields from the inflated view tree. mapBindings walks the root and
 * places each view with a listed id into its slot of an 11-element array. The private constructor
 * then casts the slots into the superclass. The root LinearLayout stays in a private field, since
 * the superclass has no field for it. A single dirty bit, guarded by the object's lock, records
 * whether a rebind is pending.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.SettingsSwitch;
import layout.statusBar.StatusBarLayout;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class FragmentAlarmViewBindingImpl extends FragmentAlarmViewBinding  {

    /**
     * No included layouts, so no nested bindings are created.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alarmStatusBar, 1);
        sViewsWithIds.put(R.id.severitySwitch, 2);
        sViewsWithIds.put(R.id.tap1, 3);
        sViewsWithIds.put(R.id.tap2, 4);
        sViewsWithIds.put(R.id.tap3, 5);
        sViewsWithIds.put(R.id.tap4, 6);
        sViewsWithIds.put(R.id.tap5, 7);
        sViewsWithIds.put(R.id.changeTapcode, 8);
        sViewsWithIds.put(R.id.recapTile, 9);
        sViewsWithIds.put(R.id.recapDescription, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentAlarmViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass's alphabetical parameter order. Slot 8 (changeTapcode) is
     * second, slot 10 (recapDescription) is third, and slots 3 to 7 are tap1 to tap5.
     */
    private FragmentAlarmViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (StatusBarLayout) bindings[1]
            , (Button) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (SettingsSwitch) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables; any nonzero value means a
                // rebind is pending.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released; the base class then schedules executeBindings.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing here makes hasPendingBindings false until invalidateAll runs again; no view
            // is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
