/*
 * A RelativeLayout row that shows one notification's text and image through a generated binding
 * inflated into itself; after it is created with a context, each call to updateLayoutContent
 * replaces the shown text and image with those of the given notification.
 */
package layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import bike.smarthalo.app.databinding.NotificationItemLayoutBinding;
import bike.smarthalo.app.models.PresentationModels.Notification;

public class NotificationItemLayout extends RelativeLayout {

    private NotificationItemLayoutBinding binding;

    public NotificationItemLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the binding's views become children of this layout and no
        // addView call is needed.
        binding = NotificationItemLayoutBinding.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), this, true);
    }


    public void updateLayoutContent(Notification notification) {
        binding.textView.setText(notification.getText());
        // getImageId is used as a drawable resource id and resolved against this view's context.
        binding.imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), notification.getImageId()));
    }
}
