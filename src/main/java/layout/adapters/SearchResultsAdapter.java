/*
 * Shows location search results in a list that mixes result rows with non-clickable separator
 * rows. setResults swaps in a new list and triggers a redraw. getItemViewType sorts each entry
 * into one of two view types, and both isEnabled and getView rely on that split. Result rows get a
 * title, an address, and an icon and tint chosen from the location type.
 */
package layout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.SHLocation;

import java.util.ArrayList;
import java.util.List;

import layout.SearchResultItemLayout;

public class SearchResultsAdapter extends BaseAdapter {

    private Context context;
    private List<SHLocation> results = new ArrayList<>();

    public SearchResultsAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setResults(List<SHLocation> results) {
        // Stored as given, so every later call reads the caller's list.
        this.results = results;
        notifyDataSetChanged();
    }

    public int getCount() {
        return results.size();
    }

    public SHLocation getItem(int position) {
        return results.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public static final int TYPE_RESULT = 0;
    public static final int TYPE_SEPARATOR = 1;
    /**
     * Must match the number of distinct values getItemViewType can return, since ListView keeps a
     * separate recycle pool per type.
     */
    public static final int TYPE_COUNT = 2;


    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        SHLocation location = getItem(position);

        // location type 7 marks a separator entry
        if (location.realmGet$type() == SHLocation.TYPE_EMPTY_SEPARATOR)
            return TYPE_SEPARATOR;
        else
            return TYPE_RESULT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separators report disabled, so the list neither highlights them nor performs item clicks
        // for them.
        return getItemViewType(position) != TYPE_SEPARATOR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean hasViewBeenRecycled = true;
        int type = getItemViewType(position);
        // Separator rows are inflated fresh each time, ignoring convertView, and return before any
        // result binding.
        if (type == TYPE_SEPARATOR) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_list_separator, null);
            convertView.setClickable(false);
            return convertView;
        }
        if (convertView == null) {
            convertView = new SearchResultItemLayout(context);
            // Only a newly built layout has handleFinishInflate called; recycled ones were set up
            // when they were first created.
            hasViewBeenRecycled = false;
        }
        SearchResultItemLayout searchResult = (SearchResultItemLayout) convertView;
        SHLocation item = getItem(position);
        if (!hasViewBeenRecycled)
            searchResult.handleFinishInflate();
        // The title is hidden when the address already contains it, e.g. title "Main St 12" inside
        // address "Main St 12, Springfield", so the same text is not shown twice.
        if(!item.realmGet$address().contains(item.realmGet$title()))
            searchResult.setString(item.realmGet$title());
        else searchResult.setTitleGone();
        searchResult.setSubString(item.realmGet$address());
        // location types: 1 home, 2 work, 3 favourite, 5 history
        if (item.realmGet$type() == SHLocation.TYPE_HOME) {
            searchResult.setString(context.getString(R.string.user_home));
            searchResult.setDrawable(R.drawable.add_home);
            searchResult.setDrawableColor(R.color.lightGray);
        } else if (item.realmGet$type() == SHLocation.TYPE_WORK) {
            searchResult.setString(context.getString(R.string.user_work_place));
            searchResult.setDrawable(R.drawable.add_work);
            searchResult.setDrawableColor(R.color.lightGray);
        } else if (item.realmGet$type() == SHLocation.TYPE_FAVOURITE) {
            searchResult.setDrawable(R.drawable.add_favourite);
            searchResult.setDrawableColor(R.color.lightGray);
        } else if (item.realmGet$type() == SHLocation.TYPE_HISTORY) {
            searchResult.setDrawable(R.drawable.history_icon);
            searchResult.setDrawableColor(R.color.lightGray);
        } else {
            searchResult.setDrawable(R.drawable.search_result_pin);
            searchResult.setDrawableColor(R.color.navigationGreen);
        }

        return convertView;
    }
}
