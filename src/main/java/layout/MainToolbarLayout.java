package layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHDimensionsHelper;

/**
 * Toolbar frame for the main screens. It inflates its own children, recolours itself per section
 * and owns a gray overlay that can fade in or out above the content.
 */
public class MainToolbarLayout extends FrameLayout {

    //region Variables

    // Subscription
    public interface MainToolbarInterface {
        /**
         * Callbacks for the toolbar's clickable parts. Each one fires only while a subscriber is
         * set; with none set, clicks are ignored.
         */
        void onClickSearchBar();
        void onClickSettingsIcon();
        void onClickLeftDrawerIcon();
        void onClickOverlay();
    }
    private MainToolbarInterface subscriber;

    /**
     * Resolved colours, filled in handleFinishInflate and used as the section backgrounds in
     * setSection.
     */
    int navigationGreen;
    int lightYellow;
    int alarmOrange;
    int fitnessPink;
    int assistantBlue;

    private String section;
    /**
     * True while an overlay fade runs. setOverlayVisibility ignores new requests until the
     * listener clears it at animation end.
     */
    private boolean isAnimating;

    private RelativeLayout leftDrawerIconClickable;

    private RelativeLayout settingsIconWrapper;

    private TextView titleTextView;

    private ImageView searchIcon;

    private RelativeLayout searchTitleView;

    private TextView searchTextView;

    private LinearLayout toolbarLinearLayout;

    private ConnectionStatusLayout connectionStatusLayout;

    //endregion

    //region Constructors

    public MainToolbarLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MainToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MainToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Inflates the toolbar's children into this view. Every constructor goes through here, so the
     * view ids used later exist whatever way the view is built.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.main_toolbar_view, this);
        handleFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handleFinishInflate();
    }


    public void setSubscriber(MainToolbarInterface subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Looks up the child views and attaches the click listeners. Every other method uses these
     * fields, so this must run before setSection, setSearchToolBarVisuals or getSearchBarText.
     */
    public void handleFinishInflate() {
        navigationGreen = ContextCompat.getColor(getContext(), R.color.navigationGreen);
        lightYellow = ContextCompat.getColor(getContext(), R.color.lightYellow);
        alarmOrange = ContextCompat.getColor(getContext(), R.color.alarmOrange);
        fitnessPink = ContextCompat.getColor(getContext(), R.color.fitnessPink);
        assistantBlue = ContextCompat.getColor(getContext(), R.color.assistantBlue);

        // Sets listener to the left drawer icon
        leftDrawerIconClickable = (RelativeLayout) findViewById(R.id.left_drawer_icon_clickable);
        leftDrawerIconClickable.setOnClickListener(leftDrawerIconOnClickListener);

        // Sets listener to the gray overlay
        ImageView overlayImage = (ImageView) findViewById(R.id.gray_overlay);
        overlayImage.setOnClickListener(overlayOnClickListener);

        // Initializes the title TextView which is used in most of the pages (light, alarm, fitness, assistant)
        titleTextView = (TextView) findViewById(R.id.title_text_view);

        // Initializes the search icon which is used in the search toolbar (only in map)
        searchIcon = (ImageView) findViewById(R.id.search_icon);

        // Initializes the search toolbar parent layout
        searchTitleView = (RelativeLayout)findViewById(R.id.search_title_view);
        searchTitleView.setOnClickListener(onClickSearchBarListener);

        // Initializes the text view inside the search toolbar
        searchTextView = (TextView)findViewById(R.id.search_text_view);
        toolbarLinearLayout = (LinearLayout)findViewById(R.id.toolbarLinearLayout);

        // Initializes the connection status layout
        connectionStatusLayout = (ConnectionStatusLayout) findViewById(R.id.connection_status_view);

        // Initializes the settings icon
        settingsIconWrapper = (RelativeLayout) findViewById(R.id.settings_icon_wrapper);
        settingsIconWrapper.setOnClickListener(onClickSettingsIconListener);
    }

    //endregion

    //region Helper Methods

    // This returns the current text in the search bar
    public String getSearchBarText() {
        return searchTextView.getText().toString();
    }

    // This sets the current section and changes the toolbar visuals to match its section.
    public void setSection(String section, boolean currentlyNavigation) {
        this.section = section;

        switch (section) {
            case "map":
                // While navigating, the map shows a fixed title in place of the search bar, so the
                // bar cannot be clicked.
                if (currentlyNavigation) {
                    searchTitleView.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(R.string.currently_navigating);
                }else{
                    searchTitleView.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.GONE);
                }
                settingsIconWrapper.setVisibility(View.VISIBLE);

                setBackgroundColor(navigationGreen);

                break;

            case "light":
                searchTitleView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.light);
                leftDrawerIconClickable.setVisibility(View.VISIBLE);
                connectionStatusLayout.setVisibility(View.VISIBLE);
                settingsIconWrapper.setVisibility(View.GONE);

                setBackgroundColor(lightYellow);

                break;
            case "alarm":
                searchTitleView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.alarm);
                leftDrawerIconClickable.setVisibility(View.VISIBLE);
                connectionStatusLayout.setVisibility(View.VISIBLE);
                settingsIconWrapper.setVisibility(View.GONE);

                setBackgroundColor(alarmOrange);

                break;
            case "fitness":
                searchTitleView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.fitness);
                leftDrawerIconClickable.setVisibility(View.VISIBLE);
                connectionStatusLayout.setVisibility(View.VISIBLE);
                settingsIconWrapper.setVisibility(View.GONE);

                setBackgroundColor(fitnessPink);

                break;
            case "assistant":
                searchTitleView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.assistant);
                leftDrawerIconClickable.setVisibility(View.VISIBLE);
                connectionStatusLayout.setVisibility(View.VISIBLE);
                settingsIconWrapper.setVisibility(View.GONE);

                setBackgroundColor(assistantBlue);

                break;
            default:

                break;
        }

        updateLayout();
    }

    // Shows the hint and dark icon when the text is empty, otherwise the text and a white icon.
    public void setSearchToolBarVisuals(String text) {
        Context context = getContext();
        if (context != null) {
            if (text.isEmpty()) {
                searchTextView.setText(getResources().getString(R.string.search_hint));
                searchTextView.setTextColor(ContextCompat.getColor(context, R.color.searchText));
                searchIcon.setImageResource(R.drawable.search_icon);
            } else {
                searchTextView.setText(text);
                searchTextView.setTextColor(ContextCompat.getColor(context, R.color.veryWhite));
                searchIcon.setImageResource(R.drawable.search_icon_white);
            }
        }
    }

    private void updateLayout(){
        requestLayout();
        invalidate();
    }

    /**
     * Sizes the toolbar to the action bar height, plus the status bar height on KitKat and later,
     * and pads the content down by the status bar height so it sits below it. For example, a 56px
     * action bar and a 24px status bar give an 80px toolbar with 24px top padding. It also resets
     * the background to navigation green and restores the toolbar elevation, whatever section was
     * set before.
     */
    public void updateLayoutParams(){
        int actionBarHeight = SHDimensionsHelper.getActionBarSize(getContext());
        int statusBarHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = SHDimensionsHelper.getStatusBarHeight(getContext());
            actionBarHeight += statusBarHeight;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(false);
        }

        int navigationGreen = ContextCompat.getColor(getContext(), R.color.navigationGreen);
        setBackgroundColor(navigationGreen);

        setMinimumHeight(actionBarHeight);
        toolbarLinearLayout.setPadding(0, statusBarHeight, 0, 0);
        // LinearLayout params are used, so the parent is expected to be a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the height and colour are set again each time the view is
        // attached.
        updateLayoutParams();
    }

    //endregion

    //region Overlay Manipulation

    public void setOverlayVisibility(boolean isVisible, boolean shouldAnimate) {
        final ImageView grayHelpCardOverlay = (ImageView) findViewById(R.id.gray_overlay);

        // Nothing needs to happen if the overlay is already visible and isVisible is true.
        // Nothing needs to happen if the overlay is already gone and isVisible is false.
        if ((grayHelpCardOverlay.getVisibility() == View.VISIBLE
                && isVisible) ||
                (grayHelpCardOverlay.getVisibility() == View.GONE
                        && !isVisible)) {
            return;
        }

        // Stops if we are currently animating
        if(isAnimating){
            return;
        }

        // Run animations if shouldAnimate is true
        if (grayHelpCardOverlay != null) {
            Animation animation;
            if (shouldAnimate) {
                if(isVisible) {
                    // The flag is set before the fade starts. Only the listeners clear it, so a
                    // fade that never reaches its end would block later calls.
                    isAnimating = true;
                    animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.app_fade_in);
                    animation.setAnimationListener(getEntranceAnimationListener(grayHelpCardOverlay));
                }else{
                    isAnimating = true;
                    animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.app_fade_out);
                    animation.setAnimationListener(getExitAnimationListener(grayHelpCardOverlay));
                }

                grayHelpCardOverlay.startAnimation(animation);
            }else{
                // Without animation, elevation and visibility change together right away.
                // Elevation is set to zero while the overlay shows.
                setElevation(isVisible);
                grayHelpCardOverlay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @NonNull
    private Animation.AnimationListener getExitAnimationListener(final ImageView grayHelpCardOverlay) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setElevation(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                grayHelpCardOverlay.setVisibility(View.GONE);
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    @NonNull
    private Animation.AnimationListener getEntranceAnimationListener(final ImageView grayHelpCardOverlay) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setElevation(true);
                grayHelpCardOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * true sets the elevation to zero, false to the toolbar's resource dimension. It does nothing
     * before Lollipop. This boolean overload is different from View's float setElevation, which it
     * calls on the inner line.
     */
    public void setElevation(boolean isOverlayVisible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(isOverlayVisible ? 0 : getResources().getDimensionPixelSize(R.dimen.main_toolbar_elevation));
        }
    }


    //endregion

    //region Listeners

    private OnClickListener onClickSettingsIconListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscriber != null) {
                subscriber.onClickSettingsIcon();
            }
        }
    };

    // This gets triggered when we click in the search toolbar parent layout.
    // It only works on the map page. That is why we check the current section.
    private OnClickListener onClickSearchBarListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Also ignored while no section has been set. The reversed equals call handles a null
            // section.
            if ("map".equals(section) && subscriber != null) {
                subscriber.onClickSearchBar();
            }
        }
    };

    // This gets triggered when we click the left Drawer Icon
    private OnClickListener leftDrawerIconOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscriber != null) {
                subscriber.onClickLeftDrawerIcon();
            }
        }
    };

    // This gets triggered when we click the gray overlay
    private OnClickListener overlayOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscriber != null) {
                subscriber.onClickOverlay();
            }
        }
    };

    //endregion
}
