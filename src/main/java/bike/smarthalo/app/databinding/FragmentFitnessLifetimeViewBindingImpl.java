/*
 * Fills the lifetime fitness binding from an inflated tree. mapBindings walks the root and puts
 * each of the 23 listed views into its slot of a 24-element array. The private constructor casts
 * every slot into the superclass in its alphabetical parameter order, and the root ScrollView
 * stays in a private field. One dirty bit, read and cleared under the object's lock, is the only
 * state, because there are no variables.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding with no variables; rebinding only resets the dirty flag.
 */
public class FragmentFitnessLifetimeViewBindingImpl extends FragmentFitnessLifetimeViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts.
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slots run in groups by metric: 1 to 5 time and trips, 6 to 9 distance, 10 and 11 speed,
        // 12 to 15 climb, 16 to 19 calories and 20 to 23 CO2.
        sViewsWithIds.put(R.id.timeIcon, 1);
        sViewsWithIds.put(R.id.totalTime, 2);
        sViewsWithIds.put(R.id.totalTrips, 3);
        sViewsWithIds.put(R.id.avgTripTime, 4);
        sViewsWithIds.put(R.id.longestTime, 5);
        sViewsWithIds.put(R.id.distanceIcon, 6);
        sViewsWithIds.put(R.id.totalDistance, 7);
        sViewsWithIds.put(R.id.avgTripDistance, 8);
        sViewsWithIds.put(R.id.longestDistance, 9);
        sViewsWithIds.put(R.id.speedIcon, 10);
        sViewsWithIds.put(R.id.avgSpeed, 11);
        sViewsWithIds.put(R.id.elevationIcon, 12);
        sViewsWithIds.put(R.id.totalClimb, 13);
        sViewsWithIds.put(R.id.avgClimb, 14);
        sViewsWithIds.put(R.id.highestClimb, 15);
        sViewsWithIds.put(R.id.caloriesIcon, 16);
        sViewsWithIds.put(R.id.totalCalories, 17);
        sViewsWithIds.put(R.id.avgCalories, 18);
        sViewsWithIds.put(R.id.highestCalories, 19);
        sViewsWithIds.put(R.id.co2Icon, 20);
        sViewsWithIds.put(R.id.totalCo2, 21);
        sViewsWithIds.put(R.id.avgCo2, 22);
        sViewsWithIds.put(R.id.highestCo2, 23);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;

    public FragmentFitnessLifetimeViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the number of slots: the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentFitnessLifetimeViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow alphabetical field order, not slot order. avgCalories is slot 18 and comes
        // first, and totalTrips, slot 3, comes last. A wrong index fails at run time only when the
        // types differ; two swapped TextView slots would go unnoticed.
        super(bindingComponent, root, 0
            , (TextView) bindings[18]
            , (TextView) bindings[14]
            , (TextView) bindings[22]
            , (TextView) bindings[11]
            , (TextView) bindings[8]
            , (TextView) bindings[4]
            , (ImageView) bindings[16]
            , (ImageView) bindings[20]
            , (ImageView) bindings[6]
            , (ImageView) bindings[12]
            , (TextView) bindings[19]
            , (TextView) bindings[15]
            , (TextView) bindings[23]
            , (TextView) bindings[9]
            , (TextView) bindings[5]
            , (ImageView) bindings[10]
            , (ImageView) bindings[1]
            , (TextView) bindings[17]
            , (TextView) bindings[13]
            , (TextView) bindings[21]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // Slot 0 is the root ScrollView, which the superclass has no field for.
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the root's tag, after which setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit so that the first binding pass is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 1 is the only bit used; any nonzero value means a rebind is pending.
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
            // Returns true for every id and drops the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clears the flag so hasPendingBindings is false afterwards; there are no expressions
            // to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
