/*
 * Collects one fitness goal value for the goal type passed in the GOAL_TYPE extra and returns it
 * to the caller as an activity result. onCreate wires the input, the button and its touch
 * highlight, then picks the icon for the type; setUnits picks title and unit labels. When the
 * button is pressed, getValue turns the typed text into the value that is sent back. Both setUnits
 * and getValue read the stored user's realmGet$distanceMetric flag and assume metric when the user
 * or flag is null, so the labels shown and the conversion applied always agree.
 */
package bike.smarthalo.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHUser;

public class FitnessSetGoalActivity extends AppCompatActivity
{
    /**
     * Intent extra key for the goal type; the result intent uses the literal "goal_type", which
     * matches this field's initial value.
     */
    public static String GOAL_TYPE = "goal_type";
    private static String TAG = "FitnessSetGoalActivity";

    private Context mContext;
    private EditText editValue;
    private TextView setGoalButtonText;
    private ImageButton setGoalButton;
    /**
     * Goal type read from the launching intent, or -1 when the extra is absent; -1 matches no
     * SHGoal type, so the layout's default icon and labels stay.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        setContentView(R.layout.activity_set_goal);

        SHToolbarHelper.initToolbar(this, R.string.fitness_set_goal_screen_title, ResourcesCompat.getColor(getResources(), R.color.fitnessPink, null));
        ActivityHelper.initializeStatusBar(this);

        type = getIntent().getIntExtra(GOAL_TYPE, -1);
        editValue = (EditText) findViewById(R.id.goal_value);
        // Gaining focus wipes any earlier text so the user starts from an empty field; the
        // keyboard is asked to show on both gaining and losing focus.
        editValue.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    editValue.setText("");
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editValue, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Requesting focus here fires the listener above, so the field is cleared and the keyboard
        // requested before the forced toggle below.
        editValue.requestFocus();

        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        setGoalButtonText = (TextView) findViewById(R.id.set_goal_value_button_text);
        setGoalButton = (ImageButton) findViewById(R.id.set_goal_value_button);
        setGoalButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Empty text gets the "not present" dialog with an OK button. Non-empty text that
                // getValue reports as zero or less gets the "not valid" dialog. That covers
                // unparsable input like "abc" (0), "0" and negatives like "-5".
                if (!editValue.getText().toString().equalsIgnoreCase(""))
                {
                    double value = getValue();
                    if (value > 0)
                    {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Keyboard is hidden before finishing so it doesn't linger over the
                        // previous screen.
                        imm.hideSoftInputFromWindow(FitnessSetGoalActivity.this.getCurrentFocus().getWindowToken(), 0);

                        // Send result
                        Intent result = new Intent();
                        // The value is already in the units getValue produces: the time input
                        // scaled by 60, or imperial distance and speed converted to metric.
                        result.putExtra("goal_value", value);
                        result.putExtra("goal_type", type);
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                    else
                    {
                        new AlertDialog.Builder(FitnessSetGoalActivity.this, R.style.AlertDialogFitnessStyle)
                                .setMessage(R.string.tracking_goal_not_valid)
                                .show();
                    }
                }
                else
                {
                    new AlertDialog.Builder(FitnessSetGoalActivity.this, R.style.AlertDialogFitnessStyle)
                            .setMessage(R.string.tracking_goal_not_present)
                            .setPositiveButton(R.string.tracking_goal_ok, null)
                            .show();
                }
            }
        });
        setGoalButton.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Any action other than ACTION_UP (press, move, etc.) shows the highlighted look;
                // only ACTION_UP restores the pink outline.
                if (event.getAction() != MotionEvent.ACTION_UP)
                {
                    setGoalButton.setBackgroundResource(R.drawable.set_goal_value_highlight);
                    SHDisplayHelper.setTextWhite(setGoalButtonText);
                }
                else
                {
                    setGoalButton.setBackgroundResource(R.drawable.set_goal_value_button);
                    SHDisplayHelper.setTextColor(setGoalButtonText, R.color.fitnessPink, mContext);
                }
                // Returning false leaves the event unconsumed, so the click listener still runs.
                return false;
            }
        } );

        // Goal types: 0 time, 1 distance, 2 speed, 3 calories, 4 CO2
        ImageView goalIcon = (ImageView)findViewById(R.id.goal_icon);
        if (type == SHGoal.TYPE_TIME_GOAL)
            goalIcon.setImageResource(R.drawable.fitness_time);
        else if (type == SHGoal.TYPE_DISTANCE_GOAL)
            goalIcon.setImageResource(R.drawable.fitness_distance);
        else if (type == SHGoal.TYPE_SPEED_GOAL)
            goalIcon.setImageResource(R.drawable.fitness_speed);
        else if (type == SHGoal.TYPE_CALORIE_GOAL)
            goalIcon.setImageResource(R.drawable.fitness_calories);
        else if (type == SHGoal.TYPE_CO2_GOAL)
            goalIcon.setImageResource(R.drawable.fitness_co2);

        SHUser user = UserStorageManager.getUser();
        setUnits(user);
    }

    /**
     * Sets title and unit labels for the current type; distance and speed switch between metric
     * and imperial unit strings, the other types have one label each.
     */
    private void setUnits(SHUser user)
    {
        boolean metric = true;
        if (user != null && user.realmGet$distanceMetric() != null)
            metric = user.realmGet$distanceMetric();

        TextView title = (TextView)findViewById(R.id.set_goal_title);
        TextView units = (TextView)findViewById(R.id.set_goal_units);

        if (type == SHGoal.TYPE_TIME_GOAL)
        {
            title.setText(R.string.tracking_set_time_goal);
            units.setText(R.string.tracking_set_time_units);
        }
        else if (type == SHGoal.TYPE_DISTANCE_GOAL)
        {
            title.setText(R.string.tracking_set_distance_goal);
            if (metric)
                units.setText(R.string.tracking_set_distance_units);
            else
                units.setText(R.string.tracking_set_distance_units_imperial);
        }
        else if (type == SHGoal.TYPE_SPEED_GOAL)
        {
            title.setText(R.string.tracking_set_speed_goal);
            if (metric)
                units.setText(R.string.tracking_set_speed_units);
            else
                units.setText(R.string.tracking_set_speed_units_imperial);
        }
        else if (type == SHGoal.TYPE_CALORIE_GOAL)
        {
            title.setText(R.string.tracking_set_calories_goal);
            units.setText(R.string.tracking_set_calories_units);
        }
        else if (type == SHGoal.TYPE_CO2_GOAL)
        {
            title.setText(R.string.tracking_set_co2_goal);
            units.setText(R.string.fitness_co2_units);
        }
    }

    /**
     * Parses the field and normalises it. Empty or unparsable text returns 0, which the caller
     * treats as invalid. Time is multiplied by 60 before the unit check, so it is never converted:
     * 30 becomes 1800. For imperial users, distance goes through milesToKm and speed through
     * mphToKph; calories, CO2 and metric values come back unchanged.
     */
    private double getValue()
    {
        SHUser user = UserStorageManager.getUser();
        boolean metric = true;
        if (user != null && user.realmGet$distanceMetric() != null)
            metric = user.realmGet$distanceMetric();

        String valueString = editValue.getText().toString();
        if ("".equalsIgnoreCase(valueString))
            return 0;
        double value;
        try
        {
            // Double.valueOf trims surrounding whitespace, so "  12 " parses as 12, while
            // all-blank text throws and yields 0.
            value = Double.valueOf(editValue.getText().toString());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }

        if (type == SHGoal.TYPE_TIME_GOAL)
            return (value * 60);

        if(!metric)
        {
            if (type == SHGoal.TYPE_DISTANCE_GOAL)
                return SHConversionHelper.milesToKm(value);
            else if (type == SHGoal.TYPE_SPEED_GOAL)
                return SHConversionHelper.mphToKph(value);
        }

        return value;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Up navigation hides the keyboard first, then falls through to the superclass, which
        // handles the navigation itself.
        if (id == android.R.id.home)
        {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(FitnessSetGoalActivity.this.getCurrentFocus().getWindowToken(), 0);
        }

        return super.onOptionsItemSelected(item);
    }
}
