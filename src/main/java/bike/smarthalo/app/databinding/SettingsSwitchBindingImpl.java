/*
 * Resolves the five id'd views of the settings switch into slots 1 to 5, passes them to the parent
 * and keeps the root RelativeLayout in slot 0 privately. After mapping, it clears the root's tag,
 * links the root to this binding and calls invalidateAll to request a first rebind. With no
 * variables, executeBindings only copies and clears the dirty flag under the lock, which is what
 * hasPendingBindings later reads.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class SettingsSwitchBindingImpl extends SettingsSwitchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here must match the indexes cast in the private constructor.
        sViewsWithIds.put(R.id.switch_layout, 1);
        sViewsWithIds.put(R.id.left_button_icon, 2);
        sViewsWithIds.put(R.id.left_button_text, 3);
        sViewsWithIds.put(R.id.right_button_icon, 4);
        sViewsWithIds.put(R.id.right_button_text, 5);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Six slots: the root at 0 plus five id'd views.
     */
    public SettingsSwitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingsSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes fields alphabetically while slots follow this map. For example,
        // leftButtonIcon comes first and takes bindings[2], while switchLayout comes last and
        // takes bindings[1].
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[1]
            );
        // The root RelativeLayout has no public field, so it is held here.
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag once mapping no longer needs it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, replacing the all-ones starting value.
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
        synchronized(this) {
            // Copy and reset happen under the same lock as invalidateAll, so no invalidation is
            // dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
