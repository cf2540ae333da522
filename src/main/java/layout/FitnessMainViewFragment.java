/*
 * Hosts a three-page pager of fitness child fragments (current or last ride, past rides, lifetime
 * totals) under a status bar whose switch turns fitness tracking on and off. The presenter drives
 * the screen: it reports when new rides are being fetched, which raises a loading dialog on the
 * first page, and then hands over the ride list, which this fragment forwards to all three
 * children. References to the children are captured as the pager adapter instantiates them, and
 * after recreation they are recovered from fragment tags saved with the instance state. Page
 * selection, resume, visibility changes, switch toggles and help-card clicks each send an
 * analytics event.
 */
package layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.presenters.FitnessMainViewPresenter;
import bike.smarthalo.app.presenters.presenterContracts.FitnessMainViewContract;

import java.util.List;

import layout.statusBar.StatusBarLayout;
import layout.statusBar.StatusBarSwitch;

public class FitnessMainViewFragment extends StatusBarFragment implements StatusBarFragment.IHelpCardListener, FitnessMainViewContract.View {

    static final String TAG = "FitnessMainViewFragment";

    // region Constants
    public static float MINIMUM_RIDE_DISTANCE = 50;
    // endregion

    // region presenter fields
    private FitnessMainViewContract.Presenter presenter;
    // endregion

    // region Pager Fields
    private ViewPager pager;
    /**
     * Must match the three index constants below: getCount returns it, and getItem,
     * instantiateItem and getPageTitle all switch on or index by those positions.
     */
    static final int numTabs = 3;
    private static final int CURRENT_VIEW_INDEX = 0;
    private static final int PAST_VIEW_INDEX = 1;
    private static final int LIFETIME_VIEW_INDEX = 2;
    /**
     * Updated on every page selection so that onFetchingNewRides shows its dialog only while the
     * first page is showing; it starts there because the pager opens on page 0.
     */
    private int pagerSelectedIndex = CURRENT_VIEW_INDEX;
    // endregion

    // region Pager Fragments
    private FitnessCurrentViewFragment currentViewFragment;
    private FitnessPastViewFragment pastViewFragment;
    private FitnessLifeTimeViewFragment lifeTimeViewFragment;
    // endregion

    // region Pager Fragments Constants
    private static final String CURRENT_VIEW_FRAGMENT_TAG_KEY = "CURRENT_VIEW_FRAGMENT_TAG_KEY";
    private static final String PAST_VIEW_FRAGMENT_TAG_KEY = "PAST_VIEW_FRAGMENT_TAG_KEY";
    private static final String LIFETIME_VIEW_FRAGMENT_TAG_KEY = "LIFETIME_VIEW_FRAGMENT_TAG_KEY";
    // endregion



    // region Layout Fields
    private TabLayout tabLayout;
    /**
     * Non-null only while a loading dialog is on screen; it is reset to null on dismissal so
     * onFetchingNewRides can tell whether one is already showing.
     */
    private ProgressDialog currentViewProcessingDialog;

    //endregion

    // region Fragment Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fitness_tabs_layout, container, false);

        pager = (ViewPager)view.findViewById(R.id.viewPager);


        // The child fragment manager ties the pages to this fragment's lifecycle, and it is the
        // same manager recoverPagerFragments searches for saved tags.
        FitnessPagerAdapter adapterViewPager = new FitnessPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapterViewPager);
        pager.addOnPageChangeListener(getPagerOnPageChangedListener());
        // With three pages, a limit of two keeps every page alive whichever one is selected, so
        // once created all three child references stay set for givePastRidesToChildView.
        pager.setOffscreenPageLimit(2);

        // On first creation the bundle is null and nothing changes; on recreation the fields are
        // re-linked to the restored child fragments through the tags saved in onSaveInstanceState.
        recoverPagerFragments(savedInstanceState);

        // Built before initializeStatusBar because the switch's starting state is read from
        // presenter.getIsFitnessOn().
        presenter = FitnessMainViewPresenter.buildPresenter(getContext(),this);

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        // Tabs take their labels from the adapter's getPageTitle, so the first tab shows the
        // last-ride title until setCurrentTabTitle changes it.
        tabLayout.setupWithViewPager(pager);

        initializeStatusBar(view, R.id.fitnessStatusBar, fitnessEventListener, presenter.getIsFitnessOn(), this);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A tag is saved only for a child that has been instantiated; recoverPagerFragments skips
        // missing keys, so children that never existed stay null.
        if (currentViewFragment != null) {
            outState.putString(CURRENT_VIEW_FRAGMENT_TAG_KEY, currentViewFragment.getTag());
        }
        if (pastViewFragment != null) {
            outState.putString(PAST_VIEW_FRAGMENT_TAG_KEY, pastViewFragment.getTag());
        }
        if (lifeTimeViewFragment != null) {
            outState.putString(LIFETIME_VIEW_FRAGMENT_TAG_KEY, lifeTimeViewFragment.getTag());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Each saved tag is looked up in the child fragment manager and cast to that page's fragment
     * type; a missing key leaves its field unchanged.
     */
    public void recoverPagerFragments(Bundle bundle) {
        if (bundle != null) {
            String currentViewTag = bundle.getString(CURRENT_VIEW_FRAGMENT_TAG_KEY);
            if (currentViewTag != null) {
                currentViewFragment = (FitnessCurrentViewFragment) getChildFragmentManager().findFragmentByTag(currentViewTag);
            }
            String pastViewTag = bundle.getString(PAST_VIEW_FRAGMENT_TAG_KEY);
            if (pastViewTag != null) {
                pastViewFragment = (FitnessPastViewFragment) getChildFragmentManager().findFragmentByTag(pastViewTag);
            }
            String lifeTimeViewTag = bundle.getString(LIFETIME_VIEW_FRAGMENT_TAG_KEY);
            if (lifeTimeViewTag != null) {
                lifeTimeViewFragment = (FitnessLifeTimeViewFragment) getChildFragmentManager().findFragmentByTag(lifeTimeViewTag);
            }
        }
    }

    public void inject(StatusBarLayout.IOnHelpCardVisibilityChanged onHelpCardVisibilityChanged) {
        setOnHelpCardVisibilityListener(onHelpCardVisibilityChanged);
    }

    private ViewPager.OnPageChangeListener getPagerOnPageChangedListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The analytics event is sent before the index is stored; the two scroll callbacks
                // below do nothing.
                sendSelectedPageAnalyticsEvent(position);
                pagerSelectedIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Sends the current page's event on every visibility change, whether the fragment is being
        // hidden or shown; the null check covers calls before onCreateView has built the pager.
        if (pager != null) {
            sendSelectedPageAnalyticsEvent(pager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pager != null) {
            sendSelectedPageAnalyticsEvent(pager.getCurrentItem());
        }
        presenter.onViewResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps a loading dialog from outliving the paused screen, and because the
        // field is reset, a new one can be shown after resume.
        clearCurrentViewProcessingDialog();
        presenter.onViewPaused();
    }

    // endregion

    // region Contract Methods

    @Override
    public void setCurrentTabTitle(boolean hasCurrentRide) {
        // Only the first tab changes: true shows the current-ride title, false the last-ride title
        // the adapter started with; getTabAt returns null for a missing tab, which is checked.
        TabLayout.Tab first = tabLayout.getTabAt(CURRENT_VIEW_INDEX);
        if (first != null) {
            first.setText(hasCurrentRide ? R.string.fitness_tab_current_ride : R.string.fitness_tab_last_ride);
        }
    }

    @Override
    public void givePastRidesToChildView(List<SHPastRide> pastRideList, SHPastRide shPastRide) {
        // Dismisses any loading dialog, then gives the list to the past and lifetime pages and the
        // latest ride to the first page; all three child references must already be set.
        clearCurrentViewProcessingDialog();
        pastViewFragment.updateOnNewPastRides(pastRideList);
        lifeTimeViewFragment.updateOnNewPastRides(pastRideList);
        currentViewFragment.updateCurrentRideWithLastRide(shPastRide);
    }

    @Override
    public void onFetchingNewRides() {
        // Shows a dialog only when the fragment is visible, the first page is selected, an
        // activity is attached and no dialog is showing, so repeated fetch notices never stack
        // dialogs.
        if (!this.isHidden() && pagerSelectedIndex == CURRENT_VIEW_INDEX && getActivity() != null && currentViewProcessingDialog == null) {
            currentViewProcessingDialog = SHDialogHelper.showLoading(getActivity(), R.string.fitness_processing_ride, 2000);
        }
    }

    // endregion

    // region Processing Dialog Helper
    private void clearCurrentViewProcessingDialog() {
        // Does nothing when no dialog is showing, so onPause and givePastRidesToChildView can both
        // call it unconditionally.
        if (currentViewProcessingDialog != null) {
            currentViewProcessingDialog.dismiss();
            currentViewProcessingDialog = null;
        }
    }
    // endregion

    private void sendSelectedPageAnalyticsEvent(int selectedPageIndex) {
        // Maps a page index to its analytics event name; an index outside 0 to 2 sends nothing.
        switch (selectedPageIndex) {
            case FitnessMainViewFragment.CURRENT_VIEW_INDEX:
                AnalyticsHelper.sendAnalyticsEvent(getContext(), "today_fitness_accessed");
                break;
            case FitnessMainViewFragment.PAST_VIEW_INDEX:
                AnalyticsHelper.sendAnalyticsEvent(getContext(), "past_fitness_accessed");
                break;
            case FitnessMainViewFragment.LIFETIME_VIEW_INDEX:
                AnalyticsHelper.sendAnalyticsEvent(getContext(), "lifetime_fitness_accessed");
                break;
        }
    }

    // region OnToggleFitness event methods

    private StatusBarSwitch.StatusBarSwitchEventListener fitnessEventListener = new StatusBarSwitch.StatusBarSwitchEventListener() {

        @Override
        public boolean onTurnedOn() {
            // Both switch handlers pass the new state through setIsFitnessOn.
            setIsFitnessOn(true);

            return false;
        }

        @Override
        public boolean onTurnedOff() {
            setIsFitnessOn(false);

            return false;
        }
    };

    private void setIsFitnessOn (boolean isOn) {
        String eventValue = (isOn) ? "on" : "off";

        Context context = getContext();
        // The analytics event is skipped when detached, but the presenter is toggled either way;
        // turning the switch on sends fitness_toggled with value "on", then calls
        // toggleFitness(true).
        if (context != null) {
            AnalyticsHelper.sendAnalyticsEvent(getContext(), "fitness_toggled", "fitness_toggled_value", eventValue);
        }

        presenter.toggleFitness(isOn);
    }

    @Override
    public void onHelpCardClicked() {
        Context context = getContext();
        if (context != null) {
            AnalyticsHelper.sendAnalyticsEvent(context, "fitness_help_card_clicked");
        }
    }

    // endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only SET_GOAL_RESULT is forwarded, to the first page's fragment; the null check
            // covers a result arriving before that page has been instantiated or recovered.
            case FitnessCurrentViewFragment.SET_GOAL_RESULT:

                if (currentViewFragment != null) {
                    currentViewFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    // region PagerView
    private class FitnessPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitles;
        private String[] getTabTitlesResources() {
            return new String[] { getResources().getString(R.string.fitness_tab_last_ride),  getResources().getString(R.string.fitness_tab_past_rides), getResources().getString(R.string.fitness_tab_lifetime_rides)};
        }

        public FitnessPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are read from resources once, when the adapter is built.
            tabTitles = getTabTitlesResources();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet; a position outside the three returns null.
            switch (position) {
                case CURRENT_VIEW_INDEX:
                    return new FitnessCurrentViewFragment().newInstance();

                case PAST_VIEW_INDEX:
                    return new FitnessPastViewFragment().newInstance();

                case LIFETIME_VIEW_INDEX:
                    return new FitnessLifeTimeViewFragment().newInstance();

                default:
                    return null;

            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class either reattaches a fragment already in the manager or creates one
            // through getItem, so recording the returned object keeps each field on the fragment
            // actually shown, including ones restored after recreation.
            Fragment createdFragment = (Fragment)super.instantiateItem(container, position);
            // save the appropriate reference depending on position
            switch (position) {
                case CURRENT_VIEW_INDEX:
                    currentViewFragment = (FitnessCurrentViewFragment) createdFragment;
                    break;
                case PAST_VIEW_INDEX:
                    pastViewFragment = (FitnessPastViewFragment) createdFragment;
                    break;
                case LIFETIME_VIEW_INDEX:
                    lifeTimeViewFragment = (FitnessLifeTimeViewFragment) createdFragment;
                    break;
            }
            return createdFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the three-entry title array, so positions must stay below numTabs.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return numTabs;
        }
    }
    // endregion

}
