/*
 * Binds a list of per-day ride summaries to RecyclerView rows, formatting date, duration,
 * distance, speed, CO2, calories and ride count for each day. The owner supplies data through
 * onNewData together with the unit system, and a tap on a row hands that row's RideDay and the
 * unit flag to the click listener given at construction.
 */
package layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.helpers.SHFitnessHelper;
import bike.smarthalo.app.models.RideDay;

import java.util.List;

public class FitnessPastRideListAdapter extends RecyclerView.Adapter<FitnessPastRideListAdapter.PastRidesViewHolder> {

    // region inner interface
    public interface onItemClickFunction {
        void onPastRideSelected(RideDay rideDay, boolean isMetric);
    }
    private onItemClickFunction itemClickListener;
    // endregion

    // region Private Fields
    private List<RideDay> rideDays;
    /**
     * Captured from the parent in onCreateViewHolder and reused in onBindViewHolder for unit
     * labels and string resources.
     */
    private Context currentContext;
    private boolean isMetric;
    // endregion

    public PastRidesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentContext = parent.getContext();
        View view = LayoutInflater.from(currentContext)
                .inflate(R.layout.component_fitness_past_ride, parent, false);

        return new FitnessPastRideListAdapter.PastRidesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FitnessPastRideListAdapter.PastRidesViewHolder holder, int position) {
        RideDay element = rideDays.get(position);

        holder.titleTextView.setText(SHConversionHelper.getLocalizedDate(element.getDay()));
        // Duration is divided by 1000.0 and rounded to whole seconds before formatting; 90,500
        // becomes 90.5 and rounds to 91.
        holder.durationTextView.setText(SHDisplayHelper.convertSecondsToTimer(Math.round(element.getDuration() / 1000.0)));
        holder.distanceTextView.setText(SHConversionHelper.getDistanceDisplay(isMetric, (double)element.getDistance()) + " " + SHConversionHelper.getDistanceUnit(isMetric, currentContext));
        holder.speedTextView.setText(SHConversionHelper.getSpeedDisplay(isMetric, (double) element.getAverageSpeed()) + " " + SHConversionHelper.getSpeedUnit(isMetric, currentContext));
        holder.co2TextView.setText(SHFitnessHelper.getPrettyUnitString(currentContext.getString(R.string.fitness_co2_units_g), currentContext.getString(R.string.fitness_co2_units_kg), element.getCo2()));

        // Rebinding replaces the click listener, so a recycled holder reports the day it now shows
        // rather than the one it showed before.
        holder.setOnClickListener(rideDays.get(position), isMetric, itemClickListener);

        // More than one ride uses the plural unit, while one or zero rides use the singular unit;
        // 3 rides gives "3 " followed by the plural label.
        if (element.getPastRides().size() > 1) {
            holder.numberOfRidesView.setText(String.valueOf(element.getPastRides().size()) + " " + currentContext.getString(R.string.fitness_multiple_rides_unit));
        } else {
            holder.numberOfRidesView.setText(String.valueOf(element.getPastRides().size()) + " " + currentContext.getString(R.string.fitness_one_ride_unit));
        }

        // The cast truncates, so 123.9 calories shows as "123 cal".
        holder.caloriesTextView.setText((int)element.getCalories() + " cal");

        // The delete icon is hidden on every row of this list.
        holder.deleteRideImageView.setVisibility(View.GONE);
    }

    /**
     * Replaces the list and unit flag together, then redraws every row; rideDays is assigned only
     * here, so it must run before the list is counted.
     */
    public void onNewData(List<RideDay> rideDays, boolean isMetric) {
        this.rideDays = rideDays;

        this.isMetric = isMetric;

        this.notifyDataSetChanged();
    }

    public int getItemCount() {
        return rideDays.size();
    }

    public class PastRidesViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView durationTextView;
        TextView distanceTextView;
        TextView speedTextView;
        TextView caloriesTextView;
        TextView co2TextView;
        TextView numberOfRidesView;

        ImageView pastViewChevronImageView;
        RelativeLayout numberOfRidesLayout;
        ImageView deleteRideImageView;

        PastRidesViewHolder(View view) {
            super(view);

            titleTextView = (TextView) view.findViewById(R.id.pastRideDate);
            durationTextView = (TextView) view.findViewById(R.id.pastRideTime);
            distanceTextView = (TextView) view.findViewById(R.id.pastRideDistance);
            speedTextView = (TextView) view.findViewById(R.id.pastRideSpeed);
            caloriesTextView = (TextView) view.findViewById(R.id.pastRideCalories);
            co2TextView = (TextView) view.findViewById(R.id.pastRideCo2);
            numberOfRidesView = (TextView) view.findViewById(R.id.numberOfRides);
            pastViewChevronImageView = (ImageView) view.findViewById(R.id.pastViewChevron);
            numberOfRidesLayout = (RelativeLayout) view.findViewById(R.id.numberRidesLayout);
            deleteRideImageView = (ImageView) view.findViewById(R.id.deleteRideIcon);
        }

        @SuppressWarnings("UnsafeExpressionEvaluation")
        public void setOnClickListener(final RideDay rideDay, boolean isMetric, final onItemClickFunction function) {
            // The lambda captures the day and flag from this bind, and the listener given to the
            // adapter receives both on each tap.
            itemView.setOnClickListener(v -> {
                function.onPastRideSelected(rideDay, isMetric);
            });
        }
    }

    public FitnessPastRideListAdapter(onItemClickFunction itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
