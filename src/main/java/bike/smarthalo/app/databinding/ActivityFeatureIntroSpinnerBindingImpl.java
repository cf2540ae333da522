/*
 * Concrete binding for the feature intro layout, built over a FrameLayout root; it holds the ten
 * mapped views and binds no variables. Construction runs in two steps. First the public
 * constructor has mapBindings walk the tree into an eleven-slot array. Then the private
 * constructor casts the slots in the parent's parameter order and records the root. Pending work
 * is tracked by one dirty flag under the binding's own lock, set by invalidateAll and read and
 * cleared by executeBindings.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bike.smarthalo.app.R;

public class ActivityFeatureIntroSpinnerBindingImpl extends ActivityFeatureIntroSpinnerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Index 0 is reserved for the root, so ids start at 1. For example,
        // R.id.intro_feature_next_button at 9 becomes introFeatureNextButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.intro_feature_image_bg, 1);
        sViewsWithIds.put(R.id.intro_feature_image, 2);
        sViewsWithIds.put(R.id.feature_intro_pager, 3);
        sViewsWithIds.put(R.id.tab_nav_feature, 4);
        sViewsWithIds.put(R.id.tab_light_feature, 5);
        sViewsWithIds.put(R.id.tab_alarm_feature, 6);
        sViewsWithIds.put(R.id.tab_fitness_feature, 7);
        sViewsWithIds.put(R.id.tab_assistant_feature, 8);
        sViewsWithIds.put(R.id.intro_feature_next_button, 9);
        sViewsWithIds.put(R.id.intro_feature_back_button, 10);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public ActivityFeatureIntroSpinnerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 covers the root slot plus the ten mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityFeatureIntroSpinnerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ViewPager) bindings[3]
            , (ImageView) bindings[10]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[9]
            , (ImageView) bindings[6]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (ImageView) bindings[4]
            );
        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can later return it
        // from that view.
        setRootTag(root);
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
