/*
 * Backs the side drawer: it holds connections to the direction, location and central services,
 * exposes the current user, logs out, and builds a feedback e-mail. The three connections are
 * created in the constructor but run only while the drawer is open and the view is resumed.
 * Opening the drawer, or resuming with it open, starts them; closing the drawer or pausing stops
 * them. The feedback form reads whichever binders are connected at that moment, so details from
 * unbound services are left out of the message.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.os.IBinder;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.PhoneInfoHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.LeftDrawerContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.SHLocationService;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.SafeServiceConnection;

public class LeftDrawerPresenter extends BasePresenter implements LeftDrawerContract.Presenter {

    private LeftDrawerContract.View view;

    /**
     * Each binder field is set by its connection callback and is null whenever that service is not
     * bound.
     */
    private SHDirectionService.LocalBinder directionService;
    private SHLocationService.LocalBinder locationService;
    private SHCentralServiceBinder centralService;

    private AutoRebindingServiceConnection directionServiceSafeConnection;
    private AutoRebindingServiceConnection centralServiceConnection;
    /**
     * Unlike the other two, this is a plain bind using BIND_AUTO_CREATE, driven by bindService and
     * unbindService calls.
     */
    private SafeServiceConnection locationServiceSafeConnection;

    private LeftDrawerPresenter(Context context, LeftDrawerContract.View view){
        super(context);
        this.view = view;
        directionServiceSafeConnection  = AutoRebindingServiceConnection.getDirectionServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                directionService = (SHDirectionService.LocalBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                directionService = null;
            }

        }, context);

        locationServiceSafeConnection = new SafeServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                locationService = (SHLocationService.LocalBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                locationService = null;
            }

        }, context, SHLocationService.class, Context.BIND_AUTO_CREATE);

        setUpCentralServiceConnection();
    }

    public static LeftDrawerContract.Presenter buildPresenter(Context context, LeftDrawerContract.View view){
        return new LeftDrawerPresenter(context, view);
    }

    private void setUpCentralServiceConnection(){
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                centralService = (SHCentralServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                centralService = null;
            }

        }, context);
    }

    @Override
    public void onDrawerOpened(){
        setUpSubscriptions();
    }

    @Override
    public void onDrawerClosed(){
        cleanUpSubscriptions();
    }

    @Override
    public void onViewResumed(){
        // Resume restarts the connections only if the drawer is still open, matching the state
        // that onViewPaused left behind.
        if(view.isDrawerOpened()){
            setUpSubscriptions();
        }
    }

    @Override
    public SHUser getCurrentUser(){
        return UserStorageManager.getUser();
    }

    @Override
    public void onViewPaused(){
        cleanUpSubscriptions();
    }

    @Override
    public void logout(LogoutCallback callback) {
        // The central service is told to log out only if it is currently bound; the storage logout
        // runs either way.
        if (centralService != null) {
            centralService.logout();
        }
        AppStorageManager.logout(context, success -> {
            // The callback fires only when the storage logout succeeds.
            if (success) callback.onLogoutCompleted();
        });
    }

    /**
     * Called from both drawer open and view resume, so each start relies on a matching
     * drawer-close or pause to stop it.
     */
    private void setUpSubscriptions(){
        locationServiceSafeConnection.bindService();
        centralServiceConnection.startServiceConnection();
        directionServiceSafeConnection.startServiceConnection();
    }

    private void cleanUpSubscriptions(){
        locationServiceSafeConnection.unbindService();
        centralServiceConnection.stopServiceConnection();
        directionServiceSafeConnection.stopServiceConnection();
    }

    @Override
    public void openFeedbackForm() {
        // Each entry becomes one line of the message body, made of a label and a value.
        StringBuilder mailContentBuilder= new StringBuilder();

        // General app purpose data
        formatUserValues(mailContentBuilder, context.getString(R.string.feedback_email_app_version), getVersionText());
        formatUserValues(mailContentBuilder, context.getString(R.string.feedback_email_os_version), PhoneInfoHelper.getAndroidVersion());
        formatUserValues(mailContentBuilder, context.getString(R.string.feedback_email_device_model), PhoneInfoHelper.getPhoneVersion());

        // Try to get device data
        SHUser user = UserStorageManager.getUser();

        // The device id comes from the connected central service first. It falls back to the id
        // stored on the user when the service is unbound or returns null or empty, and the line is
        // omitted if both are missing.
        String deviceId = centralService != null ? centralService.getDeviceId() : null;
        if((deviceId == null || deviceId.isEmpty()) && user != null) deviceId = user.realmGet$deviceId();
        if(deviceId != null && !deviceId.isEmpty()) formatUserValues(mailContentBuilder, context.getString(R.string.feedback_email_device_id), deviceId);

        // The firmware version is available only from a bound central service; there is no stored
        // fallback.
        String firmwareVersion = centralService != null ? centralService.getFirmwareVersion() : null;
        if(firmwareVersion != null && !firmwareVersion.isEmpty()) formatUserValues(mailContentBuilder, context.getString(R.string.feedback_email_firmware_version), firmwareVersion);

        // Add directional data
        SHLocation destination = directionService != null ? directionService.getPresentationState().destination : null;
        if(destination != null) {
            formatUserValues(mailContentBuilder, context.getString(R.string.feedback_email_destination_location), getLocationDescription(destination.realmGet$latitude(), destination.realmGet$longitude()));
        }

        Location currentLocation = locationService != null ? locationService.getCurrentLocation() : null;
        if(currentLocation != null){
            formatUserValues(mailContentBuilder, context.getString(R.string.feedback_email_current_location), getLocationDescription(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }

        String emailAddress = context.getString(R.string.feedback_email);
        String emailSubject = context.getString(R.string.feedback_email_subject);
        String emailBody = mailContentBuilder.toString();

        final Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // The subject and body are concatenated into the mailto string as they are and then
        // parsed; ACTION_VIEW lets the system pick the mail app.
        String uri = "mailto:" + emailAddress +
                "?subject=" + emailSubject +
                "&body=" + emailBody;
        Uri data = Uri.parse(uri);

        emailIntent.setData(data);
        context.startActivity(emailIntent);
    }

    private String getLocationDescription(double latitude, double longitude){
        // Each coordinate is rounded to four decimals in the default locale. For example,
        // 12.345678 and -1.234567 become "12.3457, -1.2346".
        return String.format("%.4f", latitude) + ", " + String.format("%.4f", longitude);
    }

    private void formatUserValues(StringBuilder stringBuilder, String label, String value){
        // Appends the label, a space, the value and a newline.
        stringBuilder.append(label).append(" ").append(value).append("\n");
    }

    @Override
    public String getVersionText(){
        // Returns a fixed string rather than reading the installed package's version.
        return "App v1.12.0 (397)";
    }

    /**
     * Lets the view learn when the storage logout has succeeded.
     */
    public interface LogoutCallback{
        void onLogoutCompleted();
    }
}
