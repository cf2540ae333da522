/*
 * Shows whether the device is connected, and optionally whether it has a notification, by binding
 * to the central service and following two Boolean streams that the service exposes. The service
 * connection is created in init but starts only when the host calls onActivityResumed.
 * onActivityPaused stops it and disposes both subscriptions, so the host must forward both
 * lifecycle calls. Once bound, each stream is throttled and observed on the main thread before it
 * changes the halo alpha, the connected icon or the notification icon. Clicks anywhere on the
 * layout go to a single optional subscriber.
 */
package layout;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bike.smarthalo.app.R;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ConnectionStatusLayout extends RelativeLayout {
    private static final String TAG = "ConnectionStatusLayout";

    // fields
    private Disposable connectionSubscription;
    /**
     * Both disposables are null whenever no subscription is live. The clear methods dispose them
     * and reset them to null.
     */
    private Disposable notificationSubscription;
    /**
     * Read once from the layout attribute in init. When false, the notification stream is never
     * subscribed and the icon stays hidden.
     */
    private boolean shouldDisplayNotification = false;
    private ConnectionStatusViewInterface subscriber = null;

    // inflated view
    private ImageView notificationIconImageView;
    private ImageView haloImageView;
    private ImageView connectedImageView;

    private AutoRebindingServiceConnection centralServiceConnection;
    private SHCentralServiceBinder centralService;

    /**
     * Tapping the whole layout does nothing until setSubscriber has supplied a listener.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscriber != null) subscriber.onClickConnectionStatusView();
        }
    };

    public interface ConnectionStatusViewInterface {
        void onClickConnectionStatusView();
    }

    public ConnectionStatusLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ConnectionStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ConnectionStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The child views are inflated directly into this layout, which is their parent.
        inflate(context, R.layout.connection_status_view, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConnectionStatusLayout, 0, 0);
        // Index 0 of the ConnectionStatusLayout styleable is read as the notification flag. With
        // no attributes, as in the one-argument constructor, it defaults to false.
        shouldDisplayNotification = a.getBoolean(0, false);
        setUpCentralServiceConnection(context);
        a.recycle();
    }

    private void setUpCentralServiceConnection(@NonNull Context context) {
        // Only builds the connection here. Binding starts in onActivityResumed, so the service
        // callbacks below cannot fire before then.
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                centralService = (SHCentralServiceBinder) service;
                Log.i(TAG, "Bound to central service");

                // The service is cast to SHCentralServiceBinder, so the bound binder must be of
                // that type.
                subscribeToIsDeviceConnected(centralService.getAndObserveIsDeviceConnected());
                if (shouldDisplayNotification) {
                    subscribeToHasNotification(centralService.getAndObserveHasNotification());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // When the service goes away, both subscriptions are dropped so no stream keeps
                // updating views for a service that no longer exists.
                centralService = null;
                clearConnectionSubscription();
                clearNotificationSubscription();
            }
        }, context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handleFinishInflate();
    }

    public void onActivityResumed(Activity activity) {
        // Must be paired with onActivityPaused. That is the only place that stops the connection
        // and disposes the streams.
        centralServiceConnection.startServiceConnection();
    }

    public void onActivityPaused(Activity activity) {
        centralServiceConnection.stopServiceConnection();
        // Stopping the connection alone would leave both streams subscribed, so they are disposed
        // here as well.
        clearConnectionSubscription();
        clearNotificationSubscription();
    }

    private void clearConnectionSubscription() {
        if (connectionSubscription != null) {
            connectionSubscription.dispose();
            connectionSubscription = null;
        }
    }

    private void clearNotificationSubscription() {
        if (null != notificationSubscription) {
            notificationSubscription.dispose();
            notificationSubscription = null;
        }
    }

    public void handleFinishInflate() {
        // The framework calls onFinishInflate only when this view comes from XML. A layout built
        // in code keeps these image fields null until handleFinishInflate is called.
        setOnClickListener(onClickListener);
        haloImageView = (ImageView) findViewById(R.id.halo_image_view);
        connectedImageView = (ImageView) findViewById(R.id.connected_image_view);
        notificationIconImageView = (ImageView) findViewById(R.id.notification_icon);
        // The notification icon starts hidden and appears only after the notification stream emits
        // true.
        notificationIconImageView.setVisibility(GONE);
        updateLayoutParams();
    }


    private void subscribeToIsDeviceConnected(Flowable<Boolean> connectionTracker) {
        // The old subscription is cleared first, so rebinding to the service never leaves two
        // subscriptions updating the same views.
        clearConnectionSubscription();
        // throttleLast emits only the latest value of each 500 ms window. For example, false then
        // true within one window yields just true. observeOn moves delivery to the main thread,
        // where the views may be touched.
        connectionSubscription = connectionTracker.throttleLast(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateConnectionState);
    }

    private void subscribeToHasNotification(Flowable<Boolean> notificationTracker) {
        clearNotificationSubscription();
        notificationSubscription = notificationTracker.throttleLast(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateNotification);

    }

    public void updateConnectionState(boolean isConnected) {
        if (isConnected) {
            haloImageView.setAlpha(1f);
            connectedImageView.setVisibility(VISIBLE);
        } else {
            // Disconnected dims the halo to half opacity. INVISIBLE keeps the connected icon's
            // space, so the layout width does not change.
            haloImageView.setAlpha(0.5f);
            connectedImageView.setVisibility(INVISIBLE);
        }
        updateLayout();
    }

    private void updateNotification(boolean hasNotification) {
        // GONE, unlike INVISIBLE above, frees the icon's space when there is no notification.
        notificationIconImageView.setVisibility(hasNotification ? VISIBLE : GONE);
    }

    public void updateLayoutParams() {
        // The left padding uses the activity horizontal margin and the right uses small_padding.
        // There is no vertical padding.
        this.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getResources().getDimensionPixelOffset(R.dimen.small_padding), 0);

        // Replaces any layout params from the parent with wrap-content width and match-parent
        // height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Forces left-to-right layout, so the icon order stays the same in right-to-left locales.
        layoutParams.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        this.setLayoutParams(layoutParams);
        updateLayout();
    }

    public void setSubscriber(ConnectionStatusViewInterface subscriber) {
        this.subscriber = subscriber;
    }

    private void updateLayout() {
        // Requests a new measure pass and a redraw, so the changes to visibility and alpha appear.
        requestLayout();
        invalidate();
    }
}
