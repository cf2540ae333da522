/*
 * Side navigation drawer view that inflates its menu, builds a presenter, and routes each menu row
 * to an activity, a web page, analytics or a presenter action. The host activity must forward its
 * lifecycle. onActivityCreated stores the activity and finds the enclosing DrawerLayout, which
 * logout, install instructions and the open, close and lock methods rely on. Resume, pause and
 * destroy are passed on to the presenter. Open and close events for this drawer are relayed to the
 * presenter, which can ask back whether the drawer is open.
 */
package layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.EditProfileActivity;
import bike.smarthalo.app.activities.LinkedAccountsActivity;
import bike.smarthalo.app.activities.WebBrowserActivity;
import bike.smarthalo.app.activities.onboarding.OnboardingInstructionsActivity;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.LeftDrawerPresenter;
import bike.smarthalo.app.presenters.presenterContracts.LeftDrawerContract;

import com.instabug.library.Instabug;

@SuppressWarnings("ConstantConditions")
public class LeftDrawerLayout extends LinearLayout implements LeftDrawerContract.View {

    public static final String LEGAL_URL = "https://docs.example/legal";

    LeftDrawerContract.Presenter presenter;
    Activity parentActivity;

    TextView drawerTopTitleTextView;
    DrawerLayout drawerLayout;

    /**
     * Counts taps on the version label toward the hidden Instabug toggle; it is reset to 0 each
     * time the toggle fires.
     */
    int enabledInstabugClickCount = 0;

    private OnClickListener versionCodeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            enabledInstabugClickCount++;
            // Every tenth tap flips Instabug between enabled and disabled and shows a matching
            // toast. The taps need not be quick or consecutive, since the count is reset only
            // here.
            if (enabledInstabugClickCount >= 10) {
                enabledInstabugClickCount = 0;
                if(Instabug.isEnabled()) {
                    Instabug.disable();
                    Toast.makeText(getContext(), R.string.disabledInstabug, Toast.LENGTH_SHORT).show();
                } else {
                    Instabug.enable();
                    Toast.makeText(getContext(), R.string.enabledInstabug, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public LeftDrawerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LeftDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // The layout is inflated before the presenter is built. onFinishInflate later calls
        // presenter.getVersionText, so the presenter must already exist by then.
        inflate(context, R.layout.left_drawer, this);
        presenter = LeftDrawerPresenter.buildPresenter(context, this);
    }

    /**
     * Runs once inflation of this view completes. It binds the title view used in
     * onActivityResumed and attaches one click handler to each menu row.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawerTopTitleTextView = (TextView) findViewById(R.id.drawer_top_title_text);
        TextView appVersionTextView = (TextView) findViewById(R.id.appVersionText);
        appVersionTextView.setText(presenter.getVersionText());
        appVersionTextView.setOnClickListener(versionCodeOnClickListener);

        findViewById(R.id.left_drawer_profile).setOnClickListener((view -> onProfileClicked()));
        findViewById(R.id.left_drawer_linked_accounts).setOnClickListener((view -> onLinkedAccountsClicked()));
        findViewById(R.id.left_drawer_feedback).setOnClickListener((view -> onFeedbackClicked()));
        findViewById(R.id.left_drawer_help).setOnClickListener((view -> onHelpClicked()));
        findViewById(R.id.left_drawer_instructions).setOnClickListener((view -> onInstallInstructionsClicked()));
        findViewById(R.id.left_drawer_legal).setOnClickListener((view -> onLegalClicked()));
        findViewById(R.id.left_drawer_logout).setOnClickListener((view -> onLogoutClicked()));
    }

    private void onProfileClicked() {
        navigateTo(EditProfileActivity.class);
    }

    private void onLinkedAccountsClicked() {
        navigateTo(LinkedAccountsActivity.class);
    }

    private void onHelpClicked() {
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "help_menu_pressed");
        WebBrowserActivity.startActivity(getContext(), R.string.zendesk_url, R.string.helpPage, true);
    }

    private void onFeedbackClicked() {
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "feedback_pressed");
        presenter.openFeedbackForm();
    }

    private void onInstallInstructionsClicked() {
        // Does nothing until onActivityCreated has supplied the host activity, since the
        // transition override needs an Activity.
        if (this.parentActivity != null) {
            AnalyticsHelper.sendAnalyticsEvent(parentActivity, "install_instructions_pressed");
            OnboardingInstructionsActivity.startActivity(parentActivity, true);
            parentActivity.overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
        }
    }

    private void onLegalClicked() {
        WebBrowserActivity.startActivity(getContext(), LEGAL_URL, R.string.left_drawer_legal, false);
    }

    private void onLogoutClicked() {
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "logout_pressed");
        logout();
    }

    /**
     * The presenter calls back once logout is done, and the host activity is then finished unless
     * it is already destroyed. This needs parentActivity to have been set by onActivityCreated.
     */
    private void logout() {
        presenter.logout(() -> {
            if (!parentActivity.isDestroyed()) {
                parentActivity.finish();
            }
        });
    }

    private void navigateTo(Class activityClass) {
        Intent intent = new Intent(getContext(), activityClass);
        getContext().startActivity(intent);
    }

    /**
     * Refreshes the header from the current user on each resume. The auth-level label is written
     * only for testers, so for other users it keeps whatever text it had.
     */
    public void onActivityResumed(Activity activity) {
        presenter.onViewResumed();
        SHUser user = presenter.getCurrentUser();
        if (user != null) {
            drawerTopTitleTextView.setText(user.realmGet$firstName());
            TextView authTextView = (TextView) findViewById(R.id.auth_level);
            if (user.isTester()) {
                authTextView.setText(user.getAuthLevel().toString());
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        presenter.onViewPaused();
    }


    /**
     * Looks up drawer_layout in the activity, not inside this view. Until this runs, open and
     * close do nothing, while isDrawerOpen, isDrawerOpened and toggleDrawerLock use drawerLayout
     * with no null check.
     */
    public void onActivityCreated(Activity activity) {
        this.parentActivity = activity;
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //no Op
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The DrawerLayout reports every drawer it hosts, so only events for this view
                // reach the presenter.
                if(drawerView.equals(LeftDrawerLayout.this)){
                    presenter.onDrawerOpened();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if(drawerView.equals(LeftDrawerLayout.this)){
                    presenter.onDrawerClosed();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                //no Op
            }
        });
        // The presenter is told the view exists only after the drawer listener is attached.
        presenter.onViewCreated();
    }

    public void onActivityDestroyed(Activity activity) {
        presenter.onViewDestroyed();
    }

    public void open() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(this);
        }
    }

    public void close() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(this);
            // The presenter is told right away rather than waiting for the listener's closed event
            // at the end of the slide.
            presenter.onDrawerClosed();
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(this);
    }

    public void toggleDrawerLock(boolean lock) {
        // Locked keeps the drawer closed and stops the user from opening it; unlocked restores
        // normal opening.
        if(lock) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    //region Presenter callbacks
    @Override
    public boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(this);
    }
    //endregion
}
