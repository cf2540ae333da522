/*
 * Entry screen that only routes: it asks LaunchPresenter to decide where to go and then follows
 * one of the View callbacks. Each launch method starts its target and finishes this activity,
 * suppressing the transition animation except for the underage screen, which fades.
 * onLogoutComplete just closes the screen without animation.
 */
package bike.smarthalo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.presenters.LaunchPresenter;
import bike.smarthalo.app.presenters.presenterContracts.LaunchContract;

import javax.inject.Inject;

public class LaunchActivity extends AppCompatActivity implements LaunchContract.View {
    private final String TAG = LaunchActivity.class.getSimpleName();

    @Inject
    IUserCloudManager userCloudManager;

    private LaunchContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher MAIN intent arriving while this activity isn't the task root means the app's
        // task already exists; finishing here brings that task back as it was instead of routing
        // again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        presenter = LaunchPresenter.buildPresenter(this, this);
        presenter.decideRoute();
    }

    @Override
    public void onLogoutComplete() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void launchMainActivity() {
        SHRoutingHelper.launchMainActivity(this);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void launchPermissionsActivity() {
        PermissionsActivity.startPermissionsActivity(this, SHRoutingHelper.getMainActivityIntent(this));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void launchUnderageActivity() {
        startActivity(new Intent(this, UnderageActivity.class));
        overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
        finish();
    }
}
