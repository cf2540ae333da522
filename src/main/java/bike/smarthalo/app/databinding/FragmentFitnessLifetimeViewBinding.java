/*
 * Declares the lifetime fitness layout's 23 typed views and the static ways to obtain them from
 * R.layout.fragment_fitness_lifetime_view. inflate builds a new tree, and bind wraps an existing
 * root. Overloads without a component pass DataBindingUtil's default one, and DataBindingUtil
 * produces the concrete binding that assigns every field. The fields come in sets per metric: an
 * icon plus total, average and highest or longest values. Not every metric has all four.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;

/**
 * Binding for the lifetime fitness tab: one icon per metric and the total, average and best values.
 */
public abstract class FragmentFitnessLifetimeViewBinding extends ViewDataBinding {

    /**
     * Names join a prefix (avg, highest or longest, total) to a metric. Speed has only avgSpeed
     * and speedIcon, and totalTrips has no matching icon or average.
     */
    @NonNull
    public final TextView avgCalories;
    @NonNull
    public final TextView avgClimb;
    @NonNull
    public final TextView avgCo2;
    @NonNull
    public final TextView avgSpeed;
    @NonNull
    public final TextView avgTripDistance;
    @NonNull
    public final TextView avgTripTime;
    /**
     * The six icons, one per metric, are mixed in with the text views because the list is sorted
     * by name.
     */
    @NonNull
    public final ImageView caloriesIcon;
    @NonNull
    public final ImageView co2Icon;
    @NonNull
    public final ImageView distanceIcon;
    @NonNull
    public final ImageView elevationIcon;
    @NonNull
    public final TextView highestCalories;
    @NonNull
    public final TextView highestClimb;
    @NonNull
    public final TextView highestCo2;
    @NonNull
    public final TextView longestDistance;
    @NonNull
    public final TextView longestTime;
    @NonNull
    public final ImageView speedIcon;
    @NonNull
    public final ImageView timeIcon;
    @NonNull
    public final TextView totalCalories;
    @NonNull
    public final TextView totalClimb;
    @NonNull
    public final TextView totalCo2;
    @NonNull
    public final TextView totalDistance;
    @NonNull
    public final TextView totalTime;
    @NonNull
    public final TextView totalTrips;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected FragmentFitnessLifetimeViewBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView avgCalories
        , TextView avgClimb
        , TextView avgCo2
        , TextView avgSpeed
        , TextView avgTripDistance
        , TextView avgTripTime
        , ImageView caloriesIcon
        , ImageView co2Icon
        , ImageView distanceIcon
        , ImageView elevationIcon
        , TextView highestCalories
        , TextView highestClimb
        , TextView highestCo2
        , TextView longestDistance
        , TextView longestTime
        , ImageView speedIcon
        , ImageView timeIcon
        , TextView totalCalories
        , TextView totalClimb
        , TextView totalCo2
        , TextView totalDistance
        , TextView totalTime
        , TextView totalTrips
        ) {
        // With 23 views the argument list is long. Swapping two TextView arguments would still
        // compile, so the subclass's argument order must match this parameter list exactly.
        super(bindingComponent, root_, localFieldCount);
        this.avgCalories = avgCalories;
        this.avgClimb = avgClimb;
        this.avgCo2 = avgCo2;
        this.avgSpeed = avgSpeed;
        this.avgTripDistance = avgTripDistance;
        this.avgTripTime = avgTripTime;
        this.caloriesIcon = caloriesIcon;
        this.co2Icon = co2Icon;
        this.distanceIcon = distanceIcon;
        this.elevationIcon = elevationIcon;
        this.highestCalories = highestCalories;
        this.highestClimb = highestClimb;
        this.highestCo2 = highestCo2;
        this.longestDistance = longestDistance;
        this.longestTime = longestTime;
        this.speedIcon = speedIcon;
        this.timeIcon = timeIcon;
        this.totalCalories = totalCalories;
        this.totalClimb = totalClimb;
        this.totalCo2 = totalCo2;
        this.totalDistance = totalDistance;
        this.totalTime = totalTime;
        this.totalTrips = totalTrips;
    }
    @NonNull
    public static FragmentFitnessLifetimeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and forwards.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFitnessLifetimeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Adds the inflated tree to root only when attachToRoot is true; otherwise root just
        // supplies layout parameters.
        return DataBindingUtil.<FragmentFitnessLifetimeViewBinding>inflate(inflater, R.layout.fragment_fitness_lifetime_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentFitnessLifetimeViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFitnessLifetimeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the returned root view is not yet part of any hierarchy.
        return DataBindingUtil.<FragmentFitnessLifetimeViewBinding>inflate(inflater, R.layout.fragment_fitness_lifetime_view, null, false, bindingComponent);
    }
    public static FragmentFitnessLifetimeViewBinding bind(@NonNull View view) {
        // Default-component shortcut for the two-argument bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static FragmentFitnessLifetimeViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil returns the binding already set on this view if it has one, and creates
        // one otherwise.
        return (FragmentFitnessLifetimeViewBinding)bind(bindingComponent, view, R.layout.fragment_fitness_lifetime_view);
    }
}
