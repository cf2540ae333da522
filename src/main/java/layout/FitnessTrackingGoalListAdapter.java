/*
 * Builds the rows for choosing a fitness goal, each showing a title and an image and running the
 * click listener at the same index. The three arrays are parallel, and since the row count comes
 * from metricTitles, the image and listener arrays need at least as many entries.
 */
package layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;

public class FitnessTrackingGoalListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] metricTitles;
    private final Integer[] metricGoalImageIds;
    private final View.OnClickListener[] onClickListeners;

    public FitnessTrackingGoalListAdapter(Activity context, String[] metricTitles, Integer[] metricGoalImageIds,  View.OnClickListener[] onClickListeners) {
        super(context, R.layout.component_fitness_set_goal, metricTitles);

        this.context = context;
        this.metricTitles = metricTitles;
        this.metricGoalImageIds = metricGoalImageIds;
        this.onClickListeners = onClickListeners;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = context.getLayoutInflater();

        View itemView;
        // Each call inflates a new row, then gives it the title, image and listener from the same
        // position.
        itemView = inflater.inflate(R.layout.component_fitness_set_goal, null, true);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.metricIcon);

        TextView titleText = (TextView) itemView.findViewById(R.id.metricTypeTitle);
        titleText.setText(metricTitles[position]);

        iconView.setImageResource(metricGoalImageIds[position]);

        itemView.setOnClickListener(onClickListeners[position]);

        return itemView;
    }
}
