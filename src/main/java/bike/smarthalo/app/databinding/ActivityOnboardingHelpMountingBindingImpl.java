/*
 * Concrete binding for the mounting help layout: it finds the layout's views in a single pass over
 * the tree and passes them to the parent's fields. The layout has no variables or observable
 * fields, so the binding keeps only a long of dirty flags, read and cleared under the instance
 * lock, to record whether a rebind is pending.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import bike.smarthalo.app.R;

public class ActivityOnboardingHelpMountingBindingImpl extends ActivityOnboardingHelpMountingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.onboarding_mount_frame_video_view, 1);
        sViewsWithIds.put(R.id.onboarding_mount_image, 2);
        sViewsWithIds.put(R.id.onboarding_mount_description_title, 3);
        sViewsWithIds.put(R.id.onboarding_mount_description_text, 4);
        sViewsWithIds.put(R.id.onboarding_mount_description_subtext_text, 5);
    }

    public ActivityOnboardingHelpMountingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 is the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityOnboardingHelpMountingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in bindings[0] becomes onboardingContainer;
        // R.id.onboarding_mount_frame_video_view was put at slot 1, so bindings[1] becomes the
        // FrameVideoView field.
        super(bindingComponent, root, 0
            , (layout.onboarding.OnboardingContainerLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.mklimek.frameviedoview.FrameVideoView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the root's layout tag, which mapBindings has already consumed.
        this.onboardingContainer.setTag(null);
        // Lets a later lookup on the root view find this binding.
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass.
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
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock keeps this in step with invalidateAll and hasPendingBindings.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
