/*
 * Base fragment for a panel the user drags upward to dismiss. A gesture detector moves the root
 * view vertically between its own negative height and zero while the finger scrolls. On release
 * the view is animated either back to zero or fully off the top. Dismissal is not done here: when
 * the closing animation ends, every registered DropMenuInterface is asked to close the menu, and
 * the same subscribers are told about resume and stop. Subclasses add subscribers through
 * addSubscriber. The touch listener, the scroll callback and the animation listener share the drag
 * bounds, velocity tracker and close flag.
 */
package layout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import bike.smarthalo.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DropMenuFragment extends Fragment {

    private static final String TAG = "DropMenuFragment";
    private GestureDetector gestureDetector;
    private VelocityTracker velocityTracker;
    /**
     * minY and halfY stay null until the first scroll measures the view. minY is the negative view
     * height and halfY is half of it. maxY stays 0, the fully open position.
     */
    private Integer minY = null;
    private Integer halfY = null;
    private Integer maxY = 0;
    /**
     * Set on release when the panel should close, and read and reset when the animation ends.
     */
    private boolean shouldClose = false;
    /**
     * Stored in onAttach and used to build the GestureDetector in onCreateView.
     */
    private Context context;
    /**
     * Subscribers are notified in insertion order. Adding the same one twice notifies it twice.
     */
    private List<DropMenuInterface> subscribers = new ArrayList<>();


    public DropMenuFragment(){}

    protected void addSubscriber(DropMenuInterface drop_menu_interface) {
        subscribers.add(drop_menu_interface);
    }

    public interface DropMenuInterface{
        void onDropMenuResume();
        void onDropMenuStop();
        void onDropMenuRequestClose(boolean shouldClose);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drop_menu, container, false);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Dragging is handled by the root view's own touch listener, which feeds the gesture
        // detector below.
        view.setOnTouchListener(onTouchContainerListener);
        return view;
    }

    private View.OnTouchListener onTouchContainerListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = MotionEventCompat.getActionMasked(event);
            int newYPos = 0;
            switch (action) {
                case (MotionEvent.ACTION_UP):
                    float currentYPos = v.getY();
                    // Worked example with view height 800: minY is -800 and halfY is -400. A
                    // release at y -300 is above halfY, so the panel closes only on an upward
                    // fling faster than 1000 px/s; otherwise it snaps back to 0.
                    if ( null != halfY && currentYPos > halfY){
                        // 1000 sets the unit to pixels per second. Upward motion gives a negative
                        // Y velocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        float yVelocity = velocityTracker.getYVelocity();
                        if ( yVelocity < -1000){
                            newYPos = minY;
                            shouldClose = true;
                        }else{
                            newYPos = maxY;
                        }
                    }else if ( minY != null){
                        newYPos = minY;
                        shouldClose = true;
                    }
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, "y", newYPos);
                    animator.addListener(animationListener);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    // Releases go to the animation and are not passed to the gesture detector.
                    return false;
                case (MotionEvent.ACTION_MOVE):
                    // The tracker is created on the first move and then kept and reused for later
                    // gestures.
                    if ( velocityTracker == null){
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(event);
            }
            return gestureDetector.onTouchEvent(event);
        }
    };

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (shouldClose){
                closeSelf();
                shouldClose = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            View view = getView();
            if (null == view) return false;
            // The bounds are recomputed only when the view has grown taller than last measured, so
            // minY always holds the largest height seen.
            int newMinY = view.getHeight() * -1;
            if (minY == null || minY > newMinY) {
                minY = view.getHeight() * -1;
                halfY = minY / 2;
            }
            // e1 is the gesture's down event and e2 the current one, so dY is the total drag since
            // touch-down. It is negative when dragging upward.
            float dY = e2.getY() - e1.getY();
            float tempNewYPosition = view.getY() + dY;
            // Clamped to [minY, 0]. The panel cannot be pulled below its open position or pushed
            // past fully hidden.
            if (tempNewYPosition < minY) {
                tempNewYPosition = minY;
            } else if (tempNewYPosition > maxY) {
                tempNewYPosition = maxY;
            }
            int newYPos = (int) tempNewYPosition;
            view.setY(newYPos);
            view.postInvalidateOnAnimation();
            return false;
        }
    };

    public void closeSelf() {
        if ( subscribers.size() > 0){
            for (DropMenuInterface subscriber:subscribers) {
                // Every subscriber gets the close request with false as its argument.
                subscriber.onDropMenuRequestClose(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( subscribers.size() > 0){
            for (DropMenuInterface subscriber:subscribers) {
                subscriber.onDropMenuResume();
            }
        }
    }

    @Override
    public void onStop() {
        if (subscribers.size() > 0) {
            for (DropMenuInterface subscriber:subscribers) {
                // Subscribers are notified before super.onStop runs.
                subscriber.onDropMenuStop();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
