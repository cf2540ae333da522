/*
 * Shows the assistant notification settings as a list with a header that asks for notification
 * permission. The activity builds the view and hands itself and its lifecycle to the presenter,
 * which calls back with onItemsReady to fill the list and with togglePermissionsMessage to show or
 * hide the permission request. Each item toggle is passed straight back to the presenter.
 */
package bike.smarthalo.app.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityAssistantNotificationsBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.models.PresentationModels.AssistantNotificationItem;
import bike.smarthalo.app.presenters.AssistantNotificationsPresenter;
import bike.smarthalo.app.presenters.presenterContracts.AssistantNotificationsContract;

import java.util.List;

import layout.adapters.AssistantNotificationsAdapter;

public class AssistantNotificationsActivity extends AppCompatActivity implements AssistantNotificationsContract.View {

    ActivityAssistantNotificationsBinding binding;
    private AssistantNotificationsContract.Presenter presenter;
    private AssistantNotificationsAdapter adapter;
    private View permissionsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_assistant_notifications);

        // The header is inflated against the list for correct layout parameters but not attached,
        // because the list adds it itself on the next line.
        View headerView = getLayoutInflater().inflate(R.layout.layout_assistant_notification_header, binding.notificationItemsList, false);
        // Added before any adapter is set, since older ListView versions reject header views added
        // after setAdapter.
        binding.notificationItemsList.addHeaderView(headerView);
        binding.notificationItemsList.setClickable(false);
        // Kept so the presenter can later show or hide the permission message through
        // togglePermissionsMessage.
        permissionsContainer = headerView.findViewById(R.id.permissions_container);

        (headerView.findViewById(R.id.accept_permissions_button)).setOnClickListener(view -> ActivityHelper.showSystemNotificationsPermissions(this));

        SHToolbarHelper.initToolbar(this, R.string.assistant_notifications_title);
        ActivityHelper.initializeStatusBar(this);

        // Passing the lifecycle lets the presenter tie its work to this activity's lifecycle.
        presenter = AssistantNotificationsPresenter.buildPresenter(this, this, getLifecycle());
    }


    @Override
    public void onItemsReady(List<AssistantNotificationItem> items) {
        // Each delivery of items replaces the adapter, and each toggle of an item reaches the
        // presenter with its type and new state.
        adapter = new AssistantNotificationsAdapter(this, items, (type, isChecked) -> presenter.onItemToggled(type, isChecked));
        binding.notificationItemsList.setAdapter(adapter);
    }

    @Override
    public void togglePermissionsMessage(boolean show) {
        permissionsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like back, so both paths use the same slide animation.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden right after finish so the screen slides out to the right
        // instead of using the default exit.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
