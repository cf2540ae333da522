/*
 * A FrameLayout that inflates an onboarding shell (content container, speech bubble with triangle,
 * status icons, transition overlay, pager arrows and close button) into itself, moves children
 * declared inside it into the content container, and runs chained view animations. The entrance,
 * error, exit and page-transition animations share the isAnimating flag: each one returns at once
 * if the flag is set, sets it, and clears it in the end listener of its last step. The three click
 * setters wrap their listeners so taps are dropped while the flag is set. The entrance animation
 * reveals the pager container and the exit animation hides it again; showWithoutAnimation jumps
 * straight to the revealed state.
 */
package layout.onboarding;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDimensionsHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.sdk.ContextHelper;

public class OnboardingContainerLayout extends FrameLayout {

    /**
     * Set at the start of each animation method and cleared only in that method's final end
     * listener, so a second animation request or a button tap during that window is ignored rather
     * than queued.
     */
    private boolean isAnimating;

    private FrameLayout layoutContainer;
    private ImageView bubbleTriangle;

    private ImageView bubbleAnimatorContainer;
    private ImageView transitionAnimatorContainer;
    private ImageView smartHaloThinking;
    private ImageView smartHaloIcon;
    private ImageView smartHaloError;

    private FrameLayout layoutPagerContainer;
    private ImageView nextButton;
    private ImageView backButton;
    private ImageView closeButton;

    /**
     * Kept for drawable lookup, the dp-to-px conversion and the delayed main-thread post in
     * playEntranceAnimation.
     */
    private Context context;

    public OnboardingContainerLayout(@NonNull Context context) {
        super(context);
        initializeView(context);
    }

    public OnboardingContainerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    /**
     * When the inflater is null nothing is inflated and every view field stays null; the button
     * setters check for that case and then do nothing.
     */
    private void initializeView(@NonNull Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating with this as the parent sends each top-level view of the layout through
            // the addView override below. layoutContainer is still null at that moment, so those
            // top-level views must carry the root_view or close_button_layer id.
            View rootView = inflater.inflate(R.layout.layout_onboarding, this);
            layoutContainer = rootView.findViewById(R.id.layout_container);
            bubbleTriangle = rootView.findViewById(R.id.bubble_triangle);
            bubbleAnimatorContainer = rootView.findViewById(R.id.bubble_animator);
            transitionAnimatorContainer = rootView.findViewById(R.id.transition_animator);
            smartHaloThinking = rootView.findViewById(R.id.smarthalo_thinking);
            smartHaloIcon = rootView.findViewById(R.id.smarthalo_icon);
            smartHaloError = rootView.findViewById(R.id.smarthalo_error);

            layoutPagerContainer = rootView.findViewById(R.id.layout_pager_container);
            nextButton = rootView.findViewById(R.id.next_button);
            backButton = rootView.findViewById(R.id.back_button);
            closeButton =  rootView.findViewById(R.id.close_button);

            ActivityHelper.initializeStatusBar(rootView, context);
            // Padding the close-button layer by the status bar height keeps the close button below
            // the status bar.
            rootView.findViewById(R.id.close_button_layer).setPadding(0, SHDimensionsHelper
                    .getStatusBarHeight(context), 0, 0);

            // Each arrow button gets a 50 dp coloured circle with its arrow shape drawn on top:
            // green behind the forward arrow and the back-button colour behind the back arrow.
            nextButton.setBackground(getPagerArrowDrawable(createButtonDrawable(getResources().getColor(R.color.navigationGreen)),
                    R.drawable.images_forward_arrow_shape));

            backButton.setBackground(getPagerArrowDrawable(createButtonDrawable(getResources().getColor(R.color.introBackButtonColor)),
                    R.drawable.images_back_arrow_shape));

        }
    }

    private LayerDrawable getPagerArrowDrawable(ShapeDrawable buttonDrawable, int arrowDrawableId) {
        // LayerDrawable draws its array in order, so the circle is painted first and the arrow
        // over it.
        return new LayerDrawable(new Drawable[] {buttonDrawable, ContextCompat.getDrawable(context, arrowDrawableId)});
    }

    private ShapeDrawable createButtonDrawable(int color) {
        // The intrinsic width and height give the oval a definite size when it is used as a view
        // background. Without them a ShapeDrawable reports no intrinsic size.
        int size = SHDisplayHelper.getPxFromDp(context, 50);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setIntrinsicHeight(size);
        shapeDrawable.setIntrinsicWidth(size);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        return shapeDrawable;
    }

    // Children other than the layout's own root and close layer are placed inside the content container
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // This catches children that a host layout nests inside this view, and any addView
        // overload that ends up here. The index is ignored and such children are appended to
        // layoutContainer.
        if (child.getId() != R.id.root_view && child.getId() != R.id.close_button_layer) {
            layoutContainer.addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Taps that arrive while any animation below is running are silently dropped, so a page change
     * cannot start in the middle of a transition.
     */
    public void setOnNextClickListener(final View.OnClickListener clickListener) {
        if (nextButton != null) {
            nextButton.setOnClickListener(v -> {
                if (!isAnimating) {
                    clickListener.onClick(v);
                }
            });
        }
    }

    public void setOnBackClickListener(final View.OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                if (!isAnimating) {
                    clickListener.onClick(v);
                }
            });
        }
    }

    public void setOnCloseClickListener(final OnClickListener clickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> {
                if (!isAnimating) {
                    clickListener.onClick(v);
                }
            });
        }
    }

    public void setBackButtonVisibility(boolean visible) {
        if (backButton != null) {
            // GONE also removes the button from layout, unlike INVISIBLE, which would keep its
            // space.
            backButton.setVisibility(visible? VISIBLE : GONE);
        }
    }

    public void setNextButtonVisibility(boolean visible) {
        if (nextButton != null) {
            nextButton.setVisibility(visible? VISIBLE : GONE);
        }
    }

    public void setCloseButtonVisibility(boolean visible) {
        if (closeButton != null) {
            closeButton.setVisibility(visible? VISIBLE : GONE);
        }
    }

    /**
     * Fades the overlay from 0 to 1 over 200 ms, invokes the callback while the overlay is fully
     * opaque, then fades it from 1 to 0 over another 200 ms. The caller can therefore swap page
     * content unseen, and taps are blocked for about 400 ms in total. The callback is called
     * without a null check.
     */
    public void animatePageTransition(final AnimationCompletedCallback callback) {

        if (isAnimating) {
            return;
        }

        isAnimating = true;

        Animation alphaOut = new AlphaAnimation(0f, 1f);
        alphaOut.setDuration(200);

        final Animation alphaIn = new AlphaAnimation(1f, 0f);
        alphaIn.setDuration(200);

        alphaOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The callback runs before the second fade starts, so content changed here is
                // already in place when the overlay clears.
                callback.onAnimationCompleted();
                transitionAnimatorContainer.startAnimation(alphaIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        alphaIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Animations do not change the view's real alpha, so without this the overlay
                // would snap back to fully opaque once the fade ends.
                transitionAnimatorContainer.setVisibility(View.INVISIBLE);
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        transitionAnimatorContainer.setVisibility(VISIBLE);
        transitionAnimatorContainer.startAnimation(alphaOut);
    }

    /**
     * Sequence after a 300 ms delay: the thinking image spins once about its centre (500 ms). It
     * is then replaced by the icon, which fades from 0.5 to 1 over 1000 ms, while the bubble grows
     * from 0.1 to 1 and the triangle widens from 0.3 to 1. Both grow from their top centre (pivot
     * y 0) over 500 ms. The bubble then fades out over 500 ms and exposes the pager, so the
     * callback fires about 300+500+500+500 = 1800 ms after the call.
     */
    public void playEntranceAnimation(final AnimationCompletedCallback callback) {

        if (isAnimating) {
            return;
        }

        isAnimating = true;

        Animation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        rotate.setDuration(500);

        // Starts at half opacity and runs twice as long as the other steps, ending together with
        // the bubble fade-out.
        final Animation alphaIn = new AlphaAnimation(0.5f, 1f);
        alphaIn.setDuration(1000);

        Animation alphaOut = new AlphaAnimation(1f, 0f);
        alphaOut.setFillAfter(false);
        alphaOut.setDuration(500);

        Animation bubbleAnim = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        bubbleAnim.setFillAfter(false);
        bubbleAnim.setDuration(500);
        bubbleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Scales only the x axis, so the triangle widens without changing height.
        Animation triangleAnim = new ScaleAnimation(0.3f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        triangleAnim.setFillAfter(true);
        triangleAnim.setDuration(500);
        triangleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        rotate.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The rotation ends with the thinking image removed, and the icon, triangle and
                // bubble animations all start in the same frame.
                smartHaloThinking.setVisibility(View.GONE);
                smartHaloIcon.setVisibility(View.VISIBLE);
                smartHaloIcon.startAnimation(alphaIn);
                bubbleTriangle.setVisibility(View.VISIBLE);
                bubbleAnimatorContainer.setVisibility(View.VISIBLE);
                bubbleTriangle.startAnimation(triangleAnim);
                bubbleAnimatorContainer.startAnimation(bubbleAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bubbleAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bubbleAnimatorContainer.setVisibility(View.INVISIBLE);
                layoutPagerContainer.setVisibility(View.VISIBLE);
                // A parent still draws a child with a running animation even when the child is
                // INVISIBLE, so the bubble visibly fades over the now-visible pager and then stays
                // hidden. Because fillAfter is false it does not remain at alpha 0; the INVISIBLE
                // state is what keeps it hidden.
                bubbleAnimatorContainer.startAnimation(alphaOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        alphaOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the callback so the callback can start another
                // animation, such as playExitAnimation, without being ignored.
                isAnimating = false;
                if (callback != null) {
                    callback.onAnimationCompleted();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // isAnimating is already set, so taps are ignored during this delay as well as during the
        // animation itself.
        ContextHelper.runOnMainThreadDelayed(context, 300, () -> {
            smartHaloThinking.setVisibility(View.VISIBLE);
            smartHaloThinking.startAnimation(rotate);
        });
    }

    /**
     * Swaps the icon for the error image and blinks it. 1 repeat base plus 4 REVERSE repeats gives
     * 5 passes of 200 ms (1→0, 0→1, 1→0, 0→1, 1→0), which is 1000 ms ending transparent. The icon
     * is then restored and the callback invoked.
     */
    public void playErrorAnimation(final AnimationCompletedCallback callback) {

        if (isAnimating) {
            return;
        }

        isAnimating = true;

        Animation alphaOut = new AlphaAnimation(1f, 0f);
        alphaOut.setFillAfter(false);
        alphaOut.setDuration(200);
        alphaOut.setRepeatCount(4);
        alphaOut.setRepeatMode(Animation.REVERSE);

        alphaOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the error image here matters because fillAfter is false; without it the
                // image would reappear at full opacity when the animation ends.
                smartHaloError.setVisibility(View.GONE);
                smartHaloIcon.setVisibility(View.VISIBLE);

                isAnimating = false;
                if (callback != null) {
                    callback.onAnimationCompleted();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        smartHaloIcon.setVisibility(View.GONE);
        smartHaloError.setVisibility(View.VISIBLE);
        smartHaloError.startAnimation(alphaOut);
    }

    /**
     * Reverses the entrance. The bubble is made visible and fades in over 300 ms, the pager is
     * hidden, and then the bubble and triangle shrink toward their top centre while fading out
     * over 500 ms. The callback fires about 800 ms after the call.
     */
    public void playExitAnimation(final AnimationCompletedCallback callback) {

        if (isAnimating) {
            return;
        }

        isAnimating = true;

        Animation bubbleAnim = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        bubbleAnim.setDuration(500);
        bubbleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation triangleAnim = new ScaleAnimation(1f, 0.3f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        triangleAnim.setDuration(500);
        triangleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation alphaIn = new AlphaAnimation(0f, 1f);
        // fillAfter together with fillEnabled and fillBefore false keeps the bubble at full
        // opacity after the fade-in ends, so it covers the pager in the frame where the pager is
        // hidden.
        alphaIn.setFillAfter(true);
        alphaIn.setFillEnabled(true);
        alphaIn.setFillBefore(false);
        alphaIn.setDuration(300);

        Animation alphaOut = new AlphaAnimation(1f, 0f);
        alphaOut.setDuration(500);

        // AnimationSet(false) lets each member keep its own interpolator instead of sharing the
        // set's, so the scales keep their accelerate-decelerate curve.
        final AnimationSet triangleSet = new AnimationSet(false);
        triangleSet.addAnimation(triangleAnim);
        triangleSet.addAnimation(alphaOut);

        final AnimationSet bubbleSet = new AnimationSet(false);
        bubbleSet.addAnimation(bubbleAnim);
        bubbleSet.addAnimation(alphaOut);

        alphaIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutPagerContainer.setVisibility(View.INVISIBLE);
                bubbleTriangle.startAnimation(triangleSet);
                bubbleAnimatorContainer.startAnimation(bubbleSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Only the bubble set has a listener. The triangle set runs for the same 500 ms, so both
        // end together and both views are hidden here.
        bubbleSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both views are set INVISIBLE because fillAfter is not set on the sets, so they
                // would otherwise spring back to full size and opacity.
                bubbleAnimatorContainer.setVisibility(View.INVISIBLE);
                bubbleTriangle.setVisibility(View.INVISIBLE);
                isAnimating = false;
                if (callback != null) {
                    callback.onAnimationCompleted();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bubbleAnimatorContainer.setVisibility(VISIBLE);
        bubbleAnimatorContainer.startAnimation(alphaIn);
    }

    /**
     * Reaches the end state of playEntranceAnimation without animating. It neither reads nor
     * changes isAnimating, and it leaves the bubble container and thinking image untouched.
     */
    public void showWithoutAnimation() {
        smartHaloIcon.setVisibility(VISIBLE);
        bubbleTriangle.setVisibility(VISIBLE);
        layoutPagerContainer.setVisibility(VISIBLE);
    }

    /**
     * Invoked from animation end listeners. playAnimation methods call it after isAnimating is
     * cleared, while animatePageTransition calls it midway with the flag still set.
     */
    public interface AnimationCompletedCallback {
        void onAnimationCompleted();
    }
}
