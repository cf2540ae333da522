package layout.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteItem;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that servers as the datasource for displaying alternate route options.
 * On creation, this adapter creates a RecyclerView.ViewHolder and displays the alternate routes.
 * To extend behaviour, edit the given layout file alternate_routes_item_layout.xml
 * <p/>
 */
public class AlternateRoutesControlAdapter extends RecyclerView.Adapter<AlternateRoutesControlAdapter.ViewHolder> {

    /**
     * Milliseconds before the list is resized, long enough for the 150ms item animations plus any
     * remove delay to finish.
     */
    public static final int LIST_RESIZE_DELAY = 400;

    /***
     * This callback is called when the user has interacted with the alternate routes selection control, this interface
     * "notifies" the parent.
     */
    public interface AlternateRouteSelectionListener {
        /***
         * The callback fired by the listener when an alternate route has been selected.
         * @param alternateRoute The route the user has selected
         */
        void onAlternateRouteSelected(AlternateRouteType alternateRoute);
    }

    /***
     * The controller for determining which elements to show and when. Basically only concerned with moving items
     * and changing selected state.
     */
    public class AlternateRouteDiffCallback extends DiffUtil.Callback {

        /**
         * These lists may be null; only the size methods guard against that, so the item
         * comparisons need non-null lists.
         */
        private List<AlternateRouteItem> oldList;
        private List<AlternateRouteItem> newList;

        public AlternateRouteDiffCallback(List<AlternateRouteItem> oldList, List<AlternateRouteItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            //Sanitize
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            //Sanitize
            return newList != null ? newList.size() : 0;
        }

        /**
         * Items are matched by route type alone, so each type should appear at most once in a
         * list.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return newList.get(newItemPosition).type == oldList.get(oldItemPosition).type;
        }

        /**
         * A change in selection alone counts as a content change and rebinds the row.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            AlternateRouteItem oldItem = oldList.get(oldItemPosition);
            AlternateRouteItem newItem = newList.get(newItemPosition);
            return (oldItem.isSelected == newItem.isSelected) &&
                    (oldItem.type == newItem.type);
        }
    }

    /***
     * A ViewHolder object. On creation, this viewholder looks up the views of one alternate route item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout background;

        //What do we need this ViewHolder to show?
        public ImageView icon;
        public TextView description;
        public TextView time;

        public ViewHolder(View v) {
            super(v);

            //These elements are in the item layout file
            background = (LinearLayout)v.findViewById(R.id.alternate_route_background);
            icon = (ImageView)v.findViewById(R.id.alternate_route_type_image);
            description = (TextView)v.findViewById(R.id.alternate_route_type);
            time = (TextView)v.findViewById(R.id.alternate_route_time);
        }

    }

    //An internal reference to the activity
    private Context context;
    //The delegate we are reporting selected items to
    private AlternateRouteSelectionListener listener;

    //Our data source
    private List<AlternateRouteItem> alternateRouteItems = new ArrayList<>();

    //What items are visible
    private List<AlternateRouteItem> visibleRouteItems = new ArrayList<>();

    private RecyclerView parent;

    /***
     * Constructor for instantiating the control.
     *
     * @param context The owner of the control
     * @param listener The owners's callback listener for receiving alternate route control callbacks
     * @param parent the parent recycler view
     */
    public AlternateRoutesControlAdapter(Context context, AlternateRouteSelectionListener listener, RecyclerView parent) {
        this.context = context;
        this.listener = listener;
        this.parent = parent;

    }

    //region Layout Delegates

    //Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alternate_routes_item_layout, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Clicking a row always collapses or expands: a one-item list opens to show every route with
     * the clicked one first and selected, a longer list closes down to the clicked row.
     */
    private void onItemClicked(int index) {

        if (index < 0 || index >= visibleRouteItems.size()) {
            return;
        }

        // The item is copied before its selection changes, so the old list passed to the diff
        // keeps its original state.
        AlternateRouteItem selectedItem = new AlternateRouteItem(visibleRouteItems.get(index));
        boolean isNewSelection = !selectedItem.isSelected;
        selectedItem.isSelected = true;

        List<AlternateRouteItem> newData = new ArrayList<>();
        newData.add(selectedItem);

        //If we are closed or had nothing selected, we push all the alternate routes
        if (visibleRouteItems.size() == 1) {
            for(AlternateRouteItem alternateRouteItem : alternateRouteItems) {
                if (alternateRouteItem.type != selectedItem.type) {
                    newData.add(new AlternateRouteItem(alternateRouteItem));
                }
            }
        }

        //Finally, setup the new system to be diffed.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new AlternateRouteDiffCallback(this.visibleRouteItems, newData));

        //Copy the new data into the system list, and diff'er
        visibleRouteItems.clear();
        // The diff is computed before the visible list is replaced, since the callback holds this
        // same list as its old list.
        visibleRouteItems.addAll(newData);
        diffResult.dispatchUpdatesTo(this);

        //Only a different route than the selected one is reported
        if (isNewSelection) {
            //Inform our parent that we have updated our navigation option
            listener.onAlternateRouteSelected(selectedItem.type);
        }
    }

    /**
     * Closed means only the selected route is shown.
     */
    public boolean isOpen() {
        return visibleRouteItems.size() > 1;
    }


    /**
     * Closing selects the top row, which is always the selected route while open, so no new
     * selection is reported.
     */
    public void close() {
        if (isOpen()) {
            resizeViewOnListChanged();
            onItemClicked(0);
        }
    }

    //Selects the given route. When the list is closed, the shown item is swapped without opening the list
    public void selectAlternateRoute(AlternateRouteType alternateRouteType) {

        // When closed, no listener call is made; if the type is absent from the data, the visible
        // list becomes empty.
        if (visibleRouteItems.size() == 1) {
            List<AlternateRouteItem> newData = new ArrayList<>();


            for(AlternateRouteItem alternateRouteItem : alternateRouteItems) {
                if (alternateRouteItem.type == alternateRouteType) {
                    AlternateRouteItem newItem = new AlternateRouteItem(alternateRouteItem);
                    newItem.isSelected = true;
                    newData.add(newItem);
                    break;
                }
            }

            //Finally, setup the new system to be diffed.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new AlternateRouteDiffCallback(visibleRouteItems, newData));

            //Copy the new data into the system list, and diff'er
            visibleRouteItems.clear();
            visibleRouteItems.addAll(newData);
            diffResult.dispatchUpdatesTo(this);

        } else {

            for (int i = 0; i < visibleRouteItems.size(); i++) {
                if (visibleRouteItems.get(i).type == alternateRouteType) {
                    // When open, this acts like a click on the matching row, which closes the list
                    // and may notify the listener.
                    resizeViewOnListChanged();
                    onItemClicked(i);
                    break;
                }
            }

        }
    }

    //Prepare the content of the view (mapping of model to UI)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        //We use the given index to get the position, and thus we get the data!
        final AlternateRouteItem alternateRouteItem = visibleRouteItems.get(position);

        //Gross time ellipsis
        holder.time.setText("(" + DateHelper.getPrettyTime(alternateRouteItem.time, context) + ")");

        //Set the proper text and imagery. Do some magic with the selected state
        switch(alternateRouteItem.type) {
            case Recommended:
                holder.description.setText(R.string.navigation_alternate_routes_recommended);
                holder.icon.setImageResource(alternateRouteItem.isSelected ? R.drawable.alternate_routes_recommended_on_icon :  R.drawable.alternate_routes_recommended_off_icon);
                break;
            case Fastest:
                holder.description.setText(R.string.navigation_alternate_routes_fastest);
                holder.icon.setImageResource(alternateRouteItem.isSelected ? R.drawable.alternate_routes_fastest_on_icon : R.drawable.alternate_routes_fastest_off_icon);
                break;
            case Safest:
                holder.description.setText(R.string.navigation_alternate_routes_safest);
                holder.icon.setImageResource(alternateRouteItem.isSelected ? R.drawable.alternate_routes_safest_on_icon : R.drawable.alternate_routes_safest_off_icon);
                break;
            case Flattest:
                holder.description.setText(R.string.navigation_alternate_routes_flattest);
                holder.icon.setImageResource(alternateRouteItem.isSelected ? R.drawable.alternate_routes_flattest_on_icon : R.drawable.alternate_routes_flattest_off_icon);
                break;
        }

        //Selected items get the highlighted background and white text
        if(alternateRouteItem.isSelected) {
            int color = ContextCompat.getColor(context, R.color.veryWhite);
            holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.alternate_routes_selected_item_background));

            holder.description.setTextColor(color);
            holder.time.setTextColor(color);
        } else {
            int color = ContextCompat.getColor(context, R.color.goalGray);
            holder.background.setBackground(ContextCompat.getDrawable(context, R.drawable.alternate_routes_item_background));

            holder.description.setTextColor(color);
            holder.time.setTextColor(color);
        }

        // The click uses the bound position, which can be stale after moves without a rebind;
        // onItemClicked ignores indexes out of range.
        holder.itemView.setOnClickListener(v -> {
            // The resize is scheduled before the click changes the list, so the size check there
            // still sees the list as it was before the click.
            resizeViewOnListChanged();
            onItemClicked(position);
        });

    }

    //When we interact with the list, the resize is delayed so it happens after the item animations
    private void resizeViewOnListChanged() {

        // A one-item list is about to open, so it gets a fixed 160dp height; otherwise it is about
        // to close and wraps its content.
        if (visibleRouteItems.size() == 1) { //On opening
            new Handler(context.getMainLooper()).postDelayed(() -> parent.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    SHDisplayHelper.getPxFromDp(context, 160),
                    Gravity.RIGHT | Gravity.TOP)), LIST_RESIZE_DELAY);
        } else { //On closing
            new Handler(context.getMainLooper()).postDelayed(() -> parent.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.TOP)), LIST_RESIZE_DELAY);
        }

    }

    //endregion

    //region Data Manager

    //How many items do we have right now? This is representatinve of the dataset we are trying to show
    @Override
    public int getItemCount() {
        return visibleRouteItems.size();
    }

    //There's new data available, what do we do?
    public void onNewData(List<AlternateRouteItem> alternateRouteItems) {
        //Keep the new list; the selected item is a copy so changing its selection doesn't propagate upstream
        this.alternateRouteItems = alternateRouteItems;
        // Throws if the new list is empty. Any selection made earlier is dropped and the list is
        // shown closed on the first route.
        AlternateRouteItem  selectedItem = new AlternateRouteItem(this.alternateRouteItems.get(0)); //Default to the first one
        selectedItem.isSelected = true;

        //Clear the visible stuff
        visibleRouteItems.clear();

        //Add the new thing
        visibleRouteItems.add(selectedItem);
        // A full refresh is used here instead of a diff, so no item animations run for new data.
        notifyDataSetChanged();
    }

    //endregion


}
