/*
 * Lists touch input items, inflating each row from one layout and binding it through a view holder
 * cached in the view's tag. A row is either a spacer, which shows only the spacer area, or a full
 * entry with an icon, tap code text, a description, and either a chevron or a lock. getItemType
 * gives a bounded lookup into the same list the ArrayAdapter was built with.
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
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.PresentationModels.TouchInputItem;
import bike.smarthalo.app.models.TouchInputItemType;

import java.util.List;

public class TouchInputItemsAdapter extends ArrayAdapter<TouchInputItem> {
    /**
     * Same list instance passed to the superclass, so getItemType and getItem read the same
     * entries.
     */
    private List<TouchInputItem> items;

    public TouchInputItemsAdapter(@NonNull Context context, @NonNull List<TouchInputItem> items) {
        super(context, R.layout.layout_touch_input_item, items);

        this.items = items;
    }

    @Override
    @NonNull
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TouchInputItem item = getItem(position);
        if (item != null) {

            TouchInputItemViewHolder viewHolder;
            // Inflating once per new view and caching the child lookups avoids calling
            // findViewById on every bind.
            if (view == null) {
                //If our list item view is null, inflate the layout, pass null for the view root.
                view = inflater.inflate(R.layout.layout_touch_input_item, null, true);
                viewHolder = new TouchInputItemViewHolder(view);
                //Lastly we will set the view’s tag as our view holder for lazy reusing
                view.setTag(viewHolder);
            } else {
                //The view has been inflated before, so we can re-use our view holder for the view
                viewHolder = (TouchInputItemViewHolder) view.getTag();
            }

            if (viewHolder != null) {

                // Visibilities are set on each bind because a recycled view keeps the state left
                // by its previous row.
                if (item.isSpacer) {
                    viewHolder.touchItem.setVisibility(View.GONE);
                    viewHolder.itemSpacer.setVisibility(View.VISIBLE);
                    // The divider is made invisible rather than gone, so it still takes up its
                    // space.
                    viewHolder.itemDivider.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.touchItem.setVisibility(View.VISIBLE);
                    // On full entries the spacer is made invisible, not gone, so its area still
                    // takes room in the row.
                    viewHolder.itemSpacer.setVisibility(View.INVISIBLE);

                    viewHolder.icon.setImageResource(item.icon);
                    viewHolder.touchInputTapDescription.setText(item.tapcodeDescription);
                    viewHolder.touchInputDescription.setText(item.description);

                    // Light items show a lock in place of the chevron; all other types show the
                    // chevron.
                    if (item.type == TouchInputItemType.Light) {
                        viewHolder.chevron.setVisibility(View.GONE);
                        viewHolder.lock.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.lock.setVisibility(View.GONE);
                        viewHolder.chevron.setVisibility(View.VISIBLE);
                    }

                    // Items of type None get the spacer gray text color, and all others get the
                    // assistant gray.
                    if (item.type == TouchInputItemType.None) {
                        viewHolder.touchInputDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.spacerGray));
                    } else {
                        viewHolder.touchInputDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.assistantTextGray));
                    }

                    // Rows at positions 3 and 8 drop their divider; every other full entry shows
                    // one.
                    if (position == 3) {
                        viewHolder.itemDivider.setVisibility(View.GONE);
                    } else if (position == 8) {
                        viewHolder.itemDivider.setVisibility(View.GONE);
                    } else {
                        viewHolder.itemDivider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return view;
    }

    public TouchInputItem getItemType(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return position < this.items.size() ? this.items.get(position) : null;
    }

    /**
     * Holds the child views found once per inflated row, so later binds reuse them.
     */
    protected class TouchInputItemViewHolder {
        ImageView icon;
        TextView touchInputTapDescription;
        TextView touchInputDescription;
        ImageView chevron;
        ImageView lock;
        ViewGroup itemSpacer;
        ImageView itemDivider;
        ViewGroup touchItem;

        TouchInputItemViewHolder(
                View view) {

            //View lookup cache
            this.icon = view.findViewById(R.id.touch_input_icon);
            this.touchInputTapDescription = view.findViewById(R.id.touch_input_tap_description);
            this.touchInputDescription = view.findViewById(R.id.touch_input_description);
            this.chevron = view.findViewById(R.id.change_item_chevron);
            this.lock = view.findViewById(R.id.locked_item_icon);
            this.itemSpacer = view.findViewById(R.id.item_spacer);
            this.itemDivider = view.findViewById(R.id.item_divider);
            this.touchItem = view.findViewById(R.id.touch_input_item);
        }
    }
}
