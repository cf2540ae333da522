/*
 * Shows a list that mixes section headers, for owned and for open devices, with the device rows
 * under them. Every row comes from one layout holding a header part and a device part, and the
 * item's type chooses which part is visible and how it is filled. The looked-up views are cached
 * in a holder kept in the row's tag, so recycled rows skip the lookups. The caller's list is used
 * as given, and later calls read and change that same list object.
 */
package layout.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.PresentationModels.DeviceListItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * This is an adapter for displaying devices. Items are either section
     * headers (owned or open devices) or devices with their description.
     */

    private Context context;
    /**
     * Never null: it starts empty and is only replaced by whatever list replaceDeviceList
     * receives.
     */
    private List<DeviceListItem> devices;
    private LayoutInflater inflater;

    /**
     * Call from activity to replace the shown device list
     */
    public void replaceDeviceList(List<DeviceListItem> dataToInsert) {
        // The reference is stored without copying, so clearDeviceList later empties the caller's
        // own list, and changes the caller makes show up on the next redraw.
        this.devices = dataToInsert;
        notifyDataSetChanged();
    }

    public void clearDeviceList() {
        this.devices.clear();

        notifyDataSetChanged();
    }

    public DeviceListItem getDevice(int index) {
        // Index must be within 0 and getCount() - 1, as List.get throws otherwise.
        return devices.get(index);
    }

    public DeviceListAdapter(Context ctx) {
        this.context = ctx;
        devices = new ArrayList<>();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One instance per inflated row, kept in the view tag so each recycled row needs no
     * findViewById calls.
     */
    private class ViewHolder {

        TextView headerDescription;
        ImageView headerIcon;
        ViewGroup headerItem;

        TextView deviceDescription;
        ViewGroup deviceItem;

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
        return i;
    }

    /**
     * Sets both parts every time, because a recycled row may last have shown the other kind of
     * item.
     */
    private void setItemVisibility(ViewHolder viewHolder, boolean isHeader) {
        viewHolder.headerItem.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        viewHolder.deviceItem.setVisibility(!isHeader ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // The lookups run only for new rows; a recycled row brings back its holder through getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.scan_result_item, null);
            viewHolder = new ViewHolder();

            viewHolder.headerDescription = (TextView) view.findViewById(R.id.header_description);
            viewHolder.headerIcon = (ImageView) view.findViewById(R.id.header_icon);
            viewHolder.headerItem = (ViewGroup) view.findViewById(R.id.header_item);

            viewHolder.deviceDescription = (TextView) view.findViewById(R.id.device_description);
            viewHolder.deviceItem = (ViewGroup) view.findViewById(R.id.device_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        DeviceListItem device = devices.get(i);

        // Headers show a closed lock for owned devices and an open lock for open devices, both
        // tinted black; device rows only set their text.
        switch (device.itemType) {
            case OwnedDeviceTitle:
                setItemVisibility(viewHolder, true);
                viewHolder.headerDescription.setText(device.description);
                viewHolder.headerIcon.setImageResource(R.drawable.lock);
                viewHolder.headerIcon.setColorFilter(ContextCompat.getColor(context, R.color.veryBlack));
                break;

            case OpenDeviceTitle:
                setItemVisibility(viewHolder, true);
                viewHolder.headerDescription.setText(device.description);
                viewHolder.headerIcon.setImageResource(R.drawable.open_lock);
                viewHolder.headerIcon.setColorFilter(ContextCompat.getColor(context, R.color.veryBlack));
                break;

            case OwnedDevice:
                setItemVisibility(viewHolder, false);
                viewHolder.deviceDescription.setText(device.description);
                break;

            case OpenDevice:
                setItemVisibility(viewHolder, false);
                viewHolder.deviceDescription.setText(device.description);
                break;
        }

        return view;
    }


}
