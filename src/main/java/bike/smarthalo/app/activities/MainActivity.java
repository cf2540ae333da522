/*
 * Every child view's callback lands here: the toolbar, connection status, search, map overlay,
 * drop menu and help card. Each one is turned into a fragment transaction, a drawer call or a
 * presenter call. Section fragments live in sectionFragments, indexed like SECTIONS, TAB_IDS,
 * TAB_ICON_IDS, TAB_TEXT_IDS and SECTION_COLORS, so one loop index ties a section to its fragment,
 * tab views and colour. currentSection is the shared state: showSection sets it,
 * onSaveInstanceState saves it, onCreate restores it, and back handling, the help-card overlay and
 * the navigation title read it. onCreate must build the favourites controller, the light storage
 * and the presenter before setUpFragments, because injecting the fragments hands those objects
 * out.
 */
package bike.smarthalo.app.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.coordinators.FavouritesController;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.LifecycleAwareServiceLauncher;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.ReactiveStorageManager;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.presenters.MainPresenter;
import bike.smarthalo.app.presenters.presenterContracts.MainPresenterContract;

import io.barracks.ota.client.api.UpdateDetails;

import javax.inject.Inject;

import layout.AlarmViewFragment;
import layout.AssistantViewFragment;
import layout.ConnectionStatusLayout;
import layout.DropMenuFragment;
import layout.FitnessMainViewFragment;
import layout.LeftDrawerLayout;
import layout.LightViewFragment;
import layout.MainToolbarLayout;
import layout.MapDropMenuFragment;
import layout.MapViewFragment;
import layout.RightDrawerLayout;
import layout.SearchFragment;
import layout.StatusBarFragment;
import layout.statusBar.StatusBarLayout;

import okhttp3.OkHttpClient;

/**
 * The main screen: the toolbar, the left and right drawers, and the five sections (map, light,
 * alarm, fitness, assistant) picked from the tab bar. Each section's fragment is added the first
 * time it is shown and then shown or hidden; search and the map settings drop menu open over the
 * map. MainPresenter drives the firmware update prompt, the map title while navigating and the
 * new-features page.
 */
public class MainActivity extends AppCompatActivity implements MainPresenterContract.View,
        MainToolbarLayout.MainToolbarInterface,
        ConnectionStatusLayout.ConnectionStatusViewInterface,
        SearchFragment.SearchFragmentInterface,
        MapViewFragment.OverlayInterface,
        DropMenuFragment.DropMenuInterface,
        StatusBarLayout.IOnHelpCardVisibilityChanged {

    /**
     * Section names as MainToolbarLayout.setSection expects them; they double as fragment tags.
     */
    private static final String MAP_SECTION = "map";
    private static final String LIGHT_SECTION = "light";
    private static final String ALARM_SECTION = "alarm";
    private static final String FITNESS_SECTION = "fitness";
    private static final String ASSISTANT_SECTION = "assistant";
    /**
     * Index i here is the key into every per-section array below and into sectionFragments. Index
     * 0 must stay the map, because setUpFragments stores a new map fragment at
     * sectionFragments[0].
     */
    private static final String[] SECTIONS = {MAP_SECTION, LIGHT_SECTION, ALARM_SECTION, FITNESS_SECTION, ASSISTANT_SECTION};

    // Same order as SECTIONS
    private static final int[] TAB_IDS = {R.id.map_tab, R.id.light_tab, R.id.alarm_tab, R.id.fitness_tab, R.id.assistant_tab};
    private static final int[] TAB_ICON_IDS = {R.id.map_tab_icon, R.id.light_tab_icon, R.id.alarm_tab_icon, R.id.fitness_tab_icon, R.id.assistant_tab_icon};
    private static final int[] TAB_TEXT_IDS = {R.id.map_tab_text, R.id.light_tab_text, R.id.alarm_tab_text, R.id.fitness_tab_text, R.id.assistant_tab_text};
    /**
     * Colour of the selected tab's icon and text; unselected tabs use grayText (see showSection).
     */
    private static final int[] SECTION_COLORS = {R.color.navigationGreen, R.color.lightYellow, R.color.alarmOrange, R.color.fitnessPink, R.color.assistantBlue};

    /**
     * Bundle key under which onSaveInstanceState keeps currentSection for onCreate to read back.
     */
    private static final String CURRENT_SECTION_KEY = "CURRENT_SECTION";
    /**
     * Tags let setUpFragments find these overlay fragments again after the fragment manager
     * restores them.
     */
    private static final String SEARCH_FRAGMENT_TAG = "search";
    private static final String DROP_MENU_FRAGMENT_TAG = "map_drop_menu";

    /**
     * Opens the firmware update screen; the main screen, the right drawer's firmware notification
     * and the alarm tab all lead there.
     */
    public interface IFirmwareUpdateContract {
        void onFirmwareUpdateClick();
    }

    /**
     * Filled by the injection call in onCreate. Both fields are null before that call, so nothing
     * may read them earlier.
     */
    @Inject
    IUserCloudManager userCloudManager;

    @Inject
    OkHttpClient okHttpClient;

    private MainPresenterContract.Presenter presenter;
    /**
     * One instance is shared by the map fragment and search; its subscriptions are disposed in
     * onDestroy.
     */
    private FavouritesController favouritesController;
    /**
     * The light tab's presenter reads from this storage without opening it, so it is opened here
     * while the activity is resumed.
     */
    private ReactiveStorageContract lightReactiveStorage;

    private MainToolbarLayout mainToolbarLayout;
    private ConnectionStatusLayout connectionStatusLayout;
    private LeftDrawerLayout leftDrawerLayout;
    private RightDrawerLayout rightDrawerLayout;
    /**
     * Its visibility is the only record of whether the new-features page is open; onBackPressed
     * tests it.
     */
    private View newFeaturePage;
    private WebView newFeatureWebView;

    /**
     * Also held in sectionFragments[0]. It is kept as a typed field because back handling, search
     * results, permission results and the drop menu call the map directly. injectSectionFragment
     * sets it for both new and restored map fragments.
     */
    private MapViewFragment mapViewFragment;
    // Same order as SECTIONS; a section's fragment is null until the section is first shown.
    private final StatusBarFragment[] sectionFragments = new StatusBarFragment[SECTIONS.length];
    private SearchFragment searchFragment;
    /**
     * Non-null exactly while a drop menu is added. openDropMenu, closeDropMenu and setUpFragments
     * keep that true, so onClickSettingsIcon and onBackPressed use it as the open flag.
     */
    private MapDropMenuFragment mapDropMenuFragment;

    /**
     * Starts on the map; onCreate replaces it with the saved section after a recreation.
     */
    private String currentSection = MAP_SECTION;
    /**
     * The last state the presenter reported; it is what the firmware update screen is opened with.
     */
    private FirmwareUpdateState firmwareUpdateState = FirmwareUpdateState.None;
    /**
     * Kept so a new prompt is not stacked on a showing one, and so onDestroy can dismiss it.
     */
    private AlertDialog firmwareUpdateDialog;
    /**
     * One instance is held in a field, so the right drawer and the alarm fragment are given the
     * same callback.
     */
    private final IFirmwareUpdateContract firmwareUpdateContract = this::openFirmwareUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before anything reads userCloudManager or okHttpClient.
        InjectionHelper.getUserCloudManagerComponent(this).inject(this);

        mainToolbarLayout = (MainToolbarLayout) findViewById(R.id.main_toolbar_view);
        mainToolbarLayout.setSubscriber(this);
        connectionStatusLayout = (ConnectionStatusLayout) mainToolbarLayout.findViewById(R.id.connection_status_view);
        connectionStatusLayout.setSubscriber(this);

        // Both drawers look up the DrawerLayout of this activity, so the content view must be set.
        leftDrawerLayout = (LeftDrawerLayout) findViewById(R.id.left_drawer);
        leftDrawerLayout.onActivityCreated(this);
        rightDrawerLayout = (RightDrawerLayout) findViewById(R.id.right_drawer);
        rightDrawerLayout.onActivityCreated(this);
        // A tap on the drawer's firmware notification ends in openFirmwareUpdate.
        rightDrawerLayout.addFirmwareUpdateSubscriber(firmwareUpdateContract);

        newFeaturePage = findViewById(R.id.new_feature_page);
        newFeatureWebView = (WebView) findViewById(R.id.new_feature_web_view);
        newFeatureWebView.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.new_feature_close).setOnClickListener(v -> closeNewFeaturePage());

        for (int i = 0; i < SECTIONS.length; i++) {
            // Each tab's listener captures its own copy of the name, so tapping tab i always shows
            // SECTIONS[i].
            final String section = SECTIONS[i];
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showSection(section));
        }

        // The controller needs the injected cloud manager, and the map and search take it.
        favouritesController = new FavouritesController(userCloudManager, this);
        // Built in onCreate rather than onResume so that setUpFragments or showSection can hand it
        // to the light fragment. It is opened in onResume and disposed in onPause.
        lightReactiveStorage = ReactiveStorageManager.buildManager(this);
        // The presenter follows this activity's lifecycle itself: it binds and starts the central,
        // direction and device services from its lifecycle events.
        presenter = MainPresenter.buildPresenter(getLifecycle(), this, this, okHttpClient, new LifecycleAwareServiceLauncher(getLifecycle()));

        // On a fresh start savedInstanceState is null and the map is shown. After a recreation the
        // saved section is shown again, with the map as the fallback when the key is missing.
        if (savedInstanceState != null) {
            currentSection = savedInstanceState.getString(CURRENT_SECTION_KEY, MAP_SECTION);
        }
        // Must run before showSection. Otherwise a restored section's slot would still be null,
        // and showSection would add a second fragment under the same tag.
        setUpFragments();
        showSection(currentSection);
    }

    /**
     * Fragments restored by the fragment manager are looked up by tag and injected again, since
     * what they were given does not survive a recreation. The map is always there; the other
     * sections are added the first time they are shown (see showSection).
     */
    private void setUpFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        for (int i = 0; i < SECTIONS.length; i++) {
            // Restored section fragments are matched by tag. A section not shown before the
            // recreation finds none, and its slot stays null.
            StatusBarFragment fragment = (StatusBarFragment) fragmentManager.findFragmentByTag(SECTIONS[i]);
            if (fragment != null) {
                injectSectionFragment(fragment);
                sectionFragments[i] = fragment;
            }
        }
        // mapViewFragment is non-null here only when the loop above met a restored map fragment.
        // Otherwise a new map is created at index 0 and added, and showSection(map) then only
        // shows it. On a first launch, for example, nothing is restored, so the map is added here.
        if (mapViewFragment == null) {
            sectionFragments[0] = createSectionFragment(MAP_SECTION);
            fragmentManager.beginTransaction()
                    .add(R.id.main_fragment_container, sectionFragments[0], MAP_SECTION)
                    .commit();
        }

        // Search and the drop menu are rewired only if they survived a recreation. Otherwise they
        // stay null until first opened.
        searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
        if (searchFragment != null) {
            setUpSearchFragment();
        }
        mapDropMenuFragment = (MapDropMenuFragment) fragmentManager.findFragmentByTag(DROP_MENU_FRAGMENT_TAG);
        if (mapDropMenuFragment != null) {
            // Each drop menu instance gets a newly built storage manager, as in openDropMenu.
            mapDropMenuFragment.inject(ReactiveStorageManager.buildManager(this), this);
        }
    }

    /**
     * Any name not matched falls to the default branch and yields a map fragment. The fragment is
     * injected before it is returned, so it is ready before any transaction adds it.
     */
    private StatusBarFragment createSectionFragment(String section) {
        StatusBarFragment fragment;
        switch (section) {
            case LIGHT_SECTION:
                fragment = new LightViewFragment();
                break;
            case ALARM_SECTION:
                fragment = new AlarmViewFragment();
                break;
            case FITNESS_SECTION:
                fragment = new FitnessMainViewFragment();
                break;
            case ASSISTANT_SECTION:
                fragment = new AssistantViewFragment();
                break;
            default:
                fragment = new MapViewFragment();
                break;
        }
        injectSectionFragment(fragment);
        return fragment;
    }

    /**
     * The map, light and alarm fragments read what they are given in onCreateView, so this runs
     * before their views are made.
     */
    private void injectSectionFragment(StatusBarFragment fragment) {
        // The map branch also repoints mapViewFragment, so the typed field always names the map
        // instance being injected.
        if (fragment instanceof MapViewFragment) {
            mapViewFragment = (MapViewFragment) fragment;
            mapViewFragment.inject(this, favouritesController, this);
        } else if (fragment instanceof LightViewFragment) {
            ((LightViewFragment) fragment).inject(lightReactiveStorage, this);
        } else if (fragment instanceof AlarmViewFragment) {
            ((AlarmViewFragment) fragment).inject(firmwareUpdateContract, this);
        } else if (fragment instanceof FitnessMainViewFragment) {
            ((FitnessMainViewFragment) fragment).inject(this);
        } else if (fragment instanceof AssistantViewFragment) {
            ((AssistantViewFragment) fragment).inject(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fragments resume after this method, so the storage is open by the time they use it.
        lightReactiveStorage.onStart();
        // The status view and both drawers get the resume and pause calls in matching pairs;
        // onDestroy ends the drawers.
        connectionStatusLayout.onActivityResumed(this);
        leftDrawerLayout.onActivityResumed(this);
        rightDrawerLayout.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectionStatusLayout.onActivityPaused(this);
        leftDrawerLayout.onActivityPaused(this);
        rightDrawerLayout.onActivityPaused(this);
        // The fragments were paused by super.onPause, so nothing reads the storage any more.
        lightReactiveStorage.onDispose();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_SECTION_KEY, currentSection);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (firmwareUpdateDialog != null && firmwareUpdateDialog.isShowing()) {
            firmwareUpdateDialog.dismiss();
        }
        leftDrawerLayout.onActivityDestroyed(this);
        rightDrawerLayout.onActivityDestroyed(this);
        favouritesController.disposeSubscriptions();
        super.onDestroy();
    }

    /**
     * Back closes, in order: an open drawer, the new-features page, search, the drop menu and the
     * map's alternate routes list; only then does the activity handle it.
     */
    @Override
    public void onBackPressed() {
        if (leftDrawerLayout.isDrawerOpen()) {
            leftDrawerLayout.close();
        } else if (rightDrawerLayout.isDrawerOpen()) {
            rightDrawerLayout.close();
        } else if (newFeaturePage.getVisibility() == View.VISIBLE) {
            closeNewFeaturePage();
        } else if (isSearchFragmentVisible()) {
            hideSearchFragment();
        } else if (mapDropMenuFragment != null) {
            closeDropMenu();
        } else if (!(MAP_SECTION.equals(currentSection) && mapViewFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is reduced to one flag, shared by whichever request came back.
        boolean hasAccepted = SHPermissionsHelper.hasAcceptedAllPermissions(grantResults);

        switch (requestCode) {
            // Asked by the map when a trip needs the user's location
            case SHPermissionsHelper.REQUEST_BLUETOOTH_PERMISSION:
                if (hasAccepted) {
                    // A denial does nothing here; the map simply is not told.
                    mapViewFragment.onUserHasAcceptedLocationPermissions();
                }
                break;
            // Asked by the assistant tab when it is turned on
            case SHPermissionsHelper.PERMISSIONS_RECEIVE_CALL:
                // The assistant's call setting follows the answer both ways, so a denial passes
                // false.
                presenter.setIsAssistingWithCalls(hasAccepted);
                break;
            default:
                break;
        }
    }

    //region Sections

    /**
     * Shows the section's fragment and hides the others, then sets the toolbar and the tab bar to
     * the section. A section's fragment is added the first time it is shown: the fitness tabs only
     * fill in once their fragment is laid out. A help card left open is closed first so the
     * toolbar overlay goes with it.
     */
    private void showSection(String section) {
        // An open drop menu belongs to the map, so it is removed before any section switch,
        // including a switch to the map itself.
        closeDropMenu();
        // Read before currentSection changes, so this is the fragment being left. It is null only
        // if that section never got a fragment.
        StatusBarFragment currentFragment = getCurrentSectionFragment();
        if (currentFragment != null) {
            currentFragment.hideHelpCard(false);
        }
        currentSection = section;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < SECTIONS.length; i++) {
            boolean isSelected = SECTIONS[i].equals(section);
            // Three cases per index. The selected section with no fragment gets one created,
            // injected and added under its name as tag. The selected section with a fragment is
            // shown. Every other existing fragment is hidden, and never-visited sections are
            // skipped. For example, tapping light for the first time from the map adds
            // LightViewFragment, hides the map and skips the null alarm, fitness and assistant
            // slots.
            if (isSelected && sectionFragments[i] == null) {
                sectionFragments[i] = createSectionFragment(section);
                transaction.add(R.id.main_fragment_container, sectionFragments[i], section);
            } else if (isSelected) {
                transaction.show(sectionFragments[i]);
            } else if (sectionFragments[i] != null) {
                transaction.hide(sectionFragments[i]);
            }

            // Every tab is recoloured on each call, so exactly one tab carries its section colour.
            int colorId = isSelected ? SECTION_COLORS[i] : R.color.grayText;
            SHDisplayHelper.setIconColorResource((ImageView) findViewById(TAB_ICON_IDS[i]), colorId, this);
            SHDisplayHelper.setTextColor((TextView) findViewById(TAB_TEXT_IDS[i]), colorId, this);
        }
        // All adds, shows and hides go in one commit, so the swap happens as one change.
        transaction.commit();

        // The presenter's navigation flag lets the toolbar choose its map look when the section is
        // the map.
        mainToolbarLayout.setSection(section, presenter.getIsNavigating());
    }

    private StatusBarFragment getCurrentSectionFragment() {
        // Returns null when currentSection matches no entry or when its fragment was never added.
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i].equals(currentSection)) {
                return sectionFragments[i];
            }
        }
        return null;
    }

    //endregion

    //region Search

    private void setUpSearchFragment() {
        // Called both for a new fragment and for one restored by the fragment manager, since
        // neither holds these references otherwise.
        searchFragment.setFavouritesController(favouritesController);
        searchFragment.setSubscriber(this);
    }

    /**
     * Search is added the first time and shown afterwards. When the toolbar is back to its hint
     * (no destination chosen, or the route was cleared), the last query is cleared too.
     */
    private void showSearchFragment() {
        closeDropMenu();
        // The toolbar text equal to the hint string is what means that nothing is chosen. Any
        // other text keeps the previous query and results.
        boolean shouldClearSearch = getString(R.string.search_hint).equals(mainToolbarLayout.getSearchBarText());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            // A new fragment has no results to reset, so it receives the flag as arguments; an
            // existing one is reset directly below.
            searchFragment.setArguments(SearchFragment.getClearSearchBundle(shouldClearSearch));
            setUpSearchFragment();
            transaction.add(R.id.search_fragment_container, searchFragment, SEARCH_FRAGMENT_TAG);
        } else {
            if (shouldClearSearch) {
                searchFragment.resetSearchResults();
            }
            transaction.show(searchFragment);
        }
        transaction.commit();

        // Both drawers stay locked while search is open and are unlocked in hideSearchFragment, so
        // every show must be paired with a hide.
        leftDrawerLayout.toggleDrawerLock(true);
        rightDrawerLayout.toggleDrawerLock(true);
    }

    private void hideSearchFragment() {
        ActivityHelper.hideKeyboard(this);
        // Hidden, not removed, so the fragment and its results are kept for the next
        // showSearchFragment.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();

        leftDrawerLayout.toggleDrawerLock(false);
        rightDrawerLayout.toggleDrawerLock(false);
    }

    private boolean isSearchFragmentVisible() {
        // A fragment that was never added is null and counts as not visible.
        return searchFragment != null && !searchFragment.isHidden();
    }

    @Override
    public void onClickSearchResult(SHLocation searchResult) {
        hideSearchFragment();
        // Search is closed before the map is given the result, so the drawers are unlocked again.
        mapViewFragment.onSearchResultItemClick(searchResult);
    }

    //endregion

    //region Map drop menu

    private void openDropMenu() {
        // Always creates a new fragment. Its only caller checks that mapDropMenuFragment is null,
        // so at most one menu is added.
        mapDropMenuFragment = new MapDropMenuFragment();
        mapDropMenuFragment.inject(ReactiveStorageManager.buildManager(this), this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.map_drop_menu_container, mapDropMenuFragment, DROP_MENU_FRAGMENT_TAG)
                .commit();
    }

    private void closeDropMenu() {
        if (mapDropMenuFragment != null) {
            // Removed rather than hidden, so each opening starts from a new fragment. Clearing the
            // field keeps the null test valid as the open flag, and a call with nothing open does
            // nothing.
            getSupportFragmentManager().beginTransaction().remove(mapDropMenuFragment).commit();
            mapDropMenuFragment = null;
        }
    }

    @Override
    public void onDropMenuResume() {
        // The drop menu's own lifecycle drives the map overlay. It shows when the menu resumes and
        // hides when it stops, so removing the menu also clears the overlay.
        mapViewFragment.showMapOverlay(true);
    }

    @Override
    public void onDropMenuStop() {
        mapViewFragment.showMapOverlay(false);
    }

    @Override
    public void onDropMenuRequestClose(boolean shouldClose) {
        // Closes the menu whatever the flag says.
        closeDropMenu();
    }

    @Override
    public void onClickMapOverlay() {
        // A tap on the map overlay shown under the drop menu dismisses the menu.
        closeDropMenu();
    }

    //endregion

    //region Toolbar, drawers and help cards

    @Override
    public void onClickSearchBar() {
        showSearchFragment();
    }

    @Override
    public void onClickSettingsIcon() {
        // The settings icon toggles the drop menu, using the field's null test as its state.
        if (mapDropMenuFragment == null) {
            openDropMenu();
        } else {
            closeDropMenu();
        }
    }

    @Override
    public void onClickLeftDrawerIcon() {
        leftDrawerLayout.open();
    }

    /**
     * The toolbar overlay is only shown while a help card is open; tapping it closes the card.
     */
    @Override
    public void onClickOverlay() {
        StatusBarFragment currentFragment = getCurrentSectionFragment();
        if (currentFragment != null) {
            // With no fragment for the current section there is no card to close.
            currentFragment.hideHelpCard(true);
        }
    }

    @Override
    public void onClickConnectionStatusView() {
        rightDrawerLayout.open();
    }

    @Override
    public void onHelpCardVisibilityChanged(boolean isVisible, boolean isAnimated) {
        // The toolbar overlay follows the help card, so a tap on it reaches onClickOverlay.
        mainToolbarLayout.setOverlayVisibility(isVisible, isAnimated);
    }

    //endregion

    //region MainPresenterContract.View

    /**
     * Any state but None puts the firmware notification in the right drawer. The prompt is shown
     * only when the presenter asks for it: "Later" postpones it, while dismissing it (back or a
     * tap outside) leaves it to come again on the next report.
     */
    @Override
    public void onFirmwareUpdateStateChanged(FirmwareUpdateState state, UpdateDetails updateDetails, boolean shouldPrompt) {
        // Stored before anything else, so a tap on the drawer notification or on the prompt opens
        // the update screen with this state.
        firmwareUpdateState = state;
        if (state == FirmwareUpdateState.None) {
            rightDrawerLayout.removeFirmwareNotification();
        } else {
            rightDrawerLayout.setFirmwareAvailable();
        }

        // A prompt already showing is not replaced, so repeated reports never stack dialogs. One
        // that was dismissed or never shown is built anew.
        if (shouldPrompt && (firmwareUpdateDialog == null || !firmwareUpdateDialog.isShowing())) {
            // The positive button opens the update screen and the negative one asks the presenter
            // to postpone.
            firmwareUpdateDialog = SHDialogHelper.createConfirmationDialog(this,
                    R.string.firmware_notification,
                    R.string.dfu_available,
                    R.string.alarm_sensitivity_update_firmware_ok,
                    R.string.dfu_later,
                    this::openFirmwareUpdate,
                    presenter::postponeFirmwareUpdate);
            firmwareUpdateDialog.show();
        }
    }

    /**
     * The navigation state may be reported from the direction service's thread.
     */
    @Override
    public void setUpTopBarNavigationVisuals(boolean isNavigating) {
        runOnUiThread(() -> {
            // Outside the map section the flag is dropped; showSection reads it from the presenter
            // again when the map is shown.
            if (MAP_SECTION.equals(currentSection)) {
                mainToolbarLayout.setSection(MAP_SECTION, isNavigating);
            }
        });
    }

    @Override
    public void loadNewFeaturePage(String url) {
        newFeatureWebView.loadUrl(url);
        newFeaturePage.setVisibility(View.VISIBLE);
        // The presenter is told the page was shown; that it was seen is reported only when the
        // user closes it.
        presenter.onNewFeaturePageShown();
    }

    private void closeNewFeaturePage() {
        newFeaturePage.setVisibility(View.GONE);
        // Stops any load still running, since the hidden page is not watched.
        newFeatureWebView.stopLoading();
        // Reached from the close button and from back, so both count as having seen the page.
        presenter.setHasSeenNewFeaturesPage();
    }

    //endregion

    private void openFirmwareUpdate() {
        // Details come from the presenter at tap time. The state is the last one stored by
        // onFirmwareUpdateStateChanged, which is None until the first report.
        DFUActivity.startDFUActivity(presenter.getFirmwareUpdateDetails(), this, firmwareUpdateState);
    }
}
