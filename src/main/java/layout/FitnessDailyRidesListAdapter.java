/*
 * RecyclerView adapter for one day's past rides. Each row shows start-to-end clock times,
 * duration, distance, average speed, CO2 and calories, plus a delete icon that hands its ride to
 * the listener. The unit system is fixed at construction. The context is captured in
 * onCreateViewHolder and used by onBindViewHolder, which RecyclerView always calls on a holder it
 * has already created.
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
import bike.smarthalo.app.models.SHPastRide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FitnessDailyRidesListAdapter extends RecyclerView.Adapter<FitnessDailyRidesListAdapter.DailyRidesViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder and used for strings and units when binding.
     */
    private Context context;
    private List<SHPastRide> dailyRides;
    private boolean isMetric;
    private DateFormat dateFormat;
    private onDailyRideClickListener itemClickListener;

    public FitnessDailyRidesListAdapter(List<SHPastRide> rides,
                                        Boolean _isMetric,
                                        onDailyRideClickListener listener) {
        dailyRides = rides;
        isMetric = _isMetric;
        // Formats clock times in the default locale, for example 14:05 as "2:05 PM".
        dateFormat = new SimpleDateFormat("h:mm a");
        itemClickListener = listener;
    }

    @Override
    public DailyRidesViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        context = parent.getContext();
        View rv = LayoutInflater.from(context).inflate(R.layout.component_fitness_past_ride, parent, false);
        return new DailyRidesViewHolder(rv);
    }

    @Override
    public void onBindViewHolder(DailyRidesViewHolder holder, int position) {
        SHPastRide ride = dailyRides.get(position);
        // The stamp is a string of epoch milliseconds, and the millisecond duration is added to
        // it. For example, stamp "1000000" plus 600000 gives 1600000, ten minutes later.
        Long endTime = Long.parseLong(ride.realmGet$stamp()) + Long.valueOf(ride.realmGet$duration());
        String title = context.getString(R.string.fitness_individual_ride_time,
                dateFormat.format(new Date(Long.parseLong(ride.realmGet$stamp()))),
                dateFormat.format(new Date(endTime)));

        holder.titleTextView.setText(title);
        holder.durationTextView.setText(SHDisplayHelper
                .convertSecondsToTimer(Math.round(ride.realmGet$duration() / 1000.0)));
        Double distance = SHConversionHelper.getDistanceDisplay(isMetric, (double) ride.realmGet$distance());
        holder.distanceTextView.setText(distance.toString() + " " + SHConversionHelper.getDistanceUnit(isMetric, context));
        Double speed = SHConversionHelper.getSpeedDisplay(isMetric, (double) ride.realmGet$averageSpeed());
        holder.speedTextView.setText(speed.toString() + " " + SHConversionHelper.getSpeedUnit(isMetric, context));
        holder.co2TextView.setText(SHFitnessHelper.getPrettyUnitString(context.getString(R.string.fitness_co2_units_g),
                context.getString(R.string.fitness_co2_units_kg), ride.realmGet$co2()));
        // The int cast drops any fraction of the calorie value.
        holder.caloriesTextView.setText((int)ride.realmGet$calories() + " cal");
        // The row reuses the past-ride layout, so the ride-count area and chevron are hidden here.
        holder.numberOfRidesLayout.setVisibility(View.GONE);
        holder.pastViewChevronImageView.setVisibility(View.GONE);

        // The lambda captures the ride bound now, so the listener gets the ride shown in this row
        // at delete time.
        holder.deleteRideImageView.setOnClickListener(view -> itemClickListener.onDailyRideDelete(ride));
    }

    @Override
    public int getItemCount() {
        return dailyRides.size();
    }

    /**
     * Holds the row's views so binding does not look them up again.
     */
    class DailyRidesViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, durationTextView, distanceTextView, speedTextView, co2TextView,
                caloriesTextView;
        RelativeLayout numberOfRidesLayout;
        ImageView pastViewChevronImageView, deleteRideImageView;

        DailyRidesViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.pastRideDate);
            durationTextView = view.findViewById(R.id.pastRideTime);
            distanceTextView = view.findViewById(R.id.pastRideDistance);
            speedTextView = view.findViewById(R.id.pastRideSpeed);
            caloriesTextView = view.findViewById(R.id.pastRideCalories);
            co2TextView = view.findViewById(R.id.pastRideCo2);
            pastViewChevronImageView = view.findViewById(R.id.pastViewChevron);
            numberOfRidesLayout = view.findViewById(R.id.numberRidesLayout);
            deleteRideImageView = view.findViewById(R.id.deleteRideIcon);
        }
    }

    /**
     * Implemented by the owner to handle deleting a ride.
     */
    public interface onDailyRideClickListener {
        void onDailyRideDelete(SHPastRide ride);
    }

}
