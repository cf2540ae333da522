package bike.smarthalo.app.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.helpers.SHValidationHelper;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.models.SHUser;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Lets the user edit their profile and sends the edited copy to the user cloud manager when the
 * checkmark is tapped. All edits go to a detached copy of the stored user, so nothing is written
 * locally until the manager handles the update.
 */
public class EditProfileActivity extends AppCompatActivity{

    @SuppressWarnings("unused")
    private static final String TAG = EditProfileActivity.class.getSimpleName();

    /**
     * Action of the broadcast sent after a save succeeds, and only when the first name was
     * changed.
     */
    public static final String BROADCAST_NEW_FIRST_NAME = "bike.smarthalo.app.BROADCAST_NEW_FIRST_NAME";
    private boolean isFirstNameChanged = false;

    @Inject
    IUserCloudManager userManager;

    private RelativeLayout checkmarkWrapper;
    private EditText firstNameEditText, lastNameEditText, emailEditText;
    private Spinner genderSpinnerView, heightMetricSpinner, heightImperialSpinner, weightMetricSpinner, weightImperialSpinner;
    private EditText dateOfBirthEditText;
    private String[] genderStringArray;
    private RadioButton heightMetricRadio, heightImperialRadio, weightMetricRadio, weightImperialRadio;
    private Realm realm;

    private SHUser currentStoredUser;
    private SHUser user;

    /**
     * These lists are static, so each onCreate rebuilds them. An adapter built from an earlier
     * list keeps pointing at that old list.
     */
    private static List<String> metricHeightArray,imperialHeightArray,metricWeightArray, imperialWeightArray;
    private String unknownHeightString, unknownWeightString;

    /**
     * Combined validity of the three text fields. Each watcher records its own field's state, and
     * this flag is derived from all three before saving.
     */
    boolean formIsValid = true;
    private boolean firstNameIsValid = true, lastNameIsValid = true, emailIsValid = true;

    /**
     * Each list starts with the "unknown" entry at index 0, followed by whole units. Upper bounds
     * are exclusive: 100 to 249 cm, 40 to 99 inches, 20 to 199 kg and 50 to 449 lb.
     */
    private void initArrays(){

        unknownHeightString = getResources().getString(R.string.unknown_height);
        unknownWeightString = getResources().getString(R.string.unknown_weight);

        metricHeightArray = new ArrayList<>();
        metricHeightArray.add(unknownHeightString);
        // This gives 150 entries plus "unknown". For example, index 1 holds the string for 100 cm.
        for(int i = 100; i < 250; i++){
            String shortHeight = SHConversionHelper.centimetersToCentimetersString(i);
            metricHeightArray.add(shortHeight);
        }

        imperialHeightArray = new ArrayList<>();
        imperialHeightArray.add(unknownHeightString);
        // Inches are shown as feet and inches, so 40 gives the string for 3 ft 4 in.
        for(int i = 40; i < 100; i++){
            String shortHeight = SHConversionHelper.inchesToFeetAndInchesString(i);
            imperialHeightArray.add(shortHeight);
        }

        metricWeightArray = new ArrayList<>();
        metricWeightArray.add(unknownWeightString);
        for(int i = 20; i < 200; i++){
            String shortWeight = SHConversionHelper.kilogramsToKilogramsString(i);
            metricWeightArray.add(shortWeight);
        }

        imperialWeightArray = new ArrayList<>();
        imperialWeightArray.add(unknownWeightString);
        for(int i = 50; i < 450; i++){
            String shortWeight = SHConversionHelper.poundsToPoundsString(i);
            imperialWeightArray.add(shortWeight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);
        SHToolbarHelper.initToolbar(this,R.string.editProfile);
        ActivityHelper.initializeStatusBar(this);

        //Get a DB instance from the thread
        realm = AppStorageManager.getDefaultInstance();

        //Get the current user
        currentStoredUser = realm.where(SHUser.class).equalTo("key", "current").findFirst();

        //Inject manager
        InjectionHelper.getUserCloudManagerComponent(this).inject(this);

        // Initialize the height and weight arrays
        initArrays();

        initViews();
        // The form is filled after the listeners are attached, so setting text and selections here
        // also fires the watchers and spinner listeners.
        initFormValues(currentStoredUser);
    }

    private void initViews(){

        //    ***   Header    ***
        checkmarkWrapper = (RelativeLayout)findViewById(R.id.checkmark_wrapper);
        checkmarkWrapper.setOnClickListener(onClickCheckmarkListener);

        //    ***   General   ***
        firstNameEditText = (EditText)findViewById(R.id.first_name);
        firstNameEditText.addTextChangedListener(firstNameTextWatcher);
        lastNameEditText = (EditText)findViewById(R.id.last_name);
        lastNameEditText.addTextChangedListener(lastNameTextWatcher);
        emailEditText = (EditText)findViewById(R.id.email);
        emailEditText.addTextChangedListener(emailTextWatcher);

        //    ***   Gender spinner   ***
        genderSpinnerView = (Spinner)findViewById(R.id.gender);

        genderStringArray = getResources().getStringArray(R.array.gender_list_array);
        ArrayAdapter<String> genderSpinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, genderStringArray);
        genderSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinnerView.setAdapter(genderSpinnerArrayAdapter);
        genderSpinnerView.setOnItemSelectedListener(onGenderItemSelectedListener);

        //    ***   Date Of Birth   ***
        dateOfBirthEditText = (EditText)findViewById(R.id.dateOfBirth);
        dateOfBirthEditText.setOnClickListener(onClickDateOfBirthListener);
        dateOfBirthEditText.setOnFocusChangeListener(onDateOfBirthFocusChangeListener);

        //    ***   Height section    ***
        // Metric Height Spinner
        heightMetricSpinner = (Spinner)findViewById(R.id.metric_height_spinner);
        ArrayAdapter<String> metricHeightSpinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, metricHeightArray);
        metricHeightSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightMetricSpinner.setAdapter(metricHeightSpinnerArrayAdapter);
        heightMetricSpinner.setOnItemSelectedListener(onMetricHeightItemSelected);

        // Imperial height spinner
        heightImperialSpinner = (Spinner)findViewById(R.id.imperial_height_spinner);
        ArrayAdapter<String> imperialHeightSpinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, imperialHeightArray);
        imperialHeightSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightImperialSpinner.setAdapter(imperialHeightSpinnerArrayAdapter);
        heightImperialSpinner.setOnItemSelectedListener(onImperialHeightItemSelected);

        // Height radio buttons
        heightMetricRadio = (RadioButton)findViewById(R.id.metric_height_radio);
        heightImperialRadio = (RadioButton)findViewById(R.id.imperial_height_radio);

        //    ***   Weight section    ***
        // Radio buttons
        weightMetricRadio = (RadioButton)findViewById(R.id.metric_weight_radio);
        weightImperialRadio = (RadioButton)findViewById(R.id.imperial_weight_radio);

        // Metric weight Spinner
        weightMetricSpinner = (Spinner)findViewById(R.id.metric_weight_spinner);
        ArrayAdapter<String> metricWeightSpinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, metricWeightArray);
        metricWeightSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightMetricSpinner.setAdapter(metricWeightSpinnerArrayAdapter);
        weightMetricSpinner.setOnItemSelectedListener(onMetricWeightItemSelected);

        // Imperial weight spinner
        weightImperialSpinner = (Spinner)findViewById(R.id.imperial_weight_spinner);
        ArrayAdapter<String> imperialWeightSpinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.view_spinner_item, imperialWeightArray);
        imperialWeightSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightImperialSpinner.setAdapter(imperialWeightSpinnerArrayAdapter);
        weightImperialSpinner.setOnItemSelectedListener(onImperialWeightItemSelected);    }

    /**
     * The dialog opens on the stored birth date if there is one, otherwise on today. Any date
     * after now is blocked.
     */
    private void showDatePicker(){

        DatePickerDialog dialog = null;
        Date today = new Date();

        // Date.getYear counts from 1900 and getMonth is zero-based, which matches what
        // DatePickerDialog expects for the month. For example, 1990 is stored as 90, hence the
        // +1900.
        if(user.realmGet$dateOfBirth() != null){
            //User's date of birth has already been set, so we open the DatePicker at that date and time
            dialog = new DatePickerDialog(this, datePickerListener, user.realmGet$dateOfBirth().getYear()+1900, user.realmGet$dateOfBirth().getMonth(), user.realmGet$dateOfBirth().getDate());
        }else{
            //There is no date set yet, so we open the DatePicker on today
            dialog = new DatePickerDialog(this, datePickerListener, today.getYear()+1900, today.getMonth(), today.getDate());
        }
        dialog.getDatePicker().setMaxDate(today.getTime());
        dialog.getDatePicker().setBackgroundColor(ContextCompat.getColor(this, R.color.veryWhite));
        dialog.show();
    }

    /**
     * With no stored user this returns before any field is set, and user stays null. Later
     * listeners that read user without a null check then fail.
     */
    private void initFormValues(SHUser currentUser){

        // ***   Initialize the user   *** //
        if(currentUser == null){
            return;
        }

        // user is only assigned when the stored object is managed, so edits never touch the
        // database object directly.
        if(currentUser.isManaged()){
            this.user = realm.copyFromRealm(currentUser);
        }

        // ***   General   ***
        firstNameEditText.setText(user.realmGet$firstName());
        lastNameEditText.setText(user.realmGet$lastName());
        emailEditText.setText(user.realmGet$email());

        // ***   Gender   ***
        if(user.realmGet$gender() != null){
            genderSpinnerView.setSelection(user.realmGet$gender());
        }else{
            // Index 3 is also what the gender listener falls back to for an unmatched item.
            genderSpinnerView.setSelection(3);
        }

        // ***   Date Of Birth   ***
        dateOfBirthEditText.setText(user.getDateOfBirthDisplay(EditProfileActivity.this));

        // ***   Height   ***
        // Initialize height spinners
        updateVisibilityOfHeightSpinners();

        // Initialize spinner selected items
        if(user.realmGet$height() != null && user.realmGet$height() > 0){
            // The metric and imperial spinners are both selected from the same stored centimetre
            // value, so switching units shows a matching entry. If the value is outside the list,
            // indexOf returns -1.
            heightMetricSpinner.setSelection(metricHeightArray.indexOf(SHConversionHelper.centimetersToCentimetersString(user.getHeightInt())));
            heightImperialSpinner.setSelection(imperialHeightArray.indexOf(SHConversionHelper.centimetersToFeetAndInchesString(user.getHeightInt())));
        }else{
            // indexOf(unknown...) is always 0, because initArrays puts that entry first.
            heightMetricSpinner.setSelection(metricHeightArray.indexOf(unknownHeightString));
            heightImperialSpinner.setSelection(imperialHeightArray.indexOf(unknownHeightString));
        }

        // ***   Weight   ***
        // Initialize weight spinners
        updateVisibilityOfWeightSpinners();

        // Initialize spinner selected items
        if(user.realmGet$weight() != null && user.realmGet$weight() > 0){
            weightMetricSpinner.setSelection(metricWeightArray.indexOf(SHConversionHelper.kilogramsToKilogramsString(user.getWeightInt())));
            weightImperialSpinner.setSelection(imperialWeightArray.indexOf(SHConversionHelper.kilogramsToPoundsString(user.getWeightInt())));
        }else{
            weightMetricSpinner.setSelection(metricWeightArray.indexOf(unknownWeightString));
            weightImperialSpinner.setSelection(imperialWeightArray.indexOf(unknownWeightString));
        }
    }

    /**
     * The user's unit flag decides which spinner is visible. The matching radio button is also
     * checked so it agrees with the model.
     */
    private void updateVisibilityOfHeightSpinners(){

        if(user.realmGet$heightMetric()){
            // Metric
            heightMetricSpinner.setVisibility(View.VISIBLE);
            heightImperialSpinner.setVisibility(View.GONE);
            heightMetricRadio.setChecked(true);
        }else{
            // Imperial
            heightImperialSpinner.setVisibility(View.VISIBLE);
            heightMetricSpinner.setVisibility(View.GONE);
            heightImperialRadio.setChecked(true);
        }
    }

    private void updateVisibilityOfWeightSpinners(){

        if(user.realmGet$weightMetric()){
            // Metric
            weightMetricSpinner.setVisibility(View.VISIBLE);
            weightImperialSpinner.setVisibility(View.GONE);
            weightMetricRadio.setChecked(true);
        }else{
            // Imperial
            weightMetricSpinner.setVisibility(View.GONE);
            weightImperialSpinner.setVisibility(View.VISIBLE);
            weightImperialRadio.setChecked(true);
        }
    }

    // **********   Listeners    ********** //

    private View.OnClickListener onClickCheckmarkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            validateAndSave();
        }
    };

    // ***   Listeners for height spinners
    private AdapterView.OnItemSelectedListener onMetricHeightItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String selectedValueInMetric = (String)parent.getItemAtPosition(position);

            // Choosing "unknown" leaves the stored height as it was. It does not clear it.
            if(unknownHeightString.equals(selectedValueInMetric)){
                // The "unknown" field has been selected: we should not update the value of the height
                return;
            }

            // After the metric value is stored, the other spinner is moved to the converted value.
            // That selection fires the imperial listener, which leaves height as it is because the
            // selection already matches it.
            user.realmSet$height((double)SHConversionHelper.centimeterStringToCentimeters(selectedValueInMetric));

            // Now, we want the imperial spinner to match the metric height:
            heightImperialSpinner.setSelection(imperialHeightArray.indexOf(SHConversionHelper.centimetersToFeetAndInchesString(user.getHeightInt())));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    private AdapterView.OnItemSelectedListener onImperialHeightItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Update the user object
            String selectedValueInImperial = (String)parent.getItemAtPosition(position);

            if(unknownHeightString.equals(selectedValueInImperial)){
                // The "unknown" field has been selected: we should not update the value of the height
                return;
            }

            if(user.realmGet$height() != null && selectedValueInImperial.equals(SHConversionHelper.centimetersToFeetAndInchesString(user.getHeightInt()))){
                // The selection already matches the stored height
                return;
            }

            // Feet and inches go through centimetres. The metric spinner is then resynced from the
            // rounded integer height.
            user.realmSet$height((double)SHConversionHelper.feetAndInchesStringToCentimeters(selectedValueInImperial));

            // Now, we want the metric spinner to match the imperial one:
            heightMetricSpinner.setSelection(metricHeightArray.indexOf(SHConversionHelper.centimetersToCentimetersString(user.getHeightInt())));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    // ***   Listeners for weight spinners
    private AdapterView.OnItemSelectedListener onMetricWeightItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Update the user object
            String selectedValueInMetric = (String)parent.getItemAtPosition(position);

            if(unknownWeightString.equals(selectedValueInMetric)){
                // The "unknown" field has been selected: we should not update the value of the weight
                return;
            }

            if(user.realmGet$weight() != null && selectedValueInMetric.equals(SHConversionHelper.kilogramsToKilogramsString(user.getWeightInt()))){
                // The selection already matches the stored weight
                return;
            }

            user.realmSet$weight((double)SHConversionHelper.kilogramsStringToKilograms(selectedValueInMetric));

            // Now, we want the imperial spinner to match the metric weight:
            weightImperialSpinner.setSelection(imperialWeightArray.indexOf(SHConversionHelper.kilogramsToPoundsString(user.getWeightInt())));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    private AdapterView.OnItemSelectedListener onImperialWeightItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Update the user object
            String selectedValueInImperial = (String)parent.getItemAtPosition(position);

            if(unknownWeightString.equals(selectedValueInImperial)){
                // The "unknown" field has been selected: we should not update the value of the weight
                return;
            }

            // Pounds are converted to kilograms before storing, because weight is always kept in
            // kilograms.
            user.realmSet$weight((double)SHConversionHelper.poundsStringToKilograms(selectedValueInImperial));

            // Now, we want the metric spinner to match the imperial one:
            weightMetricSpinner.setSelection(metricWeightArray.indexOf(SHConversionHelper.kilogramsToKilogramsString(user.getWeightInt())));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    // ***   Date of birth: setting the listeners and the datepicker
    private View.OnFocusChangeListener onDateOfBirthFocusChangeListener = new View.OnFocusChangeListener(){

        @Override
        public void onFocusChange(View v, boolean hasFocus){
            // The picker opens both on focus and on click. Because of this, the first tap on the
            // field works even if it only gives the field focus.
            if(hasFocus){
                showDatePicker();
            }
        }
    };

    private View.OnClickListener onClickDateOfBirthListener = new View.OnClickListener(){

        @Override
        public void onClick(View v){
            showDatePicker();
        }
    };

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
            // Set the value to the user model
            user.realmSet$dateOfBirth(new Date(selectedYear - 1900, selectedMonth, selectedDay));
            dateOfBirthEditText.setText(user.getDateOfBirthDisplay(EditProfileActivity.this));
        }
    };

    // ***   Listeners for the gender spinner
    private AdapterView.OnItemSelectedListener onGenderItemSelectedListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id){

            String selectedItem = (String)parent.getItemAtPosition(position);

            // This listener can fire before initFormValues assigns user, or when there is no
            // stored user, so it guards against null.
            if(user == null){
                return;
            }

            // Matching is by the label text, so the stored value is the item's index in
            // gender_list_array. Anything past index 2 is stored as 3.
            if(selectedItem.equals(genderStringArray[0])){
                user.realmSet$gender(0);
            }else if(selectedItem.equals(genderStringArray[1])){
                user.realmSet$gender(1);
            }else if(selectedItem.equals(genderStringArray[2])){
                user.realmSet$gender(2);
            }else{
                user.realmSet$gender(3);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent){}

        };

    // ***   Listeners for Height Radio Buttons   ***
    public void onClickHeightRadioButton(View view){
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // What radio button was clicked?
        switch(view.getId()) {
            case R.id.metric_height_radio:
                // A click is acted on only when the button ends up checked. Visibility is
                // refreshed either way.
                if (checked){
                    user.realmSet$heightMetric(true);
                }
                break;
            case R.id.imperial_height_radio:
                if (checked){
                    user.realmSet$heightMetric(false);
                }
                break;
        }
        updateVisibilityOfHeightSpinners();
    }

    // ***   Listeners for Weight Radio Buttons   ***
    public void onClickWeightRadioButton(View view){
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // What radio button was clicked?
        switch(view.getId()) {
            case R.id.metric_weight_radio:
                if (checked){
                    user.realmSet$weightMetric(true);
                }
                break;
            case R.id.imperial_weight_radio:
                if (checked){
                    user.realmSet$weightMetric(false);
                }
                break;
        }
        updateVisibilityOfWeightSpinners();
    }

    // ***   Listeners for first name, last name and e-mail   ***
    private TextWatcher firstNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String firstName = charSequence.toString().trim();
            // Comparing with the model value skips the programmatic setText in initFormValues and
            // any edits that only add surrounding spaces.
            if(!firstName.equals(user.realmGet$firstName())){
                // If the first name has changed
                if(!SHValidationHelper.validateString(firstName)){
                    // The new first name is not valid -> display an error
                    firstNameEditText.setError(getResources().getString(R.string.notString));
                    firstNameIsValid = false;
                }else{
                    // The new first name is valid -> save it in the user model
                    isFirstNameChanged = true;
                    user.realmSet$firstName(firstName);
                    firstNameIsValid = true;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
    };

    private TextWatcher lastNameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String lastName = charSequence.toString().trim();
            if(!lastName.equals(user.realmGet$lastName())){
                // If the last name has changed
                if(!SHValidationHelper.validateString(lastName)){
                    // The new last name is not valid -> display an error
                    lastNameEditText.setError(getResources().getString(R.string.notString));
                    lastNameIsValid = false;
                }else{
                    // The new last name is valid -> save it in the user model
                    user.realmSet$lastName(lastName);
                    lastNameIsValid = true;
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {}
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
    };

    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String email = charSequence.toString().trim();
            if(!email.equals(user.realmGet$email())) {
                // If the e-mail has changed
                if (!SHValidationHelper.validateEmail(email)) {
                    // The new e-mail is not valid -> display an error
                    emailEditText.setError(getResources().getString(R.string.notEmail));
                    emailIsValid = false;
                } else {
                    // The new e-mail is valid -> save it in the user model
                    user.realmSet$email(email);
                    emailIsValid = true;
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {}
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
    };

    // ***   Save (checkmark button)   ***

    /**
     *  If the form is valid this method sends the edited user to the userManager as an update request.
     */
    private void validateAndSave() {
        formIsValid = firstNameIsValid && lastNameIsValid && emailIsValid;
        if(!formIsValid){
            // The form is not valid, we should display a Toast
            showToast(R.string.notValid, Toast.LENGTH_SHORT);
        }else{
            // Send the update
            showToast(R.string.currently_saving, Toast.LENGTH_SHORT);
            // The callback may run off the UI thread, which is why showToast posts to the UI
            // thread.
            userManager.updateUser(user, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    showToast(R.string.editSuccess, Toast.LENGTH_SHORT);
                    // The flag is cleared only on success, so after a failed save a retry still
                    // sends the broadcast.
                    if(isFirstNameChanged){
                        // First name has changed, we notify with a broadcast intent
                        Intent intent = new Intent(BROADCAST_NEW_FIRST_NAME);
                        sendBroadcast(intent);
                        isFirstNameChanged = false;
                    }
                }

                @Override
                public void onFailure(String message) {
                    showToast(R.string.editFailed, Toast.LENGTH_LONG);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // This closes the Realm instance opened in onCreate.
        realm.close();
        super.onDestroy();

    }

    /**
     * Creates a Toast with the specified contents
     * @param message the string resource id of the toast contents
     * @param length the length of the toast (Toast.LENGTH_SHORT or Toast.LENGTH_LONG constant)
     */
    private void showToast(final int message, final int length) {
        // runOnUiThread lets this be called safely from network callbacks as well as from UI
        // listeners.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EditProfileActivity.this, message, length).show();
            }
        });
    }
}
