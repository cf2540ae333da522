/*
 * Static helpers over ActivityManager and PackageManager. They check whether a service class is
 * running, stop a service only when it runs, check whether a running process has foreground
 * importance, and make the system rebind the notification listener service. The stop and relaunch
 * methods both call isServiceRunning first, so stopping does nothing for an idle service and
 * relaunching does nothing while the listener is running.
 */
package bike.smarthalo.app.helpers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.support.annotation.NonNull;

import bike.smarthalo.app.services.NotificationsHandlerService;

import java.util.List;

public class SHServiceHelper {

    /**
     * Compares the fully qualified class name with each running service the ActivityManager
     * reports; Integer.MAX_VALUE puts no cap on the list size.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static void stopServiceIfRunning(Class<?> serviceClass, Context context){
        if (isServiceRunning(serviceClass, context)){
            context.stopService(new Intent(context, serviceClass));
        }
    }

    /**
     * Returns true if any listed process has IMPORTANCE_FOREGROUND.
     */
    public static boolean isAppInForeground(Context context) {
        boolean foreground = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, in which case the result stays false.
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {

                // The loop keeps going after a match, but the flag can only turn from false to
                // true.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                }
            }
        }

        return foreground;
    }

    public static void relaunchNotificationHandlerService(@NonNull Context context) {
        // Acts only when the listener service is missing from the running list.
        if (!isServiceRunning(NotificationsHandlerService.class, context)) {
            // Toggle the listener component so the system binds it again
            ComponentName componentName = new ComponentName(context, NotificationsHandlerService.class);
            PackageManager pm = context.getPackageManager();
            // Disabling and then re-enabling with DONT_KILL_APP keeps the app process alive across
            // the toggle.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // requestRebind exists only from API level 24 (N); older versions rely on the
            // component toggle alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationListenerService.requestRebind(new ComponentName(context, NotificationsHandlerService.class));
            }
        }
    }
}
