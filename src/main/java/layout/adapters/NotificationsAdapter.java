/*
 * Backs a list view with notifications, one NotificationItemLayout row per entry. Rows are filled
 * from getItem. The add and remove methods change the shared list and call notifyDataSetChanged so
 * the view redraws. A notification equal to one already in the list is not added.
 */
package layout.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import bike.smarthalo.app.models.PresentationModels.Notification;

import java.util.ArrayList;
import java.util.List;

import layout.NotificationItemLayout;

public class NotificationsAdapter extends BaseAdapter{

    private List<Notification> notifications;
    private Context context;

    /**
     * Keeps the caller's list itself, so later edits made through the caller's own reference are
     * not announced to the view.
     */
    public NotificationsAdapter(Context ctx, List<Notification> notifications) {
        this.notifications = notifications;
        this.context = ctx;
    }

    public NotificationsAdapter(Context context) {
        this.context = context;
        notifications = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only one view type is declared, so a recycled view always came from this method and the
        // cast below holds.
        if (convertView == null) {
            convertView = new NotificationItemLayout(context);
        }

        ((NotificationItemLayout) convertView).updateLayoutContent(getItem(position));

        return convertView;
    }

    public void addUniqueNotification(Notification notification) {
        if (!notifications.contains(notification)) {
            this.notifications.add(notification);
            notifyDataSetChanged();
        }
    }

    public boolean safeRemoveNotification(Notification notification) {

        // An absent notification returns false without a redraw.
        if (notifications.contains(notification)) {
            boolean success = this.notifications.remove(notification);
            if (success)
                notifyDataSetChanged();
            return success;
        }
        return false;
    }

    public boolean safeRemoveNotification(Notification.NotificationType type) {

        Notification notification = null;
        // Only the first entry of the given type is removed; later entries of the same type stay
        // in the list.
        for (Notification n : notifications){
            if (n.getNotificationType() == type){
                notification = n;
                break;
            }
        }

        if (notification != null) {
            boolean success = this.notifications.remove(notification);
            if (success)
                notifyDataSetChanged();
            return success;
        }
        return false;
    }
}
