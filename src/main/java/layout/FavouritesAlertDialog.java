/*
 * Builds a list dialog of three actions for a saved location (favourite, home and work), each
 * shown with an icon. An action reads "remove" when the location already has that type and "add"
 * otherwise. The caller's click listener receives the chosen row's index in that same order, and
 * the caller's dismiss listener is attached to the dialog.
 */
package layout;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.SHLocation;

public abstract class FavouritesAlertDialog {

    public static class Item {
        public final String text;
        /**
         * The icon is a drawable resource id. Because the constructor takes an Integer, a null
         * icon fails on unboxing.
         */
        public final int icon;

        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each row's label through toString, so this text becomes the row
            // text.
            return text;
        }
    }

    public static AlertDialog create(Context context, SHLocation location, DialogInterface.OnClickListener onOptionSelectedListener, DialogInterface.OnDismissListener onDismissListener) {

        // check params
        if (context == null || location == null) return null;

        // get dialog options
        Item[] items = getFavouritesOptions(context, location);

        // build adapter
        ArrayAdapter adapter = new ArrayAdapter<Item>(context,
                android.R.layout.select_dialog_item, android.R.id.text1, items) {
            // Adds the row's icon to the standard text row. The icon is looked up in the same
            // items array the adapter was built from, by position.
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                //User super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                //Set the compound drawable left and the padding text
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
                // Converts 5 dp to pixels, rounding to nearest. For example, density 2.0 gives
                // 10.5, cast to 10, and density 1.5 gives 8.0, cast to 8.
                tv.setCompoundDrawablePadding(
                        (int) ((5 * context.getResources().getDisplayMetrics().density) + 0.5f));

                return v;
            }
        };

        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setAdapter(adapter, onOptionSelectedListener);
        // The dismiss listener is set on the created dialog, not on the builder, and is replaced
        // if a caller sets another later.
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(onDismissListener);

        return dialog;
    }

    /**
     * This method creates the options for {@link AlertDialog}.
     */
    private static Item[] getFavouritesOptions(@NonNull Context context, @NonNull SHLocation shLocation) {
        // location types: 3 = favourite, 1 = home, 2 = work
        Item[] items = new Item[]{
                new Item(context.getResources().getString(shLocation.realmGet$type() == SHLocation.TYPE_FAVOURITE ? R.string.remove_favourite : R.string.add_favourite), R.drawable.add_favourite),
                new Item(context.getResources().getString(shLocation.realmGet$type() == SHLocation.TYPE_HOME ? R.string.remove_home : R.string.add_home), R.drawable.add_home),
                new Item(context.getResources().getString(shLocation.realmGet$type() == SHLocation.TYPE_WORK ? R.string.remove_work_place : R.string.add_work_place), R.drawable.add_work),
        };

        return items;
    }
}
