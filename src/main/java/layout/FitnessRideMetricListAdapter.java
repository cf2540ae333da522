/*
 * Fills a list of current-ride metric rows, pairing each title with an icon, a value and a unit
 * taken by position from parallel arrays and lists. Values missing from metricData fall back to a
 * zero shaped for that metric, and the row whose position equals the active goal id gets a
 * goal-tracked label.
 */
package layout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.models.SHGoal;

import java.util.List;

public class FitnessRideMetricListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] metricTitles;
    /**
     * Parallel to metricTitles: metricIcons and metricUnits need an entry at every title position,
     * while metricData may be shorter.
     */
    private final Integer[] metricIcons;
    private final List<String> metricData;
    private final List<String> metricUnits;
    /**
     * Compared directly with row positions in getView, so goal type ids double as row indexes.
     */
    private int activeGoal = SHGoal.TYPE_NO_GOAL;

    public FitnessRideMetricListAdapter(Activity context, String[] metricTitles, Integer[] metricIcons, List<String> metricData, List<String> metricUnits) {
        super(context, R.layout.component_fitness_current_ride_metrics, metricTitles);

        this.context = context;
        this.metricTitles = metricTitles;
        this.metricIcons = metricIcons;
        this.metricData = metricData;
        this.metricUnits = metricUnits;

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call, so a goal label shown on one row never carries
        // over to another.
        View itemView = inflater.inflate(R.layout.component_fitness_current_ride_metrics, null, true);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.metricIcon);
        TextView titleTextView = (TextView) itemView.findViewById(R.id.metricTitle);
        TextView dataTextView = (TextView) itemView.findViewById(R.id.metricData);
        TextView unitTextView = (TextView) itemView.findViewById(R.id.metricUnits);

        titleTextView.setText(metricTitles[position]);
        iconView.setImageResource(metricIcons[position]);

        // Positions past the end of metricData show a default zero chosen by the row's title.
        if (position < metricData.size()) {
            dataTextView.setText(metricData.get(position));
        } else {
            dataTextView.setText(getDefaultMetricsValues(metricTitles[position]));
        }

        unitTextView.setText(metricUnits.get(position));

        // If this metric is the tracked goal, show the label
        if (position == activeGoal) {
            RelativeLayout goalTrackedLayout = (RelativeLayout) itemView.findViewById(R.id.goalTracked);
            goalTrackedLayout.setVisibility(View.VISIBLE);

            TextView goalTrackedText = (TextView) itemView.findViewById(R.id.goalTrackedText);
            // The speed goal gets the speedometer text; any other tracked goal gets the generic
            // tracked text.
            if (activeGoal != SHGoal.TYPE_SPEED_GOAL) {
                goalTrackedText.setText(R.string.tracking_goal_tracked);
            } else {
                goalTrackedText.setText(R.string.speedometer_goal_tracked);
            }
        }

        return itemView;
    }

    public String getDefaultMetricsValues(String title) {
        Context context = getContext();

        // Matches against localized titles: time gives a zero timer, distance and average speed
        // give "0.0", and every other metric gives "0".
        if (title.equals(context.getString(R.string.fitness_time))) {
            return SHDisplayHelper.convertSecondsToTimer(0);
        } else if (title.equals(context.getString(R.string.fitness_distance)) || title.equals(context.getString(R.string.fitness_avg_speed))) {
            return "0.0";
        } else {
            return "0";
        }
    }

    /**
     * Takes effect the next time rows are drawn; no redraw is requested here.
     */
    public void setActiveGoal(int goalMetricID) {
        activeGoal = goalMetricID;
    }
}
