/*
 * Builds the rows of a list of notification types, each with an icon, a label and an on/off
 * switch. Each getView call inflates a new row, picks the icon and label from the item's type, and
 * turns the label to a warning colour when the feature is not available. The switch's state comes
 * from the item, and every later toggle is passed to the listener with that item's type. The
 * latest switch built for each type is kept in a map keyed by type.
 */
package layout.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.AssistantNotificationType;
import bike.smarthalo.app.models.PresentationModels.AssistantNotificationItem;

import java.util.HashMap;
import java.util.List;

public class AssistantNotificationsAdapter extends ArrayAdapter<AssistantNotificationItem> {


    //A listener on the adapter itself in order to pass delegate call-backs
    public interface NotificationSwitchListener {
        /***
         * the switch is toggled on the notification
         * @param type The type of the notification toggled
         * @param isChecked The value it's toggled to
         */
        void onSwitchToggled(AssistantNotificationType type, boolean isChecked);
    }

    /**
     * Plain holder filled once per inflated row; it is not stored on the view, so nothing is
     * reused between calls.
     */
    protected class AssistantItemViewHolder {
        ImageView icon;
        TextView description;
        Switch itemSwitch;

        AssistantItemViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.item_icon);
            description = (TextView) view.findViewById(R.id.item_description);
            itemSwitch = (Switch) view.findViewById(R.id.item_switch);
        }
    }

    /**
     * Called straight from each switch's change handler with no null check, so it must be set
     * before a user can toggle a switch.
     */
    private NotificationSwitchListener listener;

    //The switches of the shown items, by notification type
    private HashMap<AssistantNotificationType, Switch> switches = new HashMap<>();

    public AssistantNotificationsAdapter(@NonNull Context context, @NonNull List<AssistantNotificationItem> objects, NotificationSwitchListener listener) {
        super(context, R.layout.layout_assistant_notification_item, objects);
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // If the inflater or the item is null, no row is built and the passed-in convertView is
        // returned as it came.
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Get the thing
        AssistantNotificationItem item = getItem(position);

        if (item != null && inflater != null) {
            // A fresh row is inflated on every call and any recycled convertView is dropped; with
            // a null root the attach flag has no effect and the inflated row itself is returned.
            convertView = inflater.inflate(R.layout.layout_assistant_notification_item, null, true);

            //Bind the data source
            AssistantItemViewHolder vh = new AssistantItemViewHolder(convertView);

            // Types not listed here keep the icon and text the layout file gives them.
            switch (item.type) {
                case PhoneCalls:
                    vh.icon.setImageResource(R.drawable.call_notification_state);
                    vh.description.setText(R.string.assistant_notifications_type_phonecalls);
                    break;
                case Gmail:
                    vh.icon.setImageResource(R.drawable.assistant_notifications_gmail);
                    vh.description.setText(R.string.assistant_notifications_type_gmail);
                    break;
                case Hangouts:
                    vh.icon.setImageResource(R.drawable.assistant_notifications_hangouts);
                    vh.description.setText(R.string.assistant_notifications_type_hangouts);
                    break;
                case Whatsapp:
                    vh.icon.setImageResource(R.drawable.assistant_notifications_whatsapp);
                    vh.description.setText(R.string.assistant_notifications_type_whatsapp);
                    break;
                case Messenger:
                    vh.icon.setImageResource(R.drawable.assistant_notifications_messenger);
                    vh.description.setText(R.string.assistant_notifications_type_messenger);
                    break;
                case SMS:
                    vh.icon.setImageResource(R.drawable.assistant_notifications_sms);
                    vh.description.setText(R.string.assistant_notifications_type_sms);
                    break;
                case Wechat:
                    vh.icon.setImageResource(R.drawable.assistant_notifications_wechat);
                    vh.description.setText(R.string.assistant_notifications_type_wechat);
                    break;
                case Slack:
                    vh.icon.setImageResource(R.drawable.assistant_notifications_slack);
                    vh.description.setText(R.string.assistant_notifications_type_slack);
                    break;
            }

            // Only unavailable features change colour; there is no reset branch, which is not
            // needed because every row is newly inflated.
            if (!item.isFeatureAvailable) {
                vh.description.setTextColor(ContextCompat.getColor(parent.getContext(),
                        R.color.assistantWarningColor));
            }

            // The checked state is set before the listener is attached, so filling the row does
            // not report a toggle.
            vh.itemSwitch.setChecked(item.isSwitchEnabled);
            vh.itemSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The item is captured by the lambda, so each switch always reports the type of
                // the row it was built for.
                listener.onSwitchToggled(item.type, isChecked);
            });

            //Keep the latest switch for this notification type
            switches.remove(item.type);
            // Keeps only the most recent switch per type, so a row rebuilt by scrolling replaces
            // the older one.
            switches.put(item.type, vh.itemSwitch);

        }

        return convertView;
    }
}
