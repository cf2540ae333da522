/*
 * Shows the rides of a single day. onCreate reads a RideDay and a unit flag from the intent that
 * createIntent builds, shows a loading ring and asks the presenter for that day's rides. The
 * presenter answers through showDailyRides, which swaps the ring for the list, or through the
 * progress-dialog and toast methods. Row delete requests from the list adapter pass through a
 * confirmation dialog before the presenter deletes. Pause and destroy are forwarded to the
 * presenter.
 */
package bike.smarthalo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.models.RideDay;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.presenters.DailyRidesPresenter;
import bike.smarthalo.app.presenters.presenterContracts.DailyRidesContract;

import java.text.SimpleDateFormat;
import java.util.List;

import layout.FitnessDailyRidesListAdapter;

public class DailyRidesActivity extends AppCompatActivity implements
        DailyRidesContract.View, FitnessDailyRidesListAdapter.onDailyRideClickListener {

    private DailyRidesContract.Presenter presenter;
    private FitnessDailyRidesListAdapter listAdapter;
    private ProgressDialog progressDialog;
    /**
     * Boxed and left null when the intent has no "rideDay" extra; it is handed to the adapter as
     * is.
     */
    private Boolean isMetric;

    private RecyclerView dailyRidesList;
    private ProgressBar progressRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_rides);

        presenter = DailyRidesPresenter.buildPresenter(this, this);

        dailyRidesList = findViewById(R.id.dailyRidesList);
        dailyRidesList.setLayoutManager(new LinearLayoutManager(this));

        progressRing = findViewById(R.id.daily_rides_loading_template);

        // The ring stays up until showDailyRides is called, or for good if no ride day was passed.
        showLoadingScreen();

        ActivityHelper.initializeStatusBar(this);

        RideDay rideDay = null;

        // Keys must match createIntent; the unit flag is read only when a ride day is present.
        if (getIntent().hasExtra("rideDay")) {
            Bundle extras = getIntent().getExtras();
            rideDay = extras.getParcelable("rideDay");
            isMetric = extras.getBoolean("isMetric");
        }

        // Without a ride day there is no toolbar title and no load request.
        if (rideDay != null) {
            int color = ResourcesCompat.getColor(getResources(), R.color.fitnessPink, null);
            // Title pattern: full weekday name, unpadded day, full month name and four-digit year,
            // formatted in the default locale.
            SHToolbarHelper.initToolbar(this, new SimpleDateFormat("EEEE, d MMMM yyyy").format(rideDay.getDay()), color);
            presenter.getDailyRides(rideDay);
        }
    }

    @Override
    public void showDailyRides(List<SHPastRide> rides) {
        // Each call builds a fresh adapter, replacing any previous list.
        listAdapter = new FitnessDailyRidesListAdapter(rides, isMetric, this);
        dailyRidesList.setAdapter(listAdapter);
        showListScreen();
    }

    @Override
    public void showProgressDialog() {
        // Dismisses first so repeated calls don't stack dialogs and lose track of the earlier one.
        dismissProgressDialog();
        progressDialog = SHDialogHelper.showLoadingIndeterminate(this);
    }

    @Override
    public void dismissProgressDialog() {
        // Cancels only a dialog that is still showing; the reference is kept either way.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow behaves like back, including the slide animation.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The slide transition is set right after finish so it applies to this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void showErrorMessage() {
        SHDialogHelper.showErrorToast(this);
    }

    @Override
    public void showNoNetworkMessage() {
        SHDialogHelper.showToast(R.string.no_network_delete_ride_error, Toast.LENGTH_LONG, this);
    }

    private void showLoadingScreen() {
        progressRing.setVisibility(View.VISIBLE);
        dailyRidesList.setVisibility(View.GONE);
    }

    private void showListScreen() {
        progressRing.setVisibility(View.GONE);
        dailyRidesList.setVisibility(View.VISIBLE);
    }

    /**
     * Puts both extras under the same keys onCreate reads.
     */
    public static Intent createIntent(Context context, RideDay rideDay, boolean isMetric) {
        Intent intent = new Intent(context, DailyRidesActivity.class);
        intent.putExtra("rideDay", rideDay);
        intent.putExtra("isMetric", isMetric);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onViewDestroyed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    @Override
    public void onDailyRideDelete(SHPastRide ride) {
        // Deletion always goes through the confirmation dialog rather than straight to the
        // presenter.
        showDialogDeleteRide(ride);
    }

    private void showDialogDeleteRide(SHPastRide ride) {
        // Only the confirm action calls deleteRides; the cancel action is passed as null.
        SHDialogHelper.showConfirmationDialog(this,
                R.string.fitness_dialog_delete_ride_title,
                R.string.fitness_dialog_delete_ride_description,
                R.string.fitness_dialog_delete_ride_confirm,
                R.string.fitness_dialog_delete_ride_cancel,
                () -> presenter.deleteRides(ride),
                null);
    }
}
