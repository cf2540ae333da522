/*
 * Lays out a status bar with an on/off switch and status text, plus a help card that opens over it
 * with a pager, arrows, dots and a dimming overlay. The constructor inflates the layout and reads
 * colors, icons, texts and help resources from XML. initialize must be called afterwards to wire
 * the clicks, the swipe detector, the switch and the card. Child views declared inside this view
 * in XML become help card pages through the addView override. setHelpCardVisibility shows and
 * hides the card, ignoring requests while the isAnimating flag is set.
 */
package layout.statusBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.StatusBarLayoutBinding;
import bike.smarthalo.app.helpers.SHDisplayHelper;

import layout.StatusBarFragment;

public class StatusBarLayout extends FrameLayout
{
    private StatusBarLayoutBinding binding;

    private StatusBarHelpCardAdapter helpCardAdapter;

    private int offColor;
    private int themeColor;
    private int offIcon;
    private int onIcon;

    private int helpCardTitleId;
    private int helpCardDescriptionId;

    private String offStatusText;
    private String onStatusText;

    private GestureDetector gestureDetector;
    /**
     * These thresholds are in pixels and pixels per second as MotionEvent reports them. A downward
     * fling longer than 120 px and faster than 200 px/s hides the card.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Holds at most one subscriber, set by initializeHelpCardVisibilitySubscriber.
     */
    private IOnHelpCardVisibilityChanged helpCardVisibilitySubscribers;

    public interface IOnHelpCardVisibilityChanged
    {
        void onHelpCardVisibilityChanged(boolean isVisible, boolean isAnimated);
    }

    /**
     * Set when an animated show or hide starts and cleared only in the card's own end listener.
     * While it is set, setHelpCardVisibility returns at once, so taps during a transition are
     * dropped.
     */
    private boolean isAnimating;

    public void setHelpCardVisibility(final boolean visible)
    {
        // Animates and notifies the subscriber by default.
        setHelpCardVisibility(visible, true, true);
    }

    public void setHelpCardVisibility(final boolean visible, final boolean animate, final boolean multicastEvent)
    {
        // A request that matches the card's current state does nothing, so a repeated show or hide
        // neither replays animations nor notifies twice.
        if ((visible && binding.helpCard.getVisibility() == VISIBLE)
                || (!visible && binding.helpCard.getVisibility() == GONE)
                || isAnimating) {
            return;
        }

        if (visible) {
            if (animate) {
                Animation helpCardEntranceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.help_card_entrance);
                helpCardEntranceAnimation.setAnimationListener(getHelpCardEntranceListener());

                Animation helpCardBackgroundEntranceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_fade_in);
                helpCardBackgroundEntranceAnimation.setAnimationListener(getHelpCardBackgroundEntranceListener());

                // The card and the overlay animate side by side. Only the card's entrance end
                // listener clears this flag and starts the video.
                isAnimating = true;

                binding.helpCard.startAnimation(helpCardEntranceAnimation);
                binding.grayInnerOverlay.startAnimation(helpCardBackgroundEntranceAnimation);
            }
            else {
                // Without animation the same end state is applied at once: the card is shown, the
                // current page's video starts, the toggle button is hidden and the arrows are
                // updated.
                binding.helpCard.setVisibility(VISIBLE);
                helpCardAdapter.playVideoAtIndex(binding.helpCardPager.getCurrentItem(), getContext());

                binding.helpCardStatusButton.setVisibility(GONE);

                updatePagerButtonsVisibility();
            }

            // The subscriber hears of the change as soon as it begins, not when the animation
            // ends. Passing multicastEvent false changes the state without notifying.
            if (helpCardVisibilitySubscribers != null && multicastEvent) {
                helpCardVisibilitySubscribers.onHelpCardVisibilityChanged(true, animate);
            }

            binding.grayInnerOverlay.setVisibility(VISIBLE);
        }
        else {
            // Videos stop before the card leaves, whether or not it animates.
            helpCardAdapter.stopAllVideos();

            if (animate) {
                Animation helpCardExitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.help_card_exit);
                helpCardExitAnimation.setAnimationListener(getHelpCardExitListener());

                Animation helpCardBackgroundExitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_fade_out);
                helpCardBackgroundExitAnimation.setAnimationListener(getHelpCardBackgroundExitListener());

                isAnimating = true;

                binding.grayInnerOverlay.startAnimation(helpCardBackgroundExitAnimation);
                binding.helpCard.startAnimation(helpCardExitAnimation);
            }
            else {
                binding.grayInnerOverlay.setVisibility(GONE);
                binding.helpCard.setVisibility(GONE);
                binding.helpCardStatusButton.setVisibility(VISIBLE);
            }

            if (helpCardVisibilitySubscribers != null && multicastEvent) {
                helpCardVisibilitySubscribers.onHelpCardVisibilityChanged(false, animate);
            }

            binding.grayInnerOverlay.setVisibility(GONE);
        }
    }

    @NonNull
    private Animation.AnimationListener getHelpCardExitListener()
    {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The card is hidden only after it has slid out, and then the toggle button
                // animates back in. The flag is cleared last, so new requests stay blocked until
                // both steps are done.
                binding.helpCard.setVisibility(GONE);
                animateHelpCardButtonEntrance();
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };
    }

    @NonNull
    private Animation.AnimationListener getHelpCardBackgroundExitListener()
    {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                binding.grayInnerOverlay.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };
    }

    @NonNull
    private Animation.AnimationListener getHelpCardEntranceListener()
    {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The card becomes visible at the start so its entrance can be seen, while the
                // toggle button animates out in parallel.
                binding.helpCard.setVisibility(VISIBLE);

                animateHelpCardButtonExit();
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Playback waits until the card has fully entered, and it uses whichever page the
                // pager is on.
                helpCardAdapter.playVideoAtIndex(binding.helpCardPager.getCurrentItem(), getContext());

                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };
    }

    @NonNull
    private Animation.AnimationListener getHelpCardBackgroundEntranceListener()
    {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The arrows are set for the current page as the overlay fades in.
                binding.grayInnerOverlay.setVisibility(VISIBLE);

                updatePagerButtonsVisibility();
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };
    }

    private void animateHelpCardButtonExit()
    {
        // The card's exit animation is reused for the toggle button, which goes GONE only when the
        // animation ends.
        Animation helpCardButtonExit = AnimationUtils.loadAnimation(getContext(), R.anim.help_card_exit);
        helpCardButtonExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                binding.helpCardStatusButton.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        binding.helpCardStatusButton.startAnimation(helpCardButtonExit);
    }

    private void animateHelpCardButtonEntrance()
    {
        Animation helpCardButtonEntrance = AnimationUtils.loadAnimation(getContext(), R.anim.help_card_entrance);
        helpCardButtonEntrance.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                binding.helpCardStatusButton.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        binding.helpCardStatusButton.startAnimation(helpCardButtonEntrance);
    }

    private void showPagerArrow(final ImageView arrowButton)
    {
        // An arrow that is already shown is skipped, so the fade does not replay on every page
        // change.
        if (arrowButton.getVisibility() == VISIBLE) {
            return;
        }

        Animation arrowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_fade_in);
        arrowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The arrow is shown at the start of the fade so the fade is visible.
                // hidePagerArrow instead hides its arrow at the end of the fade.
                arrowButton.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        arrowButton.startAnimation(arrowAnimation);
    }

    private void hidePagerArrow(final ImageView arrowButton)
    {
        if (arrowButton.getVisibility() == GONE) {
            return;
        }

        Animation arrowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_fade_out);
        arrowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                arrowButton.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        arrowButton.startAnimation(arrowAnimation);
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating attaches through the addView override below. The adapter does not exist yet at
        // this point, so the inflated root must carry the statusBarRoot id to go into the frame
        // itself.
        binding = StatusBarLayoutBinding.inflate(layoutInflater, this, true);

        // The attributes are read here, before initialize, so the colors, icons and texts are
        // ready when initView uses them.
        initAttributes(context, attrs);

        helpCardAdapter = new StatusBarHelpCardAdapter();
    }

    public void initialize(Context context,
                           final StatusBarSwitch.StatusBarSwitchEventListener listener,
                           boolean switchOn,
                           final StatusBarFragment.IHelpCardListener helpCardListener)
    {
        // This stays null when no listener is given, and then initView hides the switch container.
        StatusBarSwitch.StatusBarSwitchEventListener switchEventListener = null;
        if (listener != null) {
            switchEventListener = new StatusBarSwitch.StatusBarSwitchEventListener() {
                @Override
                public boolean onTurnedOn()
                {
                    // The visuals update before the caller is notified, and go back when the
                    // caller refuses the change (returns true), as the switch does.
                    setOnVisuals();

                    boolean isRefused = listener.onTurnedOn();
                    if (isRefused) setOffVisuals();
                    return isRefused;
                }

                @Override
                public boolean onTurnedOff()
                {
                    setOffVisuals();

                    boolean isRefused = listener.onTurnedOff();
                    if (isRefused) setOnVisuals();
                    return isRefused;
                }
            };
        }

        binding.helpCardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setHelpCardVisibility(false);
            }
        });
        binding.helpCardStatusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Toggles the card: a GONE card is shown and any other state hides it. The
                // caller's listener hears every tap, including one dropped during an animation.
                setHelpCardVisibility(binding.helpCard.getVisibility() == GONE);

                if (helpCardListener != null) {
                    helpCardListener.onHelpCardClicked();
                }
            }
        });
        binding.grayInnerOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setHelpCardVisibility(false);
            }
        });

        // Until this runs, gestureDetector is null and onInterceptTouchEvent never intercepts.
        initGestureListener(context);

        initView(context, switchEventListener, switchOn);
    }

    public void initializeHelpCardVisibilitySubscriber(IOnHelpCardVisibilityChanged helpCardVisibilitySubscribers)
    {
        // Only the first non-null subscriber is kept, and later calls are ignored once one is set.
        if (this.helpCardVisibilitySubscribers == null) {
            this.helpCardVisibilitySubscribers = helpCardVisibilitySubscribers;
        }
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusBarLayout, 0, 0);

        // Both colors must be read before getStatusText below, which builds them into the status
        // HTML.
        offColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.statusBarOffColor));
        themeColor = typedArray.getColor(7, Color.MAGENTA);

        offIcon = typedArray.getResourceId(3, 0);
        onIcon = typedArray.getResourceId(5, 0);

        String statusPrefix = typedArray.getString(8);
        String onStatusText = typedArray.getString(6);
        String offStatusText = typedArray.getString(4);

        this.onStatusText = getStatusText(statusPrefix, onStatusText, true);
        this.offStatusText = getStatusText(statusPrefix, offStatusText, false);

        // These resource ids default to 0, which initHelpButtons and initHelpCard treat as no
        // title or no description.
        helpCardTitleId = typedArray.getResourceId(1, 0);
        helpCardDescriptionId = typedArray.getResourceId(0, 0);

        typedArray.recycle();
    }

    private void initView(Context context, StatusBarSwitch.StatusBarSwitchEventListener eventListener, boolean switchOn)
    {
        if (switchOn) {
            setOnVisuals();
        }
        else {
            setOffVisuals();
        }

        initHelpButtons();
        initHelpCard();

        // With no switch listener the whole switch row is hidden and the switch is never
        // initialized.
        if (eventListener == null) {
            binding.statusBarContainer.setVisibility(GONE);
        }
        else {
            binding.statusSwitch.initialize(context, offColor, themeColor, offIcon, onIcon, eventListener, switchOn);
        }
    }

    private void setOffVisuals()
    {
        // The text is HTML built by getStatusText, so it is parsed rather than set as plain text.
        binding.statusText.setText(Html.fromHtml(offStatusText));
    }

    private void setOnVisuals()
    {
        binding.statusText.setText(Html.fromHtml(onStatusText));
    }

    private String getStatusText(String statusPrefix, String statusText, boolean isOn)
    {
        // The mask drops the alpha byte so the font color has six hex digits. For example,
        // themeColor 0xFF00AA55 gives #00AA55.
        String statusColor = String.format("#%06X", 0xFFFFFF & (isOn ? themeColor : offColor));
        statusText = "<b><font color=" + statusColor + ">" + statusText + "</font></b>";

        // A prefix gets a trailing space, so prefix "Lights" with text "ON" yields "Lights "
        // followed by a bold, colored "ON". A null prefix leaves only the colored text.
        if (statusPrefix != null) {
            statusPrefix += " ";
        }
        else {
            statusPrefix = "";
        }

        return statusPrefix + statusText;
    }

    private void initHelpButtons()
    {
        // Seven dp, converted to pixels, is used for every rounded corner radius.
        int roundedCorners = SHDisplayHelper.getPxFromDp(getContext(), 7);

        // RoundRectShape takes x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. So the upper shape rounds only its top corners and the lower shape
        // only its bottom ones.
        float[] outerUpper = new float[] { roundedCorners, roundedCorners, roundedCorners, roundedCorners, 0, 0, 0, 0 };
        float[] outerLower = new float[] { 0, 0, 0, 0, roundedCorners, roundedCorners, roundedCorners, roundedCorners };

        RoundRectShape upperShape = new RoundRectShape(outerUpper, null, null);
        RoundRectShape lowerShape = new RoundRectShape(outerLower, null, null);

        ShapeDrawable upperBackgroundDrawable = new ShapeDrawable(upperShape);
        ShapeDrawable lowerBackgroundDrawable = new ShapeDrawable(lowerShape);

        upperBackgroundDrawable.getPaint().setColor(Color.WHITE);
        lowerBackgroundDrawable.getPaint().setColor(Color.WHITE);

        int lightThemeColor = getLightThemeColor();

        ShapeDrawable upperFrameDrawable = new ShapeDrawable(upperShape);
        ShapeDrawable lowerFrameDrawable = new ShapeDrawable(lowerShape);

        upperFrameDrawable.getPaint().setColor(lightThemeColor);
        lowerFrameDrawable.getPaint().setColor(lightThemeColor);

        // The half-transparent theme tint is layered over opaque white, so both buttons show the
        // same pale tint whatever lies behind them.
        LayerDrawable statusButtonLayerList = new LayerDrawable(new Drawable[] { upperBackgroundDrawable, upperFrameDrawable });
        LayerDrawable buttonLayerList = new LayerDrawable(new Drawable[] { lowerBackgroundDrawable, lowerFrameDrawable });

        binding.helpCardStatusButtonBackground.setBackground(statusButtonLayerList);
        binding.helpCardButtonBackground.setBackground(buttonLayerList);

        // With no help title resource the toggle button is hidden, so the card cannot be opened
        // from the status bar.
        if (helpCardTitleId <= 0) {
            binding.helpCardStatusButton.setVisibility(GONE);
        }
    }


    private void initHelpCard()
    {
        RectShape rectShape = new RectShape();
        ShapeDrawable color = new ShapeDrawable(rectShape);
        color.getPaint().setColor(getLightThemeColor());
        binding.helpCardBorder.setBackground(color);

        if (helpCardTitleId > 0) {
            // Only the title resource is colored. It is then placed into the generic title format
            // string, and the whole result is parsed as HTML.
            String helpCardTitle = "<font color=" + String.format("#%06X", 0xFFFFFF & themeColor) + ">";
            helpCardTitle += getResources().getString(helpCardTitleId) + "</font>";
            binding.helpCardTitle.setText(Html.fromHtml(getResources().getString(R.string.helpCardGenericTitle, helpCardTitle)));
        }

        if (helpCardDescriptionId > 0) {
            binding.helpCardDescription.setText(helpCardDescriptionId);
        }

        binding.helpCardDots.setupWithViewPager(binding.helpCardPager, true);
        binding.helpCardPager.setAdapter(helpCardAdapter);

        initPagerButtons();

        binding.helpCardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // On each page change the arrows follow the new page, every video is stopped, and
                // then only that page's video plays.
                if (getContext() != null) {
                    updatePagerButtonsVisibility();
                    helpCardAdapter.stopAllVideos();
                    helpCardAdapter.playVideoAtIndex(position, getContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void initPagerButtons()
    {
        int sideLength = SHDisplayHelper.getPxFromDp(getContext(), 30);

        OvalShape circleShape = new OvalShape();
        ShapeDrawable circle = new ShapeDrawable(circleShape);
        // The circle's 30 dp intrinsic size gives the arrow buttons their base size, and the arrow
        // drawable is layered over it.
        circle.setIntrinsicHeight(sideLength);
        circle.setIntrinsicWidth(sideLength);
        circle.getPaint().setColor(themeColor);

        binding.leftPagerArrow.setBackground(getPagerArrowDrawable(circle, R.drawable.help_card_left_arrow_shape));
        binding.rightPagerArrow.setBackground(getPagerArrowDrawable(circle, R.drawable.help_card_right_arrow_shape));

        binding.leftPagerArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int currentPage = binding.helpCardPager.getCurrentItem();

                int pageIndex = currentPage - 1;

                // The left arrow stops at page 0 and the right arrow below stops at the last page,
                // so taps at either end do nothing.
                if (pageIndex >= 0) {
                    binding.helpCardPager.setCurrentItem(pageIndex);
                }
            }
        });

        binding.rightPagerArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int currentPage = binding.helpCardPager.getCurrentItem();

                int pageIndex = currentPage + 1;
                int pageCount = helpCardAdapter.getCount();

                if (pageIndex < pageCount) {
                    binding.helpCardPager.setCurrentItem(pageIndex);
                }
            }
        });
    }

    private void updatePagerButtonsVisibility()
    {
        int currentItem = binding.helpCardPager.getCurrentItem();
        // For example, with 3 pages, page 0 shows only the right arrow, page 1 shows both and page
        // 2 shows only the left. With 1 page both arrows hide. With 0 pages no branch matches and
        // the arrows keep their current state.
        int count = helpCardAdapter.getCount();

        if (currentItem == 0 && count == 1) {
            hidePagerArrow(binding.leftPagerArrow);
            hidePagerArrow(binding.rightPagerArrow);
        }
        else if (currentItem == 0 && count > 1) {
            hidePagerArrow(binding.leftPagerArrow);
            showPagerArrow(binding.rightPagerArrow);
        }
        else if (currentItem > 0 && count > 1 && currentItem < count - 1) {
            showPagerArrow(binding.leftPagerArrow);
            showPagerArrow(binding.rightPagerArrow);
        }
        else if (currentItem > 0 && count > 1 && currentItem == count - 1) {
            showPagerArrow(binding.leftPagerArrow);
            hidePagerArrow(binding.rightPagerArrow);
        }
    }

    private LayerDrawable getPagerArrowDrawable(ShapeDrawable circle, int arrowDrawableId)
    {
        return new LayerDrawable(new Drawable[] { circle, ContextCompat.getDrawable(getContext(), arrowDrawableId) });
    }

    private int getLightThemeColor()
    {
        // An alpha of 128 out of 255 gives roughly half opacity while keeping the theme hue.
        return ColorUtils.setAlphaComponent(themeColor, 128);
    }

    public void setStatus(boolean on)
    {
        // This sets only the switch's checked state and does not touch the status text itself.
        binding.statusSwitch.setChecked(on);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // This runs both when the constructor inflates the layout and when XML children of this
        // view are added. Only the root with id statusBarRoot goes into the frame, and every other
        // child is appended as the next help card page.
        int id = child.getId();

        if (id == R.id.statusBarRoot) {
            super.addView(child, index, params);
        }
        else {
            helpCardAdapter.addView(child);
            // Tells the pager a page was appended so it refreshes its count and pages.
            helpCardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Touches are intercepted only when a downward fling is detected, so taps and other
        // touches still reach the child views.
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(ev);
        }

        return false;
    }

    private void initGestureListener(Context context)
    {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // Y grows downward on screen, so a positive difference means the finger moved
                // down.
                if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    setHelpCardVisibility(false);
                    return true;
                }
                else {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            }

            @Override
            public boolean onDown(MotionEvent e)
            {
                // Returning false for the down event keeps it from being intercepted, so the child
                // under the finger still receives it.
                return false;
            }
        });
    }
}
