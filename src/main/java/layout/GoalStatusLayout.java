/*
 * Drives a goal panel view through three states: no goal, choosing a goal, and a goal in progress.
 * The constructor looks up the panel's child views, wires the button's touch feedback and click
 * callback, installs a text-shrinking layout listener, and draws the initial no-goal look.
 * setupGoalStatus switches the state and swaps button art, labels and progress-bar visibility. The
 * touch handler reads the same state field to pick its pressed images. updateProgress draws only
 * outside the no-goal and choosing states: it fills the title and description by goal type and
 * posts the progress bar update to the main looper.
 */
package layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.models.SHGoal;

public class GoalStatusLayout {

    private final String TAG = GoalStatusLayout.class.getSimpleName();

    /**
     * The state constants are compared by value in the touch handler, setupGoalStatus and
     * updateProgress. Any other int is ignored by setupGoalStatus and by the touch handler, but it
     * passes updateProgress's early-return check.
     */
    public final static int STATE_NO_GOAL = 0;
    public final static int STATE_SETTING_GOAL = 1;
    public final static int STATE_SET_GOAL = 2;
    private int state = STATE_NO_GOAL;

    private LinearLayout goalPanel;
    private View.OnClickListener goalClicked;

    private TextView goalTitleText;
    private ImageButton goalButton;
    private TextView goalButtonText;

    /**
     * goalPanel must contain the views viewTitle, goalButton, goalButtonText and
     * goalStatusDescription. findViewById returns null for a missing one, and the first call on it
     * then throws.
     */
    public GoalStatusLayout(final Activity activity, LinearLayout goalPanel, View.OnClickListener goalClicked) {
        this.goalPanel = goalPanel;
        this.goalClicked = goalClicked;

        goalTitleText = (TextView) goalPanel.findViewById(R.id.viewTitle);
        goalButton = (ImageButton) goalPanel.findViewById(R.id.goalButton);
        goalButtonText = (TextView) goalPanel.findViewById(R.id.goalButtonText);

        goalButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // ACTION_UP restores the normal art and colour of the current state. Every other
                // action, including down, move and cancel, shows the highlighted art with gray
                // text. In the goal-set state this handler changes nothing.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (state == STATE_NO_GOAL) {
                        goalButton.setImageResource(R.drawable.set_goal_button);
                        SHDisplayHelper.setTextColor(goalButtonText, R.color.fitnessPink, activity);
                    } else if (state == STATE_SETTING_GOAL) {
                        goalButton.setImageResource(R.drawable.cancel_goal_button);
                        SHDisplayHelper.setTextColor(goalButtonText, R.color.redText, activity);
                    }

                } else {
                    if (state == STATE_NO_GOAL) {
                        goalButton.setImageResource(R.drawable.set_goal_highlight);
                        SHDisplayHelper.setTextColor(goalButtonText, R.color.goalGray, activity);
                    } else if (state == STATE_SETTING_GOAL) {
                        goalButton.setImageResource(R.drawable.cancel_goal_button_highlight);
                        SHDisplayHelper.setTextColor(goalButtonText, R.color.goalGray, activity);
                    }
                }
                // Returning false leaves the event unconsumed, so the button still does its own
                // click handling and the click listener set below still fires.
                return false;
            }
        });

        goalButton.setOnClickListener(this.goalClicked);

        final TextView setInstructions = (TextView) goalPanel.findViewById(R.id.goalStatusDescription);

        // Each layout pass shrinks the description text by 10% while it wraps past one line. The
        // size change triggers another layout, so 20px text goes to 18px, then 16.2px, until it
        // fits on one line. The listener then removes itself, so later text changes are not
        // re-checked.
        setInstructions.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int numOfLine = setInstructions.getLineCount();
                    float textSize = setInstructions.getTextSize();
                    if (numOfLine > 1) {
                        setInstructions.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*0.9f);
                    } else {
                        setInstructions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        );

        // The state field is still STATE_NO_GOAL here, so the panel starts in its no-goal look.
        setupGoalStatus(state, activity);
    }

    /**
     * The new state is stored first, so the touch handler's pressed images match it from then on.
     * The context is only used to resolve text colours.
     */
    public void setupGoalStatus(int state, Context context) {
        this.state = state;
        if (this.state == STATE_NO_GOAL) {
            goalButton.setImageResource(R.drawable.set_goal_button);
            goalButtonText.setText(R.string.tracking_goal_set);
            SHDisplayHelper.setTextColor(goalButtonText, R.color.fitnessPink, context);

            ImageView goalFlag = (ImageView)goalPanel.findViewById(R.id.goalFlag);
            SHDisplayHelper.setIconGray(goalFlag);
            goalTitleText.setText(R.string.tracking_goal_title);
            ((TextView)goalPanel.findViewById(R.id.goalStatusDescription)).setText(R.string.tracking_goal_not_set);
            ((RelativeLayout)goalPanel.findViewById(R.id.progressBarLayout)).setVisibility(View.GONE);

        } else if (this.state == STATE_SETTING_GOAL) {
            goalButton.setImageResource(R.drawable.cancel_goal_button);
            goalButtonText.setText(R.string.tracking_goal_cancel);
            SHDisplayHelper.setTextColor(goalButtonText, R.color.redText, context);

            ((TextView)goalPanel.findViewById(R.id.goalStatusDescription)).setText(R.string.tracking_goal_choose);
            ((RelativeLayout)goalPanel.findViewById(R.id.progressBarLayout)).setVisibility(View.GONE);
        } else if (this.state == STATE_SET_GOAL) {
            // The goal-set branch leaves the title and description untouched; updateProgress fills
            // them.
            goalButtonText.setText("");
            goalButton.setImageResource(R.drawable.close_button);
            ((RelativeLayout)goalPanel.findViewById(R.id.progressBarLayout)).setVisibility(View.VISIBLE);
        }
    }

    public int getGoalSettingSate() {
        return this.state;
    }

    @SuppressLint("SetTextI18n")
    public void updateProgress(final Context context, final SHGoal goal, final boolean isMetric) {
        // Progress is drawn only when the state is neither no-goal nor choosing. A null context
        // also stops here, before the Handler is built from its main looper.
        if (context == null || this.state == STATE_NO_GOAL || this.state == STATE_SETTING_GOAL) {
            return;
        }
        Handler mainHandler = new Handler(context.getMainLooper());

        // A goal with no target value is skipped, so nothing below reads a null target.
        if (goal.realmGet$goal() == null) return;

        final TextView tv = (TextView)goalPanel.findViewById(R.id.goalStatusDescription);

        // Sum of earlier and current progress, floored at 0; used for the displayed text only.
        final double currentProgress = Math.max(goal.realmGet$previousProgress() + goal.realmGet$progress(), 0);
        int unitScale = 1;
        // The time branch posts its text to the main looper, while the other type branches set
        // their text on the calling thread.
        if (goal.realmGet$type() == SHGoal.TYPE_TIME_GOAL) {
            mainHandler.post(() -> {
                goalTitleText.setText(context.getString(R.string.fitness_time) + " " + context.getString(R.string.tracking_goal_title_set));

                String txt = SHDisplayHelper.convertSecondsToTimer(currentProgress) + " / " +
                            SHDisplayHelper.convertSecondsToTimer(goal.realmGet$goal());

                tv.setText(txt);
            });
        } else if (goal.realmGet$type() == SHGoal.TYPE_DISTANCE_GOAL) {
            // The distance target is scaled by 1000 against progress, both for display and for the
            // percentage below. Example: target 5 and progress 2500 show 2500 against 5000.
            unitScale = 1000;

            goalTitleText.setText(context.getString(R.string.fitness_distance) + " " + context.getString(R.string.tracking_goal_title_set));

            String txt = SHConversionHelper.getDistanceDisplay(isMetric, currentProgress) + " / " +
                    SHConversionHelper.getDistanceDisplay(isMetric, 1000 * goal.realmGet$goal()) + " " +
                    SHConversionHelper.getDistanceUnit(isMetric, context);
            tv.setText(txt);
        } else if (goal.realmGet$type() == SHGoal.TYPE_SPEED_GOAL) {

            goalTitleText.setText(context.getString(R.string.fitness_speedometer) + " " + context.getString(R.string.tracking_goal_title_set));
            String txt = SHConversionHelper.getSpeedDisplay(isMetric, currentProgress) + " / " +
                    SHConversionHelper.getSpeedDisplay(isMetric, goal.realmGet$goal()) + " " +
                    SHConversionHelper.getSpeedUnit(isMetric, context);
            tv.setText(txt);

        } else if (goal.realmGet$type() == SHGoal.TYPE_CALORIE_GOAL) {
            goalTitleText.setText(context.getString(R.string.fitness_calories) + " " + context.getString(R.string.tracking_goal_title_set));
            // Math.floor returns a double, so a progress of 123.7 prints as 123.0.
            tv.setText(String.valueOf(Math.floor(currentProgress)) + " / " + goal.realmGet$goal() + " " + context.getResources().getString(R.string.tracking_set_calories_goal_units));

        } else if (goal.realmGet$type() == SHGoal.TYPE_CO2_GOAL) {
            goalTitleText.setText(context.getString(R.string.fitness_co2_with_2) + " " + context.getString(R.string.tracking_goal_title_set));
            tv.setText(String.valueOf(Math.floor(currentProgress)) + " / " + goal.realmGet$goal() + " " + context.getResources().getString(R.string.tracking_set_c02_goal_units));

        }

        // The percentage uses the raw sum, not the floored value. Example: distance target 5,
        // previous 1000 and current 1500 gives 2500 / (5 * 1000) * 100 = 50.
        double val = (goal.realmGet$previousProgress() + goal.realmGet$progress()) / (goal.realmGet$goal() * unitScale) * 100;

        // Capped at 100 so the bar and label never pass full. The int cast truncates, so 49.9
        // becomes 49.
        final int progressVal = StrictMath.min(100, (int)val);
        // The bar and label updates are posted to the main looper, so this method's caller need
        // not be on the UI thread for them.
        mainHandler.post(() -> {
            ProgressBar pb = (ProgressBar)goalPanel.findViewById(com.instabug.all.R.id.progressBar);
            pb.setProgress(progressVal);

            TextView tv1 = (TextView)goalPanel.findViewById(R.id.txtProgress);
            tv1.setText(String.valueOf(progressVal));

            // At 100 the bar and label turn green. Below 100 the bar's tint is cleared and the
            // label is set pink, so a value that drops under 100 loses the green.
            if (progressVal >= 100) {
                pb.getProgressDrawable().setColorFilter(
                        ResourcesCompat.getColor(context.getResources(), R.color.navigationGreen, null), PorterDuff.Mode.SRC_IN);
                SHDisplayHelper.setTextColor(tv1, R.color.navigationGreen, context);
            } else {
                pb.getProgressDrawable().setColorFilter(null);
                SHDisplayHelper.setTextColor(tv1, R.color.fitnessPink, context);
            }
        });
    }
}
