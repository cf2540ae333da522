/*
 * Resolves sixteen id'd views of the status bar into slots 1 to 16 and hands them, together with
 * the root in slot 0, to the parent. The private constructor reorders the slots into the parent's
 * alphabetical parameter order, then clears the root's tag, links the root to this binding and
 * calls invalidateAll. With no variables, executeBindings only copies and clears the dirty flag
 * under the lock, and hasPendingBindings reads it.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.statusBar.StatusBarSwitch;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class StatusBarLayoutBindingImpl extends StatusBarLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slots follow layout order from statusBarContainer at 1 to helpCardButtonBackground at
        // 16; each must match a cast in the private constructor.
        sViewsWithIds.put(R.id.statusBarContainer, 1);
        sViewsWithIds.put(R.id.statusText, 2);
        sViewsWithIds.put(R.id.statusSwitch, 3);
        sViewsWithIds.put(R.id.helpCardStatusButton, 4);
        sViewsWithIds.put(R.id.helpCardStatusButtonBackground, 5);
        // The overlay sits at slot 6, and the help card views follow from 7.
        sViewsWithIds.put(R.id.grayInnerOverlay, 6);
        sViewsWithIds.put(R.id.helpCard, 7);
        sViewsWithIds.put(R.id.helpCardBorder, 8);
        sViewsWithIds.put(R.id.helpCardTitle, 9);
        sViewsWithIds.put(R.id.helpCardDescription, 10);
        sViewsWithIds.put(R.id.helpCardPager, 11);
        sViewsWithIds.put(R.id.leftPagerArrow, 12);
        sViewsWithIds.put(R.id.rightPagerArrow, 13);
        sViewsWithIds.put(R.id.helpCardDots, 14);
        // The last two entries, 15 and 16, are the help card button and its background.
        sViewsWithIds.put(R.id.helpCardButton, 15);
        sViewsWithIds.put(R.id.helpCardButtonBackground, 16);
    }

    /**
     * Seventeen slots: the root plus sixteen id'd views, indexes 0 to 16.
     */
    public StatusBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private StatusBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical order, not slot order. For example,
        // helpCardButton is fourth and takes bindings[15], and statusBarRoot takes bindings[0],
        // the root.
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[7]
            , (View) bindings[8]
            , (RelativeLayout) bindings[15]
            , (View) bindings[16]
            , (TextView) bindings[10]
            , (TabLayout) bindings[14]
            , (ViewPager) bindings[11]
            , (RelativeLayout) bindings[4]
            , (View) bindings[5]
            , (TextView) bindings[9]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (StatusBarSwitch) bindings[3]
            , (TextView) bindings[2]
            );
        // The root has a public field here, so its tag is cleared through statusBarRoot and no
        // private root field is kept.
        this.statusBarRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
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
            // Stays true from construction until the first executeBindings clears the flag.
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
            // Copy and reset share the lock with invalidateAll, so no concurrent invalidation is
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
