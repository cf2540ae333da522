/*
 * Hosts two pages for assigning features to touch inputs: a list of the current assignments and an
 * edit page for choosing a feature for one input. A list presenter supplies the items, firmware
 * support and touch sound settings. An edit presenter tracks the selected input and applies
 * changes. The reactive storage manager is shared with the list presenter and is started and
 * disposed with the screen. Clicking a row selects it and slides the edit page in; a feature
 * chosen there returns through onFeatureSelected, and a success or the back button slides the list
 * back and clears the selection.
 */
package bike.smarthalo.app.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityTouchInputsBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.ReactiveStorageManager;
import bike.smarthalo.app.models.PresentationModels.TouchInputItem;
import bike.smarthalo.app.models.TouchInputItemType;
import bike.smarthalo.app.presenters.TouchInputsEditPresenter;
import bike.smarthalo.app.presenters.TouchInputsListPresenter;
import bike.smarthalo.app.presenters.presenterContracts.TouchInputsEditContract;
import bike.smarthalo.app.presenters.presenterContracts.TouchInputsListContract;
import bike.smarthalo.sdk.ContextHelper;

import java.util.List;

import layout.adapters.TouchInputItemsAdapter;
import layout.touchInputs.TouchInputsConfirmationToast;
import layout.touchInputs.TouchInputsEditPage;

public class TouchInputsActivity extends AppCompatActivity implements
        TouchInputsListContract.View,
        TouchInputsEditContract.View,
        TouchInputsEditPage.TouchInputsEditPageListener {

    private TouchInputsEditContract.Presenter editPresenter;
    private TouchInputsListContract.Presenter listPresenter;

    private TouchInputsEditPage editPage;

    /**
     * Built in onCreate and handed to the list presenter; onResume starts it and onPause disposes
     * it.
     */
    private ReactiveStorageContract reactiveStorageContract;

    private ActivityTouchInputsBinding binding;

    /**
     * Replaced each time the list presenter delivers items; onItemClicked reads rows from it by
     * position.
     */
    private TouchInputItemsAdapter touchInputsItemsAdapter;

    private SeekBar touchSoundVolumeBar;
    private Switch touchSoundSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_touch_inputs);

        SHToolbarHelper.initToolbar(this, R.string.touch_input_header);

        ActivityHelper.initializeStatusBar(this);

        reactiveStorageContract = ReactiveStorageManager.buildManager(this);
        // Both presenters are built before the list listener and the sound controls below, which
        // read from or call into them.
        listPresenter = TouchInputsListPresenter.buildPresenter(this, this, reactiveStorageContract);
        editPresenter = TouchInputsEditPresenter.buildPresenter(this, this);
        binding.touchInputsList.setOnItemClickListener((parent, view, position, id) -> {
            onItemClicked(position);
        });

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(
                R.layout.layout_touch_inputs_list_header,
                binding.touchInputsList,
                false);
        View footer = inflater.inflate(
                R.layout.layout_list_view_footer,
                binding.touchInputsList,
                false);

        // The header takes list position 0, which is why onItemClicked ignores position 0 and
        // shifts every other position down by one.
        binding.touchInputsList.addHeaderView(header);
        binding.touchInputsList.addFooterView(footer);
        binding.touchInputsList.setClickable(true);

        editPage = new TouchInputsEditPage(this, binding.touchInputEditPage, this);

        touchSoundVolumeBar = (SeekBar) findViewById(R.id.touch_sound_volume_slider);
        // The starting volume and switch state come from the list presenter; after that, both
        // controls report their combined state on each change.
        touchSoundVolumeBar.setProgress(listPresenter.getTouchSoundVolume());
        touchSoundVolumeBar.setOnSeekBarChangeListener(volumeChangeListener);

        touchSoundSwitch = (Switch) findViewById(R.id.touch_sound_switch);
        touchSoundSwitch.setChecked(listPresenter.getTouchSoundEnabled());
        // Each toggle sends the current volume together with the switch state, so the presenter
        // always gets both values.
        touchSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                listPresenter.onTouchSoundUpdated(
                        touchSoundVolumeBar.getProgress(),
                        touchSoundSwitch.isChecked()));
    }

    /**
     * Only the end of a drag is reported, so one update goes out per gesture rather than one per
     * progress step.
     */
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            listPresenter.onTouchSoundUpdated(touchSoundVolumeBar.getProgress(), touchSoundSwitch.isChecked());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        reactiveStorageContract.onStart();
        listPresenter.onViewResumed();
        editPresenter.onViewResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Storage is disposed before the presenters pause, the same order as in onResume, where it
        // starts before they resume.
        reactiveStorageContract.onDispose();
        listPresenter.onViewPaused();
        editPresenter.onViewPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A non-null selected item means the edit page is showing, so back returns to the list
        // instead of leaving the screen.
        TouchInputItem editPageFeature = editPresenter.getSelectedItem();
        if (editPageFeature != null) {
            SHToolbarHelper.setToolBarText(this, getString(R.string.touch_input_header));
            showListPage(editPageFeature);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onTouchInputItemsReady(List<TouchInputItem> items) {

        // A new adapter replaces the old one whenever items arrive, and the edit page then gets
        // the same items plus the edit presenter's pending new item.
        touchInputsItemsAdapter = new TouchInputItemsAdapter(this, items);
        binding.touchInputsList.setAdapter(touchInputsItemsAdapter);

        // refresh the edit page with the items and the current new item
        editPage.onTouchInputsReady(items, editPresenter.getNewItem());
    }

    @Override
    public void onFirmwareInfoReceived(boolean isFirmwareSupported) {
        // Show a message for the users that do not have the fw supporting feature
        if (!isFirmwareSupported) {
            ((TextView) binding.touchInputsList.findViewById(R.id.touch_input_not_supported))
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the list back at once, then after 200 ms unselects both the pending new item and the
     * given item on the edit page and clears the edit presenter's selection. itemToDeselect may be
     * null, as after a successful set.
     */
    public void showListPage(TouchInputItem itemToDeselect) {
        SHToolbarHelper.setToolBarText(this, getString(R.string.touch_input_header));
        animatedPageTransition(false);

        TouchInputsActivity activity = this;
        ContextHelper.runOnMainThreadDelayed(this, 200, () -> {
            activity.editPage.unselectItem(editPresenter.getNewItem());
            activity.editPage.unselectItem(itemToDeselect);
            editPresenter.clearSelectionState();
        });

    }

    @Override
    public void showOverrideConfirmationPrompt(TouchInputItem newItem, TouchInputItemType type) {
        // Accepting the dialog repeats the feature selection with the new item's type and false as
        // the last argument, where onFeatureSelected below passes true.
        SHDialogHelper.showHtmlConfirmationDialog(
                this,
                getString(R.string.touch_input_override_confirmation, newItem.description),
                R.string.touch_input_override_confirmation_yes,
                R.string.touch_input_override_confirmation_cancel,
                () -> editPresenter.onFeatureSelected(newItem.type, newItem, false)
        );
    }

    @Override
    public void showCannotOverrideLightPrompt() {
        Toast.makeText(this, R.string.touch_input_override_light, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTouchInputSetSuccess(TouchInputItem newItem, TouchInputItem oldItem) {
        // The list page returns 1000 ms after the confirmation toast appears, passing null because
        // no extra item needs unselecting.
        TouchInputsConfirmationToast.showTouchInputsConfirmationToast(this, newItem.description, newItem.tapcode);

        TouchInputsActivity activity = this;
        ContextHelper.runOnMainThreadDelayed(this, 1000, () -> activity.showListPage(null));
    }

    private void onItemClicked(int itemPosition) {

        // Clicked on the header?
        if (itemPosition == 0) {
            return;
        }

        // subtracting the header item from the position, to keep the same referential in the listview
        TouchInputItem listItem = touchInputsItemsAdapter.getItemType(itemPosition - 1);

        // Rows the adapter cannot resolve and spacer rows are ignored, and light rows only show
        // the cannot-override prompt. Example: a click at list position 3 reads adapter item 2.
        if (listItem != null && !listItem.isSpacer) {
            if (listItem.type == TouchInputItemType.Light) {
                showCannotOverrideLightPrompt();
            } else {
                editPresenter.onTouchInputSelected(listItem);

                editPage.selectItem(listItem, null);
                animatedPageTransition(true);
                SHToolbarHelper.setToolBarText(this, listItem.tapcodeDescription);
            }
        }
    }

    /**
     * Showing the edit page slides the list out to the left and the edit page in from the right;
     * going back slides the list in from the left while the edit page leaves to the right.
     * Visibility is set right after the animations start, so only one page stays shown.
     */
    private void animatedPageTransition(boolean showEditPage) {
        int editPageAnimation = showEditPage ? R.anim.slide_in_right : R.anim.slide_out_right;
        int listPageAnimation = showEditPage ? R.anim.slide_out_left : R.anim.slide_in_left;

        this.binding.touchInputsList.startAnimation(AnimationUtils.loadAnimation(this, listPageAnimation));
        this.binding.touchInputEditPage.startAnimation(AnimationUtils.loadAnimation(this, editPageAnimation));

        this.binding.touchInputsList.setVisibility(showEditPage ? View.GONE : View.VISIBLE);
        this.binding.touchInputEditPage.setVisibility(showEditPage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFeatureSelected(TouchInputItemType type) {

        // The list presenter's current item for this type is passed with true; the override prompt
        // later repeats the call with false.
        TouchInputItem featureItem = listPresenter.getTouchInputItem(type);

        editPresenter.onFeatureSelected(
                type,
                featureItem,
                true
        );
    }

    @Override
    public void onNoActionSelected() {
        // Choosing no action is handled as selecting the None feature type.
        onFeatureSelected(TouchInputItemType.None);
    }
}
