package bike.smarthalo.app.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.sdk.SHSdkHelpers;

/**
 * Builds notifications and registers the two channels used from Android O on.
 */
public class SHNotificationHelper {
	public static final String DIRECTION_CHANNEL_ID = "sh_direction_service";
	public static final String APP_NOTIFICATION_CHANNEL_ID = "sh_app_notification";

	private static final String DIRECTION_CHANNEL_NAME = "Navigation";
	private static final String APP_NOTIFICATION_CHANNEL_NAME = "App notification";

	/**
	 * A fixed id, so a repeated notice replaces the earlier one and can be cancelled by id.
	 */
	public static final int DEACTIVATED_ACCOUNT_NOTIFICATION_ID = 127;

	/**
	 * Build a pre configured Notification
	 *
	 * @param context     The context to use
	 * @param titleRes    The text resource id of the title
	 * @param textRes     The text resource id of the main text
	 * @param smallIcon   The drawable resource id of the small icon
	 * @param largeIcon   The drawable resource id of the large icon
	 * @param contentIntent The pending intent for the notification to be triggered
	 * @param channelId Channel id for android O
	 * @return The pre configured notification builder
	 */
	public static NotificationCompat.Builder buildNotification(@NonNull Context context,
	    int titleRes,
	    int textRes,
	    int smallIcon,
	    int largeIcon,
	    PendingIntent contentIntent, @NonNull String channelId) {
		// The same text feeds both the collapsed line and the expanded big-text style.
		String text = context.getString(textRes);

		// Classic notification style
		NotificationCompat.Builder builder = getNotificationBuilder(context, channelId);
		// Defaults are applied first so the calls after it override parts of them.
		builder.setDefaults(Notification.DEFAULT_ALL)
		    .setVibrate(null)
		    .setContentTitle(context.getString(titleRes))
		    .setContentText(text)
		    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
		    .setAutoCancel(true)
		    .setSmallIcon(smallIcon)
		    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));

		if (contentIntent != null) {builder.setContentIntent(contentIntent);}
		return builder;
	}

	/**
	 * Build and send a pre configured notification
	 *  @param context           The context to use
	 * @param titleRes         The title resource id
	 * @param textRes          The text resource id
	 * @param pendingIntent    The pending intent indicating what to do once the notification is clicked
	 * @param notificationId   The notification identifier
	 * @param channelId        Channel id for android O
	 */
	public static void buildAndSendDefaultNotification(Context context,
	    int titleRes,
	    int textRes,
	    PendingIntent pendingIntent,
	    int notificationId, String channelId) {
		NotificationCompat.Builder builder = buildNotification(context, titleRes, textRes, R.drawable.smarthalo_connection_icon, R.drawable.ic_launcher, pendingIntent, channelId);
		builder.setOngoing(false);
		// From Oreo on, the channel's importance decides priority, so it is set only on older
		// versions.
		if (!SHSdkHelpers.isAtLeastOreo()) {
			builder.setPriority(NotificationCompat.PRIORITY_HIGH);
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
		  notificationManager.notify(notificationId, builder.build());
		}
	}

    public static Notification buildDirectionServiceNotification(@NonNull Context context) {

	    // A launcher-style intent, so a tap brings the app forward like opening it from the home
	    // screen.
	    Intent mainActivity = new Intent(context, MainActivity.class);
		mainActivity.setAction(Intent.ACTION_MAIN);
		mainActivity.addCategory(Intent.CATEGORY_LAUNCHER);

	    NotificationCompat.Builder notificationBuilder = buildNotification(context,
		    R.string.app_name,
		    R.string.navigation_in_progress,
		    R.drawable.find_bike,
		    R.drawable.ic_launcher,
		    PendingIntent.getActivity(context,
			    0,
			    mainActivity,
			    0),
		    DIRECTION_CHANNEL_ID);
	    if (!SHSdkHelpers.isAtLeastOreo()) {
		    notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
	    }
	    return notificationBuilder.build();
    }

    /**
     * Channels exist only from Oreo on. Both must be created before a notification is posted on
     * their ids.
     */
    public static void initializeNotificationChannels(Context context) {
	    if (SHSdkHelpers.isAtLeastOreo()) {
		    NotificationChannel appNotificationChannel = new NotificationChannel(APP_NOTIFICATION_CHANNEL_ID, APP_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
		    appNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		    appNotificationChannel.enableVibration(true);
		    NotificationChannel directionChannel = new NotificationChannel(DIRECTION_CHANNEL_ID, DIRECTION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
		    directionChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		    directionChannel.enableVibration(false);
		    directionChannel.enableLights(false);
		    // The navigation channel is kept silent because its notification stays up for the
		    // whole navigation.
		    directionChannel.setSound(null, null);

		    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    if (manager != null) {
			    manager.createNotificationChannel(appNotificationChannel);
			    manager.createNotificationChannel(directionChannel);
		    }
	    }
    }

    /**
     * Before Oreo the builder takes no channel id.
     */
    private static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId) {
	    if (SHSdkHelpers.isAtLeastOreo()) {
		    return new NotificationCompat.Builder(context, channelId);
	    }
	    return new NotificationCompat.Builder(context);
    }
}
