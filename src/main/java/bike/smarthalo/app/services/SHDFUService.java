/*
 * Runs the Nordic DFU firmware-update service, pointing its progress notification at
 * DFUNotificationActivity.
 */
package bike.smarthalo.app.services;

import android.app.Activity;

import bike.smarthalo.app.activities.DFUNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class SHDFUService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DFUNotificationActivity.class;
    }
}
