package bike.smarthalo.app.activities.onboarding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.sdk.models.BleDevice;

import java.util.ArrayList;

/**
 * An adapter for displaying a list of devices and their names in a ListView - along with an Icon
 * showing whether the device is owned.
 */
public class DeviceListAdapter extends BaseAdapter {

    private ArrayList<BleDevice> devices;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Creates a new adapter for display scanned devices.
     * @param context
     * @param inflater
     */
    public DeviceListAdapter (Context context, LayoutInflater inflater) {
        this.context = context;
        this.devices = new ArrayList<>();
        this.inflater = inflater;
    }

    /**
     * Replaces the devices in the adapter with a new list of bluetooth devices
     * @param newDevices    The list of bluetooth devices to be shown to the user.
     */
    public void replaceDeviceList(ArrayList<BleDevice> newDevices) {
        // The adapter keeps its own list, so later changes to the caller's list are not shown
        // until this method is called again.
        devices.clear();
        devices.ensureCapacity(newDevices.size());
        devices.addAll(newDevices);
        // Without this the ListView keeps drawing the old rows and can read positions past the new
        // size.
        this.notifyDataSetChanged();
    }

    /**
     * Clears all devices from the adapter.
     */
    public void clearDeviceList() {
        devices.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Gets a BleDevice from the list of devices this adapter is currently holding
     * @param position  The position of a device in this list of devices.
     * @return          The BleDevice at that position.
     */
    public BleDevice getDevice(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1, like
        // getItem.
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // reuse a given view, or inflate a new one from the xml
        final ViewHolder viewHolder;
        // general ListView optimization code.
        if (view == null) {
            // Inflated with a null parent, so layout params from the row xml root are not applied.
            view = inflater.inflate(R.layout.onboarding_scan_result_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.display_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The icon is looked up on every call rather than kept in the ViewHolder, so recycled rows
        // still find it.
        ImageView icon = (ImageView) view.findViewById(R.id.scan_device_icon);
        final BleDevice device = devices.get(i);

        // Both branches set the text and the icon, so a recycled row never keeps values from its
        // previous device.
        if (device.isDeviceOwned()) {
            viewHolder.name.setText(context.getString(R.string.deviceOwnerString,
                    device.name, device.getShortenedDeviceId()));
            icon.setImageResource(R.drawable.lock);
        } else {
            viewHolder.name.setText(context.getString(R.string.deviceWithNoOwner,
                    device.getShortenedDeviceId()));
            icon.setImageResource(R.drawable.open_lock);
        }

        return view;
    }

    /**
     * Per-row cache stored as the view tag, so a recycled row skips the name lookup.
     */
    private class ViewHolder {
        TextView name;
    }
}
