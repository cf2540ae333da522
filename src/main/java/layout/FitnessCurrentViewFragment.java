/*
 * Shows the current ride as a five-row metric list (time, distance, average speed, calories, CO2)
 * and lets the rider pick, track and clear a goal on one of those metrics. A presenter built in
 * onCreateView feeds the view through the contract callbacks, and the fragment passes lifecycle
 * events and goal additions and deletions back to it. The goal panel's button switches between the
 * metric list and a goal-type list according to the panel's state. Choosing a goal type launches
 * the goal-setting activity through the parent fragment, and the returned type and value are
 * handed to the presenter in onActivityResult. metricDatas and metricUnits are held by the metric
 * adapter, so they are cleared and refilled in place rather than replaced.
 */
package layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.FitnessSetGoalActivity;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.presenters.FitnessCurrentViewPresenter;
import bike.smarthalo.app.presenters.presenterContracts.FitnessCurrentViewContract;

import java.util.ArrayList;
import java.util.List;

public class FitnessCurrentViewFragment extends Fragment implements FitnessCurrentViewContract.View {

    private final static String TAG = FitnessCurrentViewFragment.class.getSimpleName();
    /**
     * Request code used when the parent fragment starts the goal-setting activity;
     * onActivityResult only accepts a goal when the request code equals this value.
     */
    public static final int SET_GOAL_RESULT = 1;
    /**
     * Extra key that onActivityResult reads the chosen goal type from.
     */
    public static final String GOAL_TYPE = "goal_type";
    /**
     * Extra key that onActivityResult reads the chosen goal value from, as a double.
     */
    public static final String GOAL_VALUE = "goal_value";
    private FitnessCurrentViewContract.Presenter presenter;
    private ListView metricList;
    private ListView goalList;
    private FitnessRideMetricListAdapter listAdapter;
    private FitnessTrackingGoalListAdapter listAdapterSetGoal;
    private GoalStatusLayout goalStatusLayout;
    private LinearLayout goalLayout;
    /**
     * Display strings for the five metric rows, in the same order as the titles passed to the
     * adapter.
     */
    private List<String> metricDatas;
    /**
     * Unit label for each of the five rows; the time and calories rows hold null.
     */
    private List<String> metricUnits;

    public FitnessCurrentViewFragment newInstance() {
        return new FitnessCurrentViewFragment();
    }

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public FitnessCurrentViewFragment() {

    }

    /**
     * Sets the presenter as well as creates the layout
     *
     * @param inflater  The inflater object to inflate the view
     * @param container The container to inflate the view in
     * @return The view to display
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.fragment_fitness_current_view, container, false);

        FragmentActivity context = getActivity();
        // Built before the units are set up, because the initial unit system comes from
        // presenter.isUsingMetric().
        presenter = FitnessCurrentViewPresenter.buildPresenter(context, this);

        metricList = rootView.findViewById(R.id.stats);
        goalList = rootView.findViewById(R.id.goals);

        // Row order here is also the goal-type order: listeners use the row index as the goal
        // type, and displayGoalOnList finds a goal's row with getChildAt(goal type).
        String[] metricTitles = {getString(R.string.fitness_time),
                getString(R.string.fitness_distance),
                getString(R.string.fitness_avg_speed),
                getString(R.string.fitness_calories),
                getString(R.string.fitness_co2)};

        // Same order as metricTitles; only the third entry differs, labelling speed goals as
        // speedometer goals.
        String[] setGoalTitles = {getString(R.string.fitness_time),
                getString(R.string.fitness_distance),
                getString(R.string.fitness_speedometer),
                getString(R.string.fitness_calories),
                getString(R.string.fitness_co2)};

        Integer[] metricIcons = {R.drawable.fitness_time,
                R.drawable.fitness_distance,
                R.drawable.fitness_speed,
                R.drawable.fitness_calories,
                R.drawable.fitness_co2};

        metricDatas = new ArrayList<>();

        Integer[] setGoalIcons = {R.drawable.set_time_goal,
                R.drawable.set_distance_goal,
                R.drawable.set_speed_goal,
                R.drawable.set_calories_goal,
                R.drawable.set_co2_goal};

        // Units are filled before the adapter is built because the adapter gets this list itself;
        // later refreshes reuse it. With no context, the method returns early and metricUnits
        // stays null.
        setUpMetricUnits(presenter.isUsingMetric());
        listAdapter = new FitnessRideMetricListAdapter(getActivity(), metricTitles, metricIcons, metricDatas, metricUnits);
        metricList.setAdapter(listAdapter);

        // One click listener per goal row, each bound to its row index.
        View.OnClickListener[] listeners = setGoalListClickListeners(metricTitles);
        listAdapterSetGoal = new FitnessTrackingGoalListAdapter(getActivity(), setGoalTitles, setGoalIcons, listeners);
        goalList.setAdapter(listAdapterSetGoal);
        // The goal-type list stays hidden until the goal button is pressed while no goal is set.
        goalList.setVisibility(View.GONE);

        goalLayout = rootView.findViewById(R.id.goal_panel);

        View.OnClickListener goalButtonListener = view -> onGoalButtonClicked();

        goalStatusLayout = new GoalStatusLayout(context, goalLayout, goalButtonListener);

        return rootView;
    }

    @NonNull
    private View.OnClickListener[] setGoalListClickListeners(String[] metricTitles) {
        View.OnClickListener[] listeners = new View.OnClickListener[metricTitles.length];
        for (int i = 0; i < metricTitles.length; i++) {
            // A final copy of the loop index is captured so each lambda keeps its own goal type;
            // row 1 always launches goal type 1, not the last value of i.
            final int goalType = i;
            listeners[i] = view -> {
                Intent intent = new Intent(getContext(), FitnessSetGoalActivity.class);
                intent.putExtra(FitnessSetGoalActivity.GOAL_TYPE, goalType);
                sendGoalTypeAnalyticsEvent(goalType);
                // The activity is started from the parent fragment, so nothing is launched when
                // this fragment has no parent. The analytics event above has already been sent by
                // then.
                Fragment fragment = getParentFragment();
                if (fragment != null) {
                    fragment.startActivityForResult(intent, SET_GOAL_RESULT);
                    // Returns to the metric list once the goal screen has been launched.
                    setupSelectGoalValueView();
                }
            };
        }
        return listeners;
    }

    /**
     * Called when the view is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResumed();
    }

    @Override
    public void updateCurrentRideWithLastRide(SHPastRide pastRide) {
        // The last past ride goes straight to the presenter, which decides what to show.
        presenter.updateCurrentRide(pastRide);
    }

    @Override
    public void updateGoalAndRide(SHRide ride, SHGoal goal, boolean isUsingMetric) {
        // Units are refreshed before the ride and goal are drawn; a null goal leaves the goal
        // panel unchanged.
        setUpMetricUnits(isUsingMetric);
        onActiveRideUpdated(ride, isUsingMetric);
        if (goal != null) {
            displayActiveGoal(this.getContext(), goal);
        }
    }

    /**
     * Called when the view is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    /**
     * Is called onto the view from an external source to update the displayed ride information.
     *
     * @param ride          The object containing the ride information to be displayed.
     * @param isUsingMetric whether the information should be displayed in metric (true) or imperial
     *                      units
     */
    @Override
    public void onActiveRideUpdated(SHRide ride, boolean isUsingMetric) {
        // Duration depends on the ride: with no start timestamp it shows zero, an active ride
        // counts up to now, and a finished ride uses endTime minus start. For example, an active
        // ride that began 90,500 ms ago gives Math.round(90.5) = 91 seconds. Math.max clamps a
        // start time later than the clock to 0.
        String duration;
        long now = System.currentTimeMillis();

        if (ride.realmGet$timestamp() == null) {
            duration = SHDisplayHelper.convertSecondsToTimer(0);
        } else if (ride.realmGet$isActive()) {
            double time = Math.max(0, Math.round((now - ride.realmGet$timestamp()) / 1000.0));
            duration = SHDisplayHelper.convertSecondsToTimer(time);
        } else {
            double time = Math.max(0, Math.round((ride.realmGet$endTime() - ride.realmGet$timestamp()) / 1000.0));
            duration = SHDisplayHelper.convertSecondsToTimer(time);
        }

        String distance = String.valueOf(SHConversionHelper.getDistanceDisplay(isUsingMetric, Double.valueOf(ride.realmGet$traveledDistance())));
        String speed = String.valueOf(SHConversionHelper.getSpeedDisplay(isUsingMetric, Double.valueOf(ride.realmGet$avgSpeed())));
        // Calories and CO2 are rounded to whole numbers before display.
        String calories = String.valueOf((int) Math.round(ride.realmGet$burntCalories()));
        String co2 = String.valueOf((int) Math.round(ride.realmGet$co2()));

        // Refilled in the same row order as metricTitles so each value lines up with its title and
        // unit.
        metricDatas.clear();
        metricDatas.add(duration);
        metricDatas.add(distance);
        metricDatas.add(speed);
        metricDatas.add(calories);
        metricDatas.add(co2);
        // Units are refreshed with the values, so switching unit systems changes labels and
        // converted numbers together.
        setUpMetricUnits(isUsingMetric);

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGoalUpdated(SHGoal goal, boolean isUsingMetric) {
        goalStatusLayout.updateProgress(getActivity(), goal, isUsingMetric);
    }

    /**
     * With no context, it returns and leaves the previous units in place. Otherwise it refills the
     * list with five entries in row order.
     */
    private void setUpMetricUnits(boolean isUsingMetric) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (metricUnits == null) {
            metricUnits = new ArrayList<>();
        } else {
            metricUnits.clear();
        }

        // Time has no unit label.
        metricUnits.add(null);
        if (isUsingMetric) {
            metricUnits.add(context.getString(R.string.tracking_set_distance_goal_units));
            metricUnits.add(context.getString(R.string.tracking_set_speed_goal_units));
            // Calories have no unit label.
            metricUnits.add(null);
        } else {
            metricUnits.add(context.getString(R.string.tracking_set_distance_goal_units_imperial));
            metricUnits.add(context.getString(R.string.tracking_set_speed_goal_units_imperial));
            metricUnits.add(null);
        }
        // The CO2 unit is the same in both unit systems.
        metricUnits.add(context.getString(R.string.tracking_set_co2_goal_units));
    }

    private void setupSelectGoalValueView() {
        goalList.setVisibility(View.GONE);
        metricList.setVisibility(View.VISIBLE);
    }

    /**
     * The goal panel has three states. With no goal, it shows the goal-type list and moves to the
     * setting state. While setting, it goes back to the metric list and the no-goal state. With a
     * goal set, it asks for confirmation if the presenter reports the goal as ongoing, and
     * otherwise clears it at once.
     */
    private void onGoalButtonClicked() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (goalStatusLayout.getGoalSettingSate() == GoalStatusLayout.STATE_NO_GOAL) {
            metricList.setVisibility(View.GONE);
            goalList.setVisibility(View.VISIBLE);
            goalStatusLayout.setupGoalStatus(GoalStatusLayout.STATE_SETTING_GOAL, context);
            AnalyticsHelper.sendAnalyticsEvent(getContext(), "set_goal_pressed");

        } else if (goalStatusLayout.getGoalSettingSate() == GoalStatusLayout.STATE_SETTING_GOAL) {
            metricList.setVisibility(View.VISIBLE);
            goalList.setVisibility(View.GONE);
            goalStatusLayout.setupGoalStatus(GoalStatusLayout.STATE_NO_GOAL, context);

        } else if (presenter.hasOngoingGoal()) {
            SHDialogHelper.showConfirmationDialog(context,
                    R.string.tracking_confirm_goal_cancel,
                    R.string.tracking_confirm_goal_cancel_yes,
                    R.string.tracking_confirm_goal_cancel_no,
                    () -> onGoalDeleted(true, context));
        } else {
            onGoalDeleted(false, context);
        }
    }

    /**
     * isCancelled picks the analytics event: true for a cancelled ongoing goal, false for a
     * confirmed finished one. The goal's row is found from presenter.getCurrentGoalType() before
     * presenter.deleteGoal() runs.
     */
    private void onGoalDeleted(boolean isCancelled, Context context) {
        sendGoalStateAnalyticsEvent(isCancelled);
        goalList.setVisibility(View.GONE);
        metricList.setVisibility(View.VISIBLE);
        goalStatusLayout.setupGoalStatus(GoalStatusLayout.STATE_NO_GOAL, context);

        // getChildAt returns only laid-out children, so when the row is off screen, neither the
        // marker nor the adapter's active goal is reset here.
        View view = metricList.getChildAt(presenter.getCurrentGoalType());
        if (view != null) {
            view.findViewById(R.id.goalTracked).setVisibility(View.GONE);
            listAdapter.setActiveGoal(SHGoal.TYPE_NO_GOAL);
        }

        presenter.deleteGoal();
    }

    /**
     * The adapter is told the active goal type, then the row currently on screen is marked
     * directly; a speed goal gets the speedometer label instead of the generic one.
     */
    private void displayGoalOnList(SHGoal goal) {
        listAdapter.setActiveGoal(goal.realmGet$type());

        if (goal.realmGet$type() != SHGoal.TYPE_NO_GOAL) {
            View view = metricList.getChildAt(goal.realmGet$type());
            if (view != null) {
                view.findViewById(R.id.goalTracked).setVisibility(View.VISIBLE);
                if (goal.realmGet$type() != SHGoal.TYPE_SPEED_GOAL) {
                    ((TextView) view.findViewById(R.id.goalTrackedText)).setText(R.string.tracking_goal_tracked);
                } else {
                    ((TextView) view.findViewById(R.id.goalTrackedText)).setText(R.string.speedometer_goal_tracked);
                }
            }
        }
    }

    /**
     * The result is ignored without a context. An OK result with both extras asks the presenter to
     * add the goal and shows the returned goal. An OK result missing an extra changes nothing. Any
     * other request code or result code resets the panel to the no-goal state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Context context = this.getContext();
        if (context == null) {
            return;
        }

        if (requestCode == SET_GOAL_RESULT && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra(GOAL_VALUE) && data.hasExtra(GOAL_TYPE)) {
                double goalVal = data.getDoubleExtra(GOAL_VALUE, 0.0);
                int goalType = data.getIntExtra(GOAL_TYPE, 0);

                displayActiveGoal(context, presenter.addGoal(goalType, goalVal));
            }
        } else {
            goalStatusLayout.setupGoalStatus(GoalStatusLayout.STATE_NO_GOAL, context);
        }
    }

    /**
     * Does nothing when context is null; otherwise it shows the metric list, marks the goal row
     * and switches the panel to the set-goal state with current progress.
     */
    private void displayActiveGoal(Context context, SHGoal goal) {
        if (context != null) {
            metricList.setVisibility(View.VISIBLE);
            displayGoalOnList(goal);

            goalStatusLayout.setupGoalStatus(GoalStatusLayout.STATE_SET_GOAL, context);
            goalStatusLayout.updateProgress(context, goal, presenter.isUsingMetric());
        }
    }

    /**
     * Maps a goal type to its analytics name; an unknown type sends an empty string.
     */
    private void sendGoalTypeAnalyticsEvent(int goalType) {
        String type = "";
        switch (goalType) {
            case SHGoal.TYPE_TIME_GOAL:
                type = "time";
                break;
            case SHGoal.TYPE_DISTANCE_GOAL:
                type = "distance";
                break;
            case SHGoal.TYPE_SPEED_GOAL:
                type = "speed";
                break;
            case SHGoal.TYPE_CALORIE_GOAL:
                type = "calories";
                break;
            case SHGoal.TYPE_CO2_GOAL:
                type = "co2";
                break;
            default:
                break;
        }
        AnalyticsHelper.sendAnalyticsEvent(this.getContext(), "set_goal_confirmed", "goal_type", type);
    }

    private void sendGoalStateAnalyticsEvent(boolean isCancelled) {
        if (isCancelled) {
            AnalyticsHelper.sendAnalyticsEvent(this.getContext(), "goal_cancelled");
        } else {
            AnalyticsHelper.sendAnalyticsEvent(this.getContext(), "goal_completed_confirmed");
        }
    }
}
