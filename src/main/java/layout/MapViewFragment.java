/*
 * Hosts the ride-planning and turn-by-turn navigation map screen: it acts as the view for a
 * navigation presenter and as the consumer of an asynchronously supplied map provider. Map events,
 * button taps and the GPX file-picker result are turned into presenter requests. The presenter's
 * state callbacks (initialize, onNewLocation, onNewStep, onReroute, onFinish, onStopped, recover)
 * redraw route polylines, markers and the destination or direction panel. Polylines are tracked by
 * the ids the provider returns, and the isNewPath flag decides whether the next update wipes and
 * redraws them or only moves their points. The presenter is told the view is ready only once the
 * fragment has resumed and the map provider has arrived, whichever happens last.
 */
package layout;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.coordinators.FavouritesController;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.BitmapHelper;
import bike.smarthalo.app.helpers.MapHelper;
import bike.smarthalo.app.helpers.MapMarkerHelper;
import bike.smarthalo.app.helpers.SHBuildConfigHelper;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.FavouriteType;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.PathProperty;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteItem;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationModels.MapMarkerType;
import bike.smarthalo.app.models.PresentationModels.PresentationRouteInfo;
import bike.smarthalo.app.models.PresentationModels.RouteMarkerLocation;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHMapPath;
import bike.smarthalo.app.models.SHPresentationDirection;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;
import bike.smarthalo.app.presenters.NavigationPresenter;
import bike.smarthalo.app.presenters.presenterContracts.NavigationContract;
import bike.smarthalo.sdk.ContextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layout.adapters.AlternateRoutesAnimator;
import layout.adapters.AlternateRoutesControlAdapter;
import layout.mapAdapter.MapProviderContract;
import layout.mapAdapter.SHGoogleMapsMap;
import layout.statusBar.StatusBarLayout;

/**
 * Fragment lifecycle calls are forwarded to the embedded map view. The presenter is built in
 * onCreateView, and the map provider is only available after onMapReady, so code that touches
 * mapProvider assumes the map has loaded.
 */
public class MapViewFragment extends StatusBarFragment implements StatusBarFragment.IHelpCardListener, NavigationContract.View, MapProviderContract.Consumer {

    public static final String TAG = "MapViewFragment";
    /**
     * Request code handed to the GPX file picker and matched in onActivityResult; results arriving
     * with any other request code are ignored here.
     */
    public static final int GPX_FILE_PICKER_RESULT_CODE = 205;

    /**
     * Before navigation starts, the destination panel shows the title, distance and time. While
     * navigating, the direction panel shows the current instruction. The prepare and finish
     * methods keep only one of them visible at a time.
     */
    private LinearLayout destination_panel;
    private LinearLayout direction_panel;
    private LinearLayout bottomDrawer;
    private LinearLayout mapControlsOverlay;
    /**
     * Replaced by each itinerary request and each GPX import. It is dismissed by onResult,
     * onError, onPause and by the next itinerary request.
     */
    private ProgressDialog loadingDialog;

    private FloatingActionButton findMe;
    private FloatingActionButton findBike;
    private FloatingActionButton pathProperty;
    private FloatingActionButton gpxImport;
    private Button clearRoute;

    /**
     * Must be supplied through inject before onCreateView runs, because onCreateView passes it to
     * the presenter factory.
     */
    private FavouritesController favouritesController;
    private SHGoogleMapsMap mapView;
    /**
     * Null until onMapReady delivers it; most helpers below dereference it without a check.
     */
    private MapProviderContract.Provider mapProvider;
    private View rootView;
    private NavigationContract.Presenter presenter;
    /**
     * Looked up in the hosting activity's layout, so it stays null when the fragment has no
     * activity during onCreateView; every use checks for null.
     */
    private MainToolbarLayout mainToolbarLayout;
    /**
     * Holds the bike location last drawn by onFindMarkerVisibilityChanged; centerMapOnBike does
     * nothing while it is null.
     */
    private SHLocation bikeLocation;

    private RecyclerView alternateRoutesControl;
    private AlternateRoutesControlAdapter alternateRoutesAdapter;

    /**
     * hasResumed is true only between onResume and onPause and gates presenter.onViewReady.
     * hasSelectedSearchResult is true when the current trip came from a search result, so
     * startNavigation can send its extra analytics event once. It is cleared on pause, on hide and
     * on every other way of picking a destination.
     */
    private boolean hasResumed = false, hasSelectedSearchResult;
    /**
     * Cycled by nextProperty and passed to MapHelper when building turn-by-turn paths, so it
     * changes how the route is drawn.
     */
    private PathProperty currentProperty = PathProperty.Default;
    /**
     * Null until the first controls animation, so the first call to animateMapControlsOverlay
     * always animates whichever way it is asked.
     */
    Boolean isNavigationBarVisible;

    /**
     * An empty string means no completed-ride path is on the map; otherwise it is the provider id
     * of the gray past-locations polyline.
     */
    private String completedPathId = "";
    /**
     * Provider ids of the drawn turn-by-turn and compass polylines, in the same order as the path
     * lists they were drawn from, so later updates can reuse them by index.
     */
    private List<String> pathIds = new ArrayList<>(), compassPathIds = new ArrayList<>();
    /**
     * Maps a turn-by-turn polyline id to its route type so that tapping a line selects that
     * alternate route. It is rebuilt only when the paths are drawn from scratch.
     */
    private Map<String, AlternateRouteType> pathTypes = new HashMap<>();

    /**
     * While true, the next updateNavigationMapAnnotations wipes every path and redraws it, caution
     * markers are added, and onNewLocation ignores updates. It is set back to false only after a
     * full redraw for a state that has not arrived.
     */
    boolean isNewPath = true;
    /*****************************      Overlay code     ***************************/
    private OverlayInterface overlayInterface;
    /**
     * Created in onCreateView; it is only fed events after showMapOverlay(true) installs the touch
     * listener.
     */
    private GestureDetector gestureDetector;

    /**
     * Receives collaborators from outside because the fragment does not build them itself; call
     * this before the view is created.
     */
    public void inject(OverlayInterface overlayInterface,
                       FavouritesController favouritesController,
                       StatusBarLayout.IOnHelpCardVisibilityChanged onHelpCardVisibilityChanged) {
        this.overlayInterface = overlayInterface;
        this.favouritesController = favouritesController;
        setOnHelpCardVisibilityListener(onHelpCardVisibilityChanged);
    }

    public interface OverlayInterface {
        void onClickMapOverlay();
    }

    /**
     * A single tap on the open overlay is reported to overlayInterface. Returning false leaves the
     * tap unconsumed by the detector.
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(overlayInterface != null)
                overlayInterface.onClickMapOverlay();
            return false;
        }
    };

    private View.OnTouchListener onTouchOverlayListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Delegating every raw event lets the detector recognise the tap; the detector's
            // result becomes the listener's result.
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**********************************       Fragment life cycle methods     *******************************************************/

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Called for the base class's side effects only; its returned view is replaced by this
        // fragment's own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_map_view, container, false);

        Context context = rootView.getContext();
        boolean isReLaunching = savedInstanceState != null;
        // Built before any widget setup, because the tester check for the GPX button and every
        // later call go through the presenter. A non-null saved state tells it the screen is being
        // recreated.
        this.presenter = NavigationPresenter.buildPresenter(context, isReLaunching, this, favouritesController);

        //Initialize navigation buttons and hide them
        findMe = (FloatingActionButton) rootView.findViewById(R.id.find_me);
        findMe.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        findBike = (FloatingActionButton) rootView.findViewById(R.id.find_bike);
        // Kept hidden until onFindMarkerVisibilityChanged finds a stored bike location.
        findBike.hide();
        findBike.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        pathProperty = (FloatingActionButton) rootView.findViewById(R.id.property);
        // Shown again only by showEntireRide in non-release builds.
        pathProperty.hide();
        pathProperty.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        gpxImport = (FloatingActionButton) rootView.findViewById(R.id.import_gpx_file);
        // The GPX button has no icon resource; its image is the text rendered into a bitmap in the
        // navigation green colour.
        Bitmap gpxImportBitmap = BitmapHelper.textAsBitmap("GPX", 120f, ContextCompat.getColor(context, R.color.navigationGreen));
        gpxImport.setImageDrawable(new BitmapDrawable(getResources(), gpxImportBitmap));
        gpxImport.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only testers get the GPX import button; onStopped applies the same check when navigation
        // ends.
        if(presenter.getIsUserTester()){
            gpxImport.show();
        }

        clearRoute = (Button) rootView.findViewById(R.id.clear_button);
        // Hidden until showEntireRide displays a planned route that can be cleared.
        clearRoute.setVisibility(View.GONE);

        bottomDrawer = (LinearLayout) rootView.findViewById(R.id.bottom_drawer_container);
        mapControlsOverlay = (LinearLayout) rootView.findViewById(R.id.map_controls_overlay);
        destination_panel = (LinearLayout) rootView.findViewById(R.id.destination_panel);
        destination_panel.setVisibility(View.VISIBLE);
        direction_panel = (LinearLayout) rootView.findViewById(R.id.direction_panel);
        direction_panel.setVisibility(View.GONE);
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);

        Activity activity = getActivity();
        if (activity != null) {
            // Uses a generic findViewById, so the cast is inferred from the field type.
            mainToolbarLayout = activity.findViewById(R.id.main_toolbar_view);
        }

        /** Setting StatusBar **/
        initializeStatusBar(rootView, R.id.mapStatusBar, null, false, this);

        // Starts asynchronous map loading; onMapReady arrives later and supplies mapProvider and
        // the button listeners.
        initializeMap(savedInstanceState, rootView);
        // Must run after rootView is assigned, since it looks up the route list in it.
        setUpAlternateRoutesControl(context);

        return rootView;
    }

    /**
     * Sets up the alternate-route list. A user choice in the list comes back through
     * onAlternateRouteSelected.
     */
    private void setUpAlternateRoutesControl(Context context) {
        if (context == null) {
            return;
        }

        alternateRoutesControl = rootView.findViewById(R.id.alternate_routes_control);
        alternateRoutesAdapter = new AlternateRoutesControlAdapter(getContext(),
                this::onAlternateRouteSelected,
                alternateRoutesControl);
        alternateRoutesControl.setAdapter(alternateRoutesAdapter);
        alternateRoutesControl.setItemAnimator(new AlternateRoutesAnimator());
        alternateRoutesControl.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Applies a user-chosen alternate route. It needs a presentation state with marker locations,
     * otherwise it returns without telling the presenter. Setting isNewPath before updating
     * annotations makes every path redraw for the new selection. The route markers are then
     * rebuilt so the chosen one is highlighted.
     */
    private void onAlternateRouteSelected(AlternateRouteType routeType) {
        PresentationNavigationState state = presenter.getPresentationState();
        if (state == null || state.presentationMarkerLocations == null) {
            return;
        }

        presenter.setRouteType(routeType);
        isNewPath = true;
        // Runs after presenter.setRouteType so that the state read earlier reflects the new
        // selection when annotations and totals are redrawn.
        updateNavigationMapAnnotations(state, presenter.getCurrentLocation());
        updateViewWithTitle(state, state.destination.realmGet$title());
        removeAlternateRoutesMarkers();
        setUpAlternateRoutesMarkers(state.presentationMarkerLocations, routeType);
    }

    /**
     * Sets the onClick Event Listeners for the Buttons on the View.
     */
    private void setMapListeners() {

        ImageButton cancel_directions = (ImageButton) rootView.findViewById(R.id.direction_cancel);
        cancel_directions.setOnClickListener(v -> confirmAndStopDirections());

        ImageButton navigation_start = (ImageButton) rootView.findViewById(R.id.navigation_handler);
        navigation_start.setOnClickListener(v -> startNavigation());

        ImageButton add_location = (ImageButton) rootView.findViewById(R.id.favourites);
        add_location.setOnClickListener(v -> {
            // The background shows a cancel icon while the favourites dialog is open; both dialog
            // callbacks restore the add icon.
            add_location.setBackgroundResource(R.drawable.cancel_favourites);
            displayFavouriteOptions();
        });

        findMe.setOnClickListener(v -> onFindMeClicked());
        findBike.setOnClickListener(v -> centerMapOnBike());
        pathProperty.setOnClickListener(v -> nextProperty());
        gpxImport.setOnClickListener(v -> displayFilePickerForGPX());
        clearRoute.setOnClickListener(v -> clearCurrentRoute());
    }

    /**
     * Asks for confirmation only while a ride is active and not yet at its destination. A planned
     * but unstarted route, or an arrived ride, stops at once.
     */
    private void confirmAndStopDirections() {
        PresentationNavigationState state = presenter.getPresentationState();
        if (state != null && state.isActive && state.updateType != PresentationNavigationState.UpdateType.ArrivedAtDestination) {
            confirmNavigationCancellation();
        } else {
            stopDirections();
        }
    }

    /**
     * During an active ride it makes the camera follow the user again. Otherwise it just
     * recentres, with the no-location toast shown in either case when the position is unknown.
     */
    private void onFindMeClicked() {
        PresentationNavigationState state = presenter.getPresentationState();
        if (state != null && state.isActive) {
            Location location = presenter.getCurrentLocation();
            if (location != null) {
                mapProvider.setUpFollowingCamera(true, location);
            } else {
                SHDialogHelper.showNoLocationToast(getContext());
            }
        } else {
            centerMapOnUser(true);
        }
    }

    private void initializeMap(Bundle savedInstanceState, View view) {
        mapView = (SHGoogleMapsMap) view.findViewById(R.id.mapView);
        // The map view must receive the saved state through onCreate before initialize starts
        // loading the map.
        mapView.onCreate(savedInstanceState);

        mapView.initialize(this);
    }

    @Override
    public void onHelpCardClicked() {
        final Context context = getContext();
        if (context != null) {
            AnalyticsHelper.sendAnalyticsEvent(context, "nav_help_card_clicked");
        }
    }

    /**
     * Display a transparent overlay in the map
     *
     * @param open => show or hide the map overlay
     */
    public void showMapOverlay(boolean open) {
        View view = getView();
        if (view == null) {
            return;
        }
        View mapOverlay = view.findViewById(R.id.map_overlay);
        mapOverlay.setClickable(open);
        if (open) {
            mapOverlay.setOnTouchListener(onTouchOverlayListener);
        } else {
            mapOverlay.setOnTouchListener(null);
        }
        float alpha = open ? 1.0f : 0.0f;
        ObjectAnimator animation = ObjectAnimator.ofFloat(mapOverlay, View.ALPHA, alpha);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    //TODO: refactor this out of the view
    private void animateMapControlsOverlay(final boolean shouldDisplayBottomDrawer, final AnimationListener animationListener) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The Boolean is compared by value; null means no animation has run yet.
        if (isNavigationBarVisible == null || isNavigationBarVisible.booleanValue() != shouldDisplayBottomDrawer) {
            isNavigationBarVisible = shouldDisplayBottomDrawer;
        } else {
            return;
        }

        float bottomHeight = context.getResources().getDimension(R.dimen.status_bar_animation_start_height);

        // The Y offset grows downward. Showing starts bottomHeight below the resting position and
        // ends at 0, for example 0 to 0 via 120→0 when the dimension is 120 px; hiding runs the
        // other way.
        final TranslateAnimation animation = new TranslateAnimation(
                0.0f, 0.0f, //Start and end X coords
                shouldDisplayBottomDrawer ? bottomHeight : 0, shouldDisplayBottomDrawer ? 0 : bottomHeight); //Start and end Y coords
        animation.setDuration(250);  // animation duration
        // Fill-before applies the start offset from the first frame. Fill-after is not set, so the
        // overlay snaps back to its layout position when the animation ends; hiding therefore
        // relies on the GONE visibility set at the end.
        animation.setFillBefore(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(new LinearInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The drawer is made visible as soon as it starts sliding in, and hidden only
                // after it has finished sliding out, so it is on screen for the whole movement.
                if (shouldDisplayBottomDrawer) {
                    bottomDrawer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!shouldDisplayBottomDrawer) {
                    bottomDrawer.setVisibility(View.GONE);
                }
                if (animationListener != null) {
                    animationListener.onAnimationCompleted();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //Do nothing
            }
        });

        // The movement is applied to the controls overlay, while the listener toggles visibility
        // on the bottom drawer.
        mapControlsOverlay.startAnimation(animation);
    }

    /**
     * Pass false for silent recentring, as finishDirections and onStopped do; pass true when the
     * user asked and should be told the position is unknown.
     */
    public void centerMapOnUser(boolean showErrorIfNoLocation) {
        Location location = presenter.getCurrentLocation();
        if (location != null) {
            mapProvider.centerOnLocation(location);
        } else if (showErrorIfNoLocation) {
            SHDialogHelper.showNoLocationToast(getContext());
        }
    }

    /**
     * Full refresh used by rerouting and recovery: annotations first, then the direction panel.
     */
    public void onUpdate(PresentationNavigationState state, Location newUserLocation) {
        if (state == null) {
            return;
        }
        updateNavigationMapAnnotations(state, newUserLocation);
        prepareInstructionPanel(state, newUserLocation);
    }

    public void centerMapOnBike() {
        if(this.bikeLocation != null)
            mapProvider.centerOnLocation(this.bikeLocation.getLocation());
    }

    /**
     * Advances to the next path property and swaps the button icon. It then wipes the paths and
     * redraws them with the current presenter state, so the route is restyled by the new property.
     * The button is only visible in non-release builds.
     */
    public void nextProperty() {
        currentProperty = currentProperty.next();
        switch (currentProperty) {
            case Default:
                pathProperty.setImageResource(R.drawable.set_co2_goal);
                break;
            case CycleLane:
                pathProperty.setImageResource(R.drawable.find_bike);
                break;
            case Grades:
                pathProperty.setImageResource(R.drawable.set_elevation_goal);
                break;
            case Surface:
                pathProperty.setImageResource(R.drawable.set_distance_goal);
                break;
            default:
                break;
        }
        clearOldPath();
        updateNavigationMapAnnotations(presenter.getPresentationState(), presenter.getCurrentLocation());
    }

    /**
     * Opens the picker only when location permission and a current location exist, the same
     * precondition as planning a trip. The chosen file comes back through onActivityResult.
     */
    public void displayFilePickerForGPX() {
        if (canPrepareMapWithTrip()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AnalyticsHelper.sendAnalyticsEvent(activity, "gpx_click");
                ActivityHelper.openGPXFilePickerActivity(this, GPX_FILE_PICKER_RESULT_CODE);
            }
        }
    }

    /**
     * Shows save options for the current destination. Choices 0, 1 and 2 save it as a favourite,
     * home or work place. Any other choice, and the second (dismiss) callback, only restore the
     * button icon.
     */
    private void displayFavouriteOptions() {
        Context context = getContext();
        PresentationNavigationState state = presenter.getPresentationState();
        if (context == null || state == null) {
            return;
        }

        FavouritesAlertDialog.create(context, state.destination,
                (dialog, which) -> {
                    ImageButton favouriteButton = (ImageButton) destination_panel.findViewById(R.id.favourites);
                    favouriteButton.setBackgroundResource(R.drawable.add_location);
                    switch (which) {
                        case 0:
                            favouritesController.updateFavourites(FavouriteType.FAVOURITE, state.destination);
                            break;
                        case 1:
                            favouritesController.updateFavourites(FavouriteType.HOME, state.destination);
                            break;
                        case 2:
                            favouritesController.updateFavourites(FavouriteType.WORK, state.destination);
                            break;
                    }
                },
                dialog -> {
                    ImageButton favouriteButton = (ImageButton) destination_panel.findViewById(R.id.favourites);
                    favouriteButton.setBackgroundResource(R.drawable.add_location);
                }).show();
    }

    /**
     * Shows the planned-route state. isNewPath is set first so the annotation update wipes and
     * redraws every path. The bottom drawer then slides in.
     */
    private void prepareDestinationPanel(@NonNull PresentationNavigationState state, Location newUserLocation) {
        isNewPath = true;
        destination_panel.setVisibility(View.VISIBLE);
        direction_panel.setVisibility(View.GONE);

        updateFavouriteVisuals(state.destination);
        updateViewWithTitle(state, state.destination.realmGet$title());
        updateNavigationMapAnnotations(state, newUserLocation);

        animateMapControlsOverlay(true, null);
    }

    /**
     * Fills in title, total distance and time. The loop takes the first route info whose type
     * matches the selected route. Outside TurnByTurn mode it takes the very first entry. For
     * example, routes [Fastest, Safest] with Safest selected in TurnByTurn show Safest's figures;
     * with no match both stay 0.
     */
    private void updateViewWithTitle(PresentationNavigationState state, String title) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        //Set the destination panel
        TextView destinationView = (TextView) destination_panel.findViewById(R.id.destination);
        destinationView.setText(title);

        TextView totalDistance = (TextView) destination_panel.findViewById(R.id.total_distance);
        TextView unit = (TextView) destination_panel.findViewById(R.id.total_distance_unit);

        float distance = 0;
        long duration = 0;

        for (PresentationRouteInfo routeInfo : state.routeInfoArrayList) {
            if (routeInfo.type == state.selectedRouteType || state.navigationMode != NavigationMode.TurnByTurn) {
                distance = routeInfo.distance;
                duration = routeInfo.duration;
                break;
            }
        }

        double distanceToShow;
        // Distance is converted from meters into kilometres or miles according to the presenter's
        // unit setting, and the unit label is set to match.
        if (presenter.getIsMetric()) {
            distanceToShow = SHConversionHelper.metersToKilometersDisplay((double) distance);
            unit.setText(R.string.km);
        } else {
            distanceToShow = SHConversionHelper.metersToMilesDisplay((double) distance);
            unit.setText(R.string.mi);
        }
        totalDistance.setText(String.valueOf(distanceToShow));

        TextView durationView = destination_panel.findViewById(R.id.total_time);
        durationView.setText(Html.fromHtml(MapHelper.getDisplayTimeHtml(duration, context)));
    }

    /**
     * Starting needs a current location. isNewPath is set before the presenter starts so the first
     * annotation update redraws everything. The extra after-search analytics event is sent at most
     * once per selected search result, because the flag is cleared right after.
     */
    private void startNavigation() {

        Location location = presenter.getCurrentLocation();
        if (location != null) {
            isNewPath = true;

            presenter.startNavigation();

            setUpNavigationVisuals(presenter.getPresentationState(), location);
            Context context = getContext();

            if (context != null) {
                AnalyticsHelper.sendAnalyticsEvent(context, "start_nav_pressed");
                if (hasSelectedSearchResult) {
                    AnalyticsHelper.sendAnalyticsEvent(context, "start_nav_pressed_after_search");
                    hasSelectedSearchResult = false;
                }
            }
        } else {
            SHDialogHelper.showNoLocationToast(getContext());
        }
    }

    /**
     * Switches the map into ride mode. Emptying pathTypes means taps on polylines no longer map to
     * any route type, and the alternate-route list and markers are removed.
     */
    private void setUpNavigationVisuals(PresentationNavigationState state, Location newUserLocation) {
        mapProvider.setUpFollowingCamera(true, newUserLocation);

        alternateRoutesControl.setVisibility(View.GONE);
        pathTypes = new HashMap<>();
        removeAlternateRoutesMarkers();

        prepareInstructionPanel(state, newUserLocation);
    }

    /**
     * Writes the instruction sentence for the current state, with the distance to the next
     * manoeuvre formatted in the requested unit system.
     */
    private void updateInstructionUnits(PresentationNavigationState state, boolean isMetric, Location newUserLocation) {

        TextView description = (TextView) direction_panel.findViewById(R.id.instruction_description);
        String distanceString = MapHelper.getDistanceToManoeuverString(isMetric, state.getDistanceToManeuver(newUserLocation));
        // Decision order: in AsTheCrowFliesGPS mode, show the gathering-heading text until a
        // bearing exists, then the compass text. Off an offline path, the gathering-heading text
        // also comes first, then the route-start or rejoin-route text depending on pre-offline
        // state. Otherwise a DEPART step reads as continuing on the street and any other step as
        // an upcoming turn.
        String directionStr = state.navigationMode == NavigationMode.AsTheCrowFliesGPS
                ? state.currentBearing == null
                ? getString(R.string.map_compass_mode_gathering_heading)
                : getString(R.string.map_compass_mode_description, distanceString)
                : state.isOfflineOffPath()
                ? state.currentBearing == null
                ? getString(R.string.map_compass_mode_gathering_heading)
                : state.isPreOfflineNavigation()
                ? getString(R.string.map_offline_follow_towards_route_start, distanceString)
                : getString(R.string.map_offline_follow_towards_route, distanceString)
                : state.stepType == NavigationStep.StepType.DEPART.getType()
                ? getString(R.string.navigation_instruction_continue_on_street, state.stepDescription, distanceString)
                : getString(R.string.navigation_instruction_upcoming_turn, state.stepDescription, distanceString);
        description.setText(directionStr);
    }

    /**
     * Switches to the direction panel and hides route-planning controls. It picks the instruction
     * text and icon for the current step, and does nothing without a context.
     */
    private void prepareInstructionPanel(PresentationNavigationState state, Location location) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        clearRoute.setVisibility(View.GONE); //disable clearing waypoints while driving
        pathProperty.hide();
        gpxImport.hide();

        destination_panel.setVisibility(View.GONE);
        direction_panel.setVisibility(View.VISIBLE);
        destination_panel.findViewById(R.id.isSaved).setVisibility(View.GONE);

        setCancelDirectionsButtonVisuals();

        SHUser user = UserStorageManager.getUser();
        // A missing user, or a distance preference that is not explicitly FALSE (including null),
        // counts as metric.
        boolean isMetric = user == null || !Boolean.FALSE.equals(user.realmGet$distanceMetric());
        updateInstructionUnits(state, isMetric, location);

        ImageView directionIcon = (ImageView) direction_panel.findViewById(R.id.current_direction_type);
        boolean isCaution = state.currentMode == NavigationStep.TransportationMode.CAUTION;
        //TODO: checking the stepType here is SUPER HACKY and should NOT live in the view.
        if (state.hasCompassPath() && state.currentBearing == null) {
            directionIcon.setRotation(0f);
            directionIcon.setImageResource(R.drawable.compass_green);
        } else if (state.stepType == NavigationStep.StepType.STANDARD.getType()) {

            // Initializing the standard image that shows that user can follow street
            directionIcon.setImageResource(isCaution ? R.drawable.lower_left_yellow_circle : R.drawable.lower_left_green_circle);
            // The icon rotates by 135 degrees plus the step angle; for example, an angle of 45
            // gives 180 degrees.
            directionIcon.setRotation(135 + state.angle);
        } else {
            // Raw step-type values: 0 gets the destination icon and 8 the u-turn icon. 1 and any
            // unlisted value fall through to the left-turn icon turned 90 degrees.
            switch (state.stepType) {
                case 0:
                    directionIcon.setImageResource(R.drawable.destination_panel_icon);
                    directionIcon.setRotation(0);
                    break;
                case 1:
                default:
                    directionIcon.setImageResource(isCaution ? R.drawable.left_yellow_circle : R.drawable.left_green_circle);
                    directionIcon.setRotation(90);
                    break;
                case 8:
                    directionIcon.setImageResource(R.drawable.uturn);
                    directionIcon.setRotation(0);
                    break;
            }
        }
    }

    /**
     * Shows the arrival state in the direction panel and clears the drawn path.
     */
    private void finishDirections(PresentationNavigationState state, Location newLocation, Context context) {
        direction_panel.setVisibility(View.VISIBLE);
        destination_panel.setVisibility(View.GONE);

        TextView description = (TextView) direction_panel.findViewById(R.id.instruction_description);
        description.setText(R.string.destination_arrival);

        ImageView directionIcon = (ImageView) direction_panel.findViewById(R.id.current_direction_type);
        directionIcon.setImageResource(R.drawable.destination_panel_icon);
        directionIcon.setRotation(0);

        ImageButton cancelNavigation = (ImageButton) direction_panel.findViewById(R.id.direction_cancel);
        cancelNavigation.setBackgroundResource(R.drawable.green_round_button);
        cancelNavigation.setImageResource(R.drawable.destination_check);

        updateNavigationMapAnnotations(state, newLocation);
        clearOldPath();
        centerMapOnUser(false);

        AnalyticsHelper.sendAnalyticsEvent(context, "finish_nav_pressed");
    }

    /**
     * Asks the presenter to stop and records the cancel event; the view reset itself happens in
     * onStopped.
     */
    private void stopDirections() {
        presenter.stopNavigation();
        Context context = getContext();
        if (context != null) {
            AnalyticsHelper.sendAnalyticsEvent(context, "cancel_nav_pressed");
        }
    }

    /**
     * Resetting the id to empty makes the next updatePastLocationsPath draw a new gray path
     * instead of reusing a removed one.
     */
    private void removeCompletedPath() {
        if (!completedPathId.isEmpty()) {
            mapProvider.removePath(completedPathId); //TODO: ensure that presenter is not holding onto whole path
            completedPathId = "";
        }
    }

    // Sets the direction cancel button to red background and stop navigation image
    private void setCancelDirectionsButtonVisuals() {
        ImageButton cancelNavigation = (ImageButton) direction_panel.findViewById(R.id.direction_cancel);
        cancelNavigation.setBackgroundResource(R.drawable.red_round_button);
        cancelNavigation.setImageResource(R.drawable.stop_navigation);
    }

    // Alert Stopping Navigation, present an alert to confirm that the user wants to stop.
    private void confirmNavigationCancellation() {
        // stopDirections runs only when the user confirms; cancelling leaves navigation running.
        SHDialogHelper.showConfirmationDialog(getActivity(), R.string.stopNavigationWarning, R.string.OK, R.string.Cancel, this::stopDirections);
    }

    /**
     * Plans a trip to a chosen search result. It is ignored before the map provider exists, and
     * when canPrepareMapWithTrip fails.
     */
    public void onSearchResultItemClick(SHLocation item) {

        if (mapProvider == null) {
            return;
        }

        if (canPrepareMapWithTrip()) {
            if (mainToolbarLayout != null) {
                mainToolbarLayout.setSearchToolBarVisuals(item.realmGet$title());
            }
            // type 6 marks a search result location
            hasSelectedSearchResult = item.realmGet$type() == SHLocation.TYPE_SEARCH_RESULT;
            prepMapWithTrip(item);
        }
    }

    /**
     * Discards a planned but unstarted route. It resets the property cycle to Default with its
     * matching icon, removes paths and alternate-route UI, then tells the presenter to stop.
     */
    private void clearCurrentRoute() {
        clearRoute.setVisibility(View.GONE);
        pathProperty.hide();
        pathProperty.setImageResource(R.drawable.set_co2_goal);
        currentProperty = PathProperty.Default;

        clearOldPath();
        alternateRoutesControl.setVisibility(View.GONE);
        removeAlternateRoutesMarkers();
        presenter.stopNavigation();
    }

    /**
     * Draws the destination pin with its title and snippet.
     *
     * @param destination -> the destination location.
     */
    private void drawDestinationPin(SHLocation destination) {

        String title;

        if (destination.realmGet$title() != null && !destination.realmGet$title().isEmpty())
            title = destination.realmGet$title();
        else
            title = destination.realmGet$address();

        String snippet;
        if (title != null && !title.equals(destination.realmGet$address()))
            snippet = destination.realmGet$address();
        else
            snippet = getString(R.string.route_destination);

        if (destination.realmGet$address() != null && !destination.realmGet$address().isEmpty())
            snippet = destination.realmGet$address();
        else if (destination.realmGet$description() != null && !destination.realmGet$description().isEmpty())
            snippet = destination.realmGet$description();

        mapProvider.addMarker(destination.getSHLatLng(), title, snippet, MapMarkerType.Destination);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before checkAndResumeView so the presenter can be told the view is ready when the
        // map had already loaded.
        hasResumed = true;
        mapView.onResume();
        presenter.onViewResumed();
        checkAndResumeView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the presenter is paused, so a late map-ready callback cannot report the
        // view as ready while paused.
        hasResumed = false;
        mapView.onPause();
        presenter.onViewPaused();
        hasSelectedSearchResult = false;
        dismissLoadingDialog();
    }

    /**
     * Handles only a successful GPX picker result. A cancelled pick does nothing; a missing URI or
     * context shows the parsing error instead. The loading dialog uses the same 20000 timeout
     * value as itinerary requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GPX_FILE_PICKER_RESULT_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri gpxUri = data.getData();
            Context context = getContext();
            if (gpxUri != null && context != null) {
                //Now that we have the path to the file try to read it
                AnalyticsHelper.sendAnalyticsEvent(context, "gpx_imported");

                // delay showing the loading dialog
                ContextHelper.runOnMainThreadDelayed(context, 500, () -> {
                    // This runs 500 ms after the result arrives, with the context taken above, which
                    // stays usable if the fragment has detached by then.
                    loadingDialog = SHDialogHelper.showLoading(context, R.string.navigation_please_wait_gpx, 20000);
                    loadingDialog.show();
                    presenter.processSelectedGpxFile(gpxUri);
                });
            } else {
                onError(R.string.gpx_parsing_error);
            }
        }
    }

    /**
     * Returns true only when it closed an open alternate-route list, so the caller can skip its
     * own back handling.
     */
    public boolean onBackPressed() {
        boolean wasHandled = alternateRoutesAdapter.isOpen();
        if (wasHandled) {
            alternateRoutesAdapter.close();
        }
        return wasHandled;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            hasSelectedSearchResult = false;
        }
    }

    /**
     * Runs from both onResume and onMapReady, so whichever of the two happens last triggers
     * onViewReady; it can fire again on every later resume.
     */
    private void checkAndResumeView() {
        if (mapProvider != null && hasResumed) {
            presenter.onViewReady();
        }
    }

    /**
     * Rebuilds the screen from an existing state. A new map first gets the destination pin
     * (favourites already have their own marker) and the drawer. Old paths are then wiped, and the
     * state picks arrival, an active ride that the camera follows, or a planned route drawn by
     * initialize.
     */
    private void recoverNavigation(Context context, PresentationNavigationState state, boolean isNewMap, Location newLocation) {
        SHLocation destination = state.destination;
        if (isNewMap) {
            if (!destination.isFavourite())
                drawDestinationPin(destination);
            animateMapControlsOverlay(true, null);
        }

        clearOldPath();
        removeCompletedPath();
        if (state.updateType == PresentationNavigationState.UpdateType.ArrivedAtDestination) {
            updateNavigationMapAnnotations(state, newLocation);
            finishDirections(state, newLocation, context);
        } else if (state.isActive) {
            mapProvider.setUpFollowingCamera(true, newLocation);
            onUpdate(state, newLocation);
        } else {
            initialize(state, newLocation);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The remaining lifecycle overrides each forward the same event to the map view after the
        // fragment's own handling.
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Fits the map to the whole route and shows the route controls.
     *
     */
    private void showEntireRide(PresentationNavigationState state) {
        mapProvider.setBounds(state.getAllDirectionSHLatLngs());
        clearRoute.setVisibility(View.VISIBLE); // allow clearing waypoints before driving
        if(!SHBuildConfigHelper.isReleaseBuildConfig()) {
            pathProperty.show();
        }
    }

    /**
     * True only with location permission and a known current location. When permission is missing
     * it starts a request using SHPermissionsHelper's blePermissions set and rationale. When only
     * the location is missing it shows the no-location toast. Either failure returns false, and
     * callers then do nothing.
     */
    private boolean canPrepareMapWithTrip() {
        boolean hasLocationPermission = SHPermissionsHelper.checkLocationsPermissions(getContext());
        boolean hasLocation = presenter.getCurrentLocation() != null;

        if (hasLocationPermission && hasLocation) {
            return true;
        } else {
            if (!hasLocationPermission) {
                SHPermissionsHelper.requestPermissions(getActivity(), SHPermissionsHelper.blePermissions,
                        SHPermissionsHelper.REQUEST_BLUETOOTH_PERMISSION, R.string.blePermissionRationale, R.style.AlertDialogNavigationStyle);
            } else {
                SHDialogHelper.showNoLocationToast(getContext());
            }
            return false;
        }
    }

    /**
     * Clears the previous trip's markers and gray path before requesting a route. Any earlier
     * dialog is dismissed before the field is overwritten, so no dialog is left on screen without
     * a reference.
     */
    private void prepMapWithTrip(SHLocation destination) {
        removeNavigationMarkers();
        removeCompletedPath();
        dismissLoadingDialog();
        loadingDialog = SHDialogHelper.showLoading(getContext(), R.string.navigation_please_wait, 20_000);
        presenter.requestItinerary(destination);
    }

    /**
     * Removes every route and compass polyline and forgets their ids and route types. Setting
     * isNewPath makes the next annotation update a full redraw. The completed-ride path is left
     * alone.
     */
    private void clearOldPath() {

        isNewPath = true;

        mapProvider.removePaths(pathIds);
        mapProvider.removePaths(compassPathIds);
        pathIds = new ArrayList<>();
        compassPathIds = new ArrayList<>();
        pathTypes = new HashMap<>();
    }

    /**
     * Redraws route overlays for a non-null state and returns before the map is ready. The gray
     * past-locations path is always updated, even on arrival. Route, compass and caution drawing
     * are skipped on arrival, and isNewPath then stays as it was. Both a compass path and a
     * turn-by-turn path may be drawn for the same state.
     */
    private void updateNavigationMapAnnotations(PresentationNavigationState state, Location location) {
        Context context = getContext();
        if (context == null || mapProvider == null) {
            return;
        }
        if (isNewPath) {
            clearOldPath();
            removeCompletedPath();
            mapProvider.removeMarkers(MapMarkerType.WalkYourBike); //Remove the old caution warnings if present
        }

        updatePastLocationsPath(state, context);

        if (state.updateType != PresentationNavigationState.UpdateType.ArrivedAtDestination) {
            if (state.hasCompassPath()) {
                List<SHMapPath> mapPaths = MapHelper.getNewCompassPath(state, location, context);
                updateCompassPath(mapPaths);
            }
            if (state.hasTurnByTurnPath()) {
                List<SHMapPath> mapPath = MapHelper.getNewTurnByTurnMapPaths(state, location, context, currentProperty);
                updateTurnByTurnPath(mapPath, state.directions);
            }

            addCautionMarkers(state);
            // Cleared only after addCautionMarkers has run, because that method adds markers only
            // while the flag is still true.
            isNewPath = false;
        }
    }

    /**
     * Adds a walk-your-bike marker at the first point of each caution direction on the selected
     * route. This happens only during a full redraw, so markers are not duplicated on every
     * location update.
     */
    private void addCautionMarkers(PresentationNavigationState state) {
        for (SHPresentationDirection presentationDirection : state.directions) {
            if (presentationDirection.mode == NavigationStep.TransportationMode.CAUTION && isNewPath && presentationDirection.type == state.selectedRouteType) {
                mapProvider.addMarker(presentationDirection.directionLocation.get(0),
                        getString(R.string.use_caution_icon_description), "", MapMarkerType.WalkYourBike);
            }
        }
    }

    /**
     * Reconciles existing compass polylines with the new path list. If either list is empty, the
     * paths are drawn from scratch. Otherwise surplus ids are removed from the front, the
     * remaining ids get new points in order, and extra paths are drawn. For example, 3 ids and 2
     * paths remove the first id and refit the other two. 1 id and 3 paths refit it and draw two
     * more.
     */
    private void updateCompassPath(List<SHMapPath> paths) {
        if (compassPathIds.size() <= 0 || paths.size() <= 0) {
            compassPathIds = mapProvider.drawPaths(paths);
            return;
        }

        //remove the paths that are no longer needed
        while (compassPathIds.size() > paths.size()) {
            mapProvider.removePath(compassPathIds.get(0));
            compassPathIds.remove(0);
        }

        int count = 0;
        while (count < compassPathIds.size()) {
            String pathId = compassPathIds.get(count);
            SHMapPath path = paths.get(count);
            mapProvider.replacePoints(pathId, path.points);
            count++;
        }

        if (compassPathIds.size() < paths.size()) {
            List<SHMapPath> remainingCompassPaths = paths.subList(compassPathIds.size(), paths.size());
            compassPathIds.addAll(mapProvider.drawPaths(remainingCompassPaths));
        }
    }

    /**
     * With no existing ids or no paths, it draws from scratch and rebuilds pathTypes. Otherwise it
     * removes ids from the front until there are no more than paths, then moves only the first id
     * to the first path's points. For example, 2 ids and 1 path remove the first id and refit the
     * second.
     */
    private void updateTurnByTurnPath(List<SHMapPath> paths, List<SHPresentationDirection> directions) {
        if (pathIds.size() <= 0 || paths.size() <= 0) {
            pathIds = mapProvider.drawPaths(paths);
            pathTypes = updatePathTypeList(pathIds, directions);
            return;
        }

        while (pathIds.size() > paths.size()) {
            mapProvider.removePath(pathIds.get(0));
            pathIds.remove(0);
        }

        String pathId = pathIds.get(0);
        SHMapPath path = paths.get(0);
        mapProvider.replacePoints(pathId, path.points);
    }

    /**
     * Pairs polyline ids with directions by index. Ids beyond the direction count get no entry;
     * for example, 3 ids and 2 directions leave the third line untapped in onPolylineClick.
     */
    private HashMap<String, AlternateRouteType> updatePathTypeList(List<String> pathIds, List<SHPresentationDirection> directions) {
        HashMap<String, AlternateRouteType> map = new HashMap<>();
        for (int i = 0; i < pathIds.size(); i++) {
            String pathId = pathIds.get(i);
            if (directions.size() > i) {
                map.put(pathId, directions.get(i).type);
            }
        }
        return map;
    }

    /**
     * Draws the ridden track in gray once, then only replaces its points. Nothing happens while
     * there are no past locations.
     */
    private void updatePastLocationsPath(PresentationNavigationState state, Context context) {

        if (state.pastLocations != null && state.pastLocations.size() > 0) {

            int pathColor = ContextCompat.getColor(context, R.color.completedRideGray);

            if (!completedPathId.isEmpty()) {
                mapProvider.replacePoints(completedPathId, state.pastLocations);
            } else {
                SHMapPath path = new SHMapPath(pathColor, state.pastLocations, false);
                completedPathId = mapProvider.drawPath(path);
            }
        }
    }

    /**
     * Favourite markers are removed and redrawn. The destination pin is redrawn only for a
     * non-favourite location, because a favourite is already shown by its own marker.
     */
    @Override
    public void onFavouritesUpdated(List<UserFavourite> favourites, SHLocation changedFavourite) {
        updateFavouriteMarkers(favourites);

        if (changedFavourite != null) {
            updateFavouriteVisuals(changedFavourite);

            removeDestinationPin();
            if (!changedFavourite.isFavourite())
                drawDestinationPin(changedFavourite);
        }
    }

    @Override
    public void onResult() {
        dismissLoadingDialog();
    }

    @Override
    public void onError(int errorString) {
        dismissLoadingDialog();
        SHDialogHelper.showToast(errorString, Toast.LENGTH_SHORT, getContext());
    }

    @Override
    public void onFindMarkerVisibilityChanged(boolean visible) {
        // Views may be gone when the presenter calls back, so the call is ignored unless the
        // fragment is attached.
        if (!isAdded()) {
            // Fragment not attached, so we don't need to update the views
            return;
        }
        // The old marker is always removed first, so showing again never stacks two bike markers.
        // When a stored bike location exists, the marker, the field and the button are updated
        // together.
        removeBikeMarker();
        if (visible) {
            if (getContext() != null) {
                SHLocation newBikeLocation = UserStorageManager.getUserBikeLocation();
                if (newBikeLocation != null) {
                    drawBikeMarker(newBikeLocation);
                    bikeLocation = newBikeLocation;
                    findBike.show();
                }
            }
        } else {
            bikeLocation = null;
            findBike.hide();
        }
    }

    private void removeDestinationPin() {
        mapProvider.removeMarkers(MapMarkerType.Destination);
    }

    private void removeNavigationMarkers() {
        mapProvider.removeMarkers(MapMarkerType.Destination, MapMarkerType.WalkYourBike);
    }

    private void removeBikeMarker() {
        mapProvider.removeMarkers(MapMarkerType.Bike);
    }

    private void removeAlternateRoutesMarkers() {
        mapProvider.removeMarkers(MapMarkerType.AlternateRouteFlattest, MapMarkerType.AlternateRouteFastest,
                MapMarkerType.AlternateRouteRecommended, MapMarkerType.AlternateRouteSafest);
    }

    /**
     * Adds the bike marker only; callers such as onFindMarkerVisibilityChanged remove any previous
     * one first.
     */
    public void drawBikeMarker(SHLocation bikeLocation) {
        mapProvider.addMarker(bikeLocation.getSHLatLng(), getString(R.string.bike_location_title), getString(R.string.bike_location_desc), MapMarkerType.Bike);
    }

    /**
     * Shows the home, work or star badge for saved place types and hides the badge for every other
     * type.
     */
    private void updateFavouriteVisuals(@NonNull SHLocation destination) {

        ImageButton favouriteButton = (ImageButton) destination_panel.findViewById(R.id.isSaved);
        favouriteButton.setVisibility(View.VISIBLE);

        switch (destination.realmGet$type()) {
            case SHLocation.TYPE_HOME:
                favouriteButton.setBackgroundResource(R.drawable.home);
                break;
            case SHLocation.TYPE_WORK:
                favouriteButton.setBackgroundResource(R.drawable.work);
                break;
            case SHLocation.TYPE_FAVOURITE:
                favouriteButton.setBackgroundResource(R.drawable.filled_star);
                break;
            default:
                favouriteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removing all three favourite marker types before drawing keeps repeated updates from
     * stacking markers.
     */
    private void updateFavouriteMarkers(List<UserFavourite> favourites) {
        mapProvider.removeMarkers(MapMarkerType.Home, MapMarkerType.Work, MapMarkerType.Favourite);
        drawFavouritesMarkers(favourites);
    }

    /**
     * Add Favourite markers given a UserFavourite collection
     *
     * @param userFavourites Collection of Location objects to draw
     */
    public void drawFavouritesMarkers(List<UserFavourite> userFavourites) {

        // The title is the label, or the address when there is no label. Home and work use fixed
        // snippets. Other favourites show the address only when the label became the title. For
        // example, label "Gym" gives snippet = address, and no label gives the address as title
        // with an empty snippet.
        for (UserFavourite userFavourite : userFavourites) {

            SHLatLng location = new SHLatLng(userFavourite.realmGet$latitude(), userFavourite.realmGet$longitude());
            String title;

            //Use the label as title if there is one, otherwise the address
            if (userFavourite.realmGet$label() != null && !userFavourite.realmGet$label().isEmpty()) {
                title = userFavourite.realmGet$label();
            } else {
                title = userFavourite.realmGet$address();
            }

            String snippet;
            MapMarkerType type = MapMarkerType.Favourite;

            if (userFavourite.getFavouriteType() == FavouriteType.HOME) {
                snippet = getString(R.string.home_location_desc);
                type = MapMarkerType.Home;
            } else if (userFavourite.getFavouriteType() == FavouriteType.WORK) {
                snippet = getString(R.string.work_location_desc);
                type = MapMarkerType.Work;
            } else {
                if (title.equals(userFavourite.realmGet$label())) {
                    snippet = userFavourite.realmGet$address();
                } else {
                    snippet = "";
                }
            }

            mapProvider.addMarker(location, title, snippet, type);
        }
    }

    public void onUserHasAcceptedLocationPermissions() {
        presenter.subscribeToLocationUpdates();
    }

    /**
     * Per-location update during a ride, ignored while a full redraw is pending. It refreshes the
     * text and overlays, then, for compass paths with a known bearing (except at a destination
     * step), tints and rotates the pointer. An off-path offline ride that has reached its origin
     * gets the orange pointer. Otherwise the tint comes from progress, and the method stops
     * without rotating while progress is unknown.
     */
    @Override
    public void onNewLocation(PresentationNavigationState state, Location newUserLocation, boolean isMetric) {

        // Skip updates while a new path is being set up
        if (isNewPath) {
            return;
        }

        updateInstructionUnits(state, isMetric, newUserLocation);
        updateNavigationMapAnnotations(state, newUserLocation);
        Context context = getContext();
        if (context == null) {
            return;
        }
        //Hack: This needs to move out of the View, we should just pass the updated rotation here.
        if (state.hasCompassPath() && state.stepType != NavigationStep.StepType.DESTINATION.getType() && state.currentBearing != null) {

            ImageView directionIcon = (ImageView) direction_panel.findViewById(R.id.current_direction_type);
            if (state.isOfflineOffPath() && state.hasReachedOfflineModeOrigin) {
                directionIcon.setImageDrawable(MapHelper.getCompassPointerDrawable(R.color.alarmOrange, context));
            } else {
                if (state.currentProgress == null) {
                    return;
                }
                directionIcon.setImageDrawable(MapHelper.getCompassPointerDrawableFromProgress(state.currentProgress, context));
            }

            // Negative bearings are wrapped into 0–360 before rotating, so -30 becomes 330.
            if (state.currentBearing < 0) {
                directionIcon.setRotation(state.currentBearing + 360);
            } else {
                directionIcon.setRotation(state.currentBearing);
            }
        }
    }

    /**
     * A new route replaces the old one, so the flag forces the following refresh to wipe and
     * redraw every path.
     */
    @Override
    public void onReroute(PresentationNavigationState state, Location newUserLocation) {
        isNewPath = true;
        onUpdate(state, newUserLocation);
    }

    /**
     * A new step changes the instruction first; the overlays then update incrementally unless a
     * redraw is already pending.
     */
    @Override
    public void onNewStep(PresentationNavigationState state, Location newLocation) {
        prepareInstructionPanel(state, newLocation);
        updateNavigationMapAnnotations(state, newLocation);
    }

    @Override
    public void onFinish(PresentationNavigationState state, Location newLocation) {
        Context context = getContext();
        if (context != null) {
            finishDirections(state, newLocation, context);
        }
    }

    /**
     * Presents a planned route. It ignores states with no navigation mode, clears old route
     * markers, fits the camera and draws the destination pin. The route list and its markers
     * appear only for modes other than AsTheCrowFliesGPS and OfflineTurnByTurn, and only when
     * route info exists.
     */
    @Override
    public void initialize(PresentationNavigationState state, Location newLocation) {

        if (state == null || state.navigationMode == null) {
            return;
        }

        removeAlternateRoutesMarkers();
        removeNavigationMarkers();
        showEntireRide(state);

        if (!state.destination.isFavourite()) {
            drawDestinationPin(state.destination);
        }

        if (state.navigationMode != NavigationMode.AsTheCrowFliesGPS && state.navigationMode != NavigationMode.OfflineTurnByTurn && state.routeInfoArrayList.size() != 0) {

            ArrayList<AlternateRouteItem> alternateRouteItems = new ArrayList<>();
            AlternateRouteItem selectedRouteItem = null;

            for (PresentationRouteInfo routeInfo : state.routeInfoArrayList) {
                if (routeInfo.type != state.selectedRouteType) { //TODO: need to differentiate between selected route and actual route being traversed
                    alternateRouteItems.add(createAlternateRouteItem(routeInfo.type, routeInfo));
                } else {
                    selectedRouteItem = createAlternateRouteItem(routeInfo.type, routeInfo);
                }
            }

            // Moves the selected route to the top; for example, [Recommended, Safest, Fastest]
            // with Safest selected becomes [Safest, Recommended, Fastest].
            alternateRouteItems.add(0, selectedRouteItem);
            alternateRoutesAdapter.onNewData(alternateRouteItems);
            alternateRoutesControl.setVisibility(View.VISIBLE);
            setUpAlternateRoutesMarkers(state.presentationMarkerLocations, state.selectedRouteType);
        } else {
            alternateRoutesControl.setVisibility(View.GONE);
        }

        prepareDestinationPanel(state, newLocation);
    }

    /**
     * Creates an Alternate Route Item from a map Route
     *
     * @param routeType The type of the Alternate Route Item
     * @param routeInfo The map Route
     * @return An Alternate Route Item
     */
    private AlternateRouteItem createAlternateRouteItem(AlternateRouteType routeType, PresentationRouteInfo routeInfo) {
        return new AlternateRouteItem(routeType, routeInfo.duration);
    }

    private void setUpAlternateRoutesMarkers(List<RouteMarkerLocation> markerLocations, AlternateRouteType chosenType) {
        for (RouteMarkerLocation markerLocation : markerLocations) {
            addPathMarker(markerLocation, chosenType);
        }
    }

    /**
     * When the chosen route shares this marker position, the chosen route's marker is drawn in
     * place of the duplicate. isChosen is true only when the drawn type equals the chosen type.
     * For example, a Fastest marker that duplicates Safest shows as Safest while Safest is chosen.
     * With Recommended chosen it stays an unchosen Fastest marker.
     */
    private void addPathMarker(RouteMarkerLocation markerLocation, AlternateRouteType chosenType) {
        SHLatLng markerLatLng = markerLocation.markerLatLng;
        AlternateRouteType type = markerLocation.duplicateRoutes.contains(chosenType) ? chosenType : markerLocation.routeType; // Chosen marker is shown over duplicates
        boolean isChosen;

        switch (type) {
            case Recommended:
                isChosen = (chosenType == AlternateRouteType.Recommended);
                mapProvider.addAlternateRouteMarker(markerLatLng, getString(R.string.navigation_alternate_routes_recommended), "", AlternateRouteType.Recommended, isChosen);
                break;
            case Safest:
                isChosen = (chosenType == AlternateRouteType.Safest);
                mapProvider.addAlternateRouteMarker(markerLatLng, getString(R.string.navigation_alternate_routes_safest), "", AlternateRouteType.Safest, isChosen);
                break;
            case Fastest:
                isChosen = (chosenType == AlternateRouteType.Fastest);
                mapProvider.addAlternateRouteMarker(markerLatLng, getString(R.string.navigation_alternate_routes_fastest), "", AlternateRouteType.Fastest, isChosen);
                break;
            case Flattest:
                isChosen = (chosenType == AlternateRouteType.Flattest);
                mapProvider.addAlternateRouteMarker(markerLatLng, getString(R.string.navigation_alternate_routes_flattest), "", AlternateRouteType.Flattest, isChosen);
                break;
            default:
                break;
        }
    }

    @Override
    public void recover(PresentationNavigationState state, Location newUserLocation, boolean isNewMap) {
        // Recovery is skipped while the fragment has no context.
        Context context = getContext();
        if (context != null) {
            recoverNavigation(context, state, isNewMap, newUserLocation);
        }
    }

    @Override
    public void onFirstLocationReady(Location location) {
        mapProvider.centerOnLocation(location);
    }

    /**
     * Refreshes the distance and time text after a unit change, but only when a state and a
     * location are both known. The instruction panel is rebuilt only while it is visible, since
     * rebuilding would otherwise switch the screen to it.
     */
    @Override
    public void onUnitsChanged(PresentationNavigationState state, boolean isMetric) {
        Location newUserLocation = presenter.getCurrentLocation();
        if (state != null && newUserLocation != null) {
            updateViewWithTitle(state, state.destination.realmGet$title());
            if (direction_panel.getVisibility() == View.VISIBLE) {
                prepareInstructionPanel(state, newUserLocation);
            }
        }
    }

    /**
     * Resets the map after navigation ends. Markers, route controls and paths are cleared, testers
     * get the GPX button back, and the camera recentres silently. Panel changes wait for the
     * slide-out animation, which calls back only if the drawer was shown.
     */
    @Override
    public void onStopped(boolean isQuickStop) {
        removeNavigationMarkers();
        removeAlternateRoutesMarkers();

        clearRoute.setVisibility(View.GONE);
        pathProperty.hide();

        alternateRoutesControl.setVisibility(View.GONE);

        if(presenter.getIsUserTester()){
            gpxImport.show();
        }

        //Removes old paths
        clearOldPath(); //TODO: please call in presenter

        //Re-center map on the user
        centerMapOnUser(false);

        animateMapControlsOverlay(false, () -> onNavigationStopAnimationCompleted(isQuickStop));
    }

    /**
     * Treats the map as new so the destination pin and drawer are shown, after removing any
     * planned-route markers and the alternate-route list.
     */
    @Override
    public void onDirectNavigation(PresentationNavigationState state, Location newLocation) {
        Context context = getContext();
        if (context != null) {
            removeNavigationMarkers();
            removeAlternateRoutesMarkers();
            alternateRoutesControl.setVisibility(View.GONE);
            recoverNavigation(context, state, true, newLocation);
        }
    }

    /**
     * A quick stop keeps the destination panel on screen with the stop-styled cancel button, and
     * the camera stops following. A normal stop only hides the saved-place badge, leaving the
     * destination panel's visibility unchanged.
     */
    private void onNavigationStopAnimationCompleted(boolean isQuickStop) {

        //Reset the UI to original state after canceling
        direction_panel.setVisibility(View.GONE);
        if (mainToolbarLayout != null) {
            mainToolbarLayout.setSearchToolBarVisuals("");
        }

        removeCompletedPath();

        if (isQuickStop) {
            destination_panel.setVisibility(View.VISIBLE);
            setCancelDirectionsButtonVisuals();
            mapProvider.setUpFollowingCamera(false, null);
        } else {
            destination_panel.findViewById(R.id.isSaved).setVisibility(View.GONE);
        }
    }

    /**
     * Plans a trip to a long-pressed point. The route list is closed even when the press is
     * ignored, and presses are ignored during an active ride or without a context.
     */
    @Override
    public void onMapViewLongPress(SHLocation location) {
        Context context = getContext();
        alternateRoutesAdapter.close();
        PresentationNavigationState state = presenter.getPresentationState();
        if (context == null || (state != null && state.isActive)) {
            return;
        }
        if (canPrepareMapWithTrip()) {
            hasSelectedSearchResult = false;
            AnalyticsHelper.sendAnalyticsEvent(context, "map_long_pressed");
            destination_panel.findViewById(R.id.isSaved).setVisibility(View.GONE);
            prepMapWithTrip(location);
        }
    }

    /**
     * A favourite marker starts a trip only when no state exists or the last ride has arrived.
     * Alternate-route markers select their route, just as the list would. Any other marker shows
     * its info window.
     */
    @Override
    public void onMarkerClicked(SHLocation location, MapMarkerType markerType) {
        PresentationNavigationState presentationState = presenter.getPresentationState();
        alternateRoutesAdapter.close();
        if (location.isFavourite() && (presentationState == null || presentationState.updateType == PresentationNavigationState.UpdateType.ArrivedAtDestination)) {
            if (canPrepareMapWithTrip()) {
                hasSelectedSearchResult = false;
                prepMapWithTrip(location);
            }
        } else if (MapMarkerHelper.isMarkerAlternateRoute(markerType)) {
            AlternateRouteType routeType = MapMarkerHelper.getRouteType(markerType);
            if (routeType != null) {
                alternateRoutesAdapter.selectAlternateRoute(routeType);
                onAlternateRouteSelected(routeType);
            }
        } else {
            mapProvider.showMarkerInfo(location.realmGet$key());
        }
    }

    @Override
    public void onMapReady(MapProviderContract.Provider mapProvider) {
        // Stored before setMapListeners and checkAndResumeView, since both depend on the provider
        // being present.
        this.mapProvider = mapProvider;
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "map_did_load");
        setMapListeners();
        checkAndResumeView();
    }

    @Override
    public void onPointOfInterestClicked(SHLocation location) {
        //Hack, fix this! We shouldn't check if navigation started at all, only if it hasn't ended.
        alternateRoutesAdapter.close();
        PresentationNavigationState presentationState = presenter.getPresentationState();
        // A trip starts only with no state or after arrival, and only when permission and location
        // checks pass.
        if (canPrepareMapWithTrip() && (presentationState == null || presentationState.updateType == PresentationNavigationState.UpdateType.ArrivedAtDestination)) {
            hasSelectedSearchResult = false;
            prepMapWithTrip(location);
        }
    }

    @Override
    public void onMapClick(SHLocation location) {
        alternateRoutesAdapter.close();
    }

    /**
     * pathTypes is filled only on a fresh turn-by-turn draw and emptied when paths are cleared or
     * navigation starts, so taps select a route only while alternatives are displayed and no ride
     * is active.
     */
    @Override
    public void onPolylineClick(String polylineId) {
        AlternateRouteType routeType = pathTypes.get(polylineId);
        PresentationNavigationState presentationState = presenter.getPresentationState();
        if (routeType != null && !presentationState.isActive) {
            alternateRoutesAdapter.selectAlternateRoute(routeType);
            onAlternateRouteSelected(routeType);
        }
    }

    /**
     * Safe to call repeatedly; it dismisses only a dialog that exists and is still showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Completion callback for animateMapControlsOverlay, invoked once the slide finishes.
     */
    private interface AnimationListener {
        void onAnimationCompleted();
    }
}
