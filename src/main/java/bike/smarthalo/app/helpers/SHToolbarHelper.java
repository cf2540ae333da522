/*
 * Installs the toolbar with id R.id.toolbar as the activity's support action bar and gives it a
 * title, an up button with the back icon and, in two overloads, a solid background colour. Each
 * overload looks the toolbar up in the activity's current views, so it must run after the content
 * view is set. setToolBarText changes only the title of an action bar that is already installed.
 */
package bike.smarthalo.app.helpers;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import bike.smarthalo.app.R;

public class SHToolbarHelper {

    /**
     * Resolves the string resource and hands it to the String overload, so both share one setup
     * path.
     */
    public static void initToolbar(AppCompatActivity context, int titleRes) {
        String title = context.getResources().getString(titleRes);
        initToolbar(context, title);
    }

    public static void initToolbar(AppCompatActivity context, String title) {
        Toolbar toolbar = (Toolbar) context.findViewById(R.id.toolbar);

        context.setSupportActionBar(toolbar);

        // Every action-bar call is skipped when no support action bar exists after
        // setSupportActionBar.
        if (context.getSupportActionBar() != null) {
            context.getSupportActionBar().setTitle(title);
            context.getSupportActionBar().setHomeButtonEnabled(true);
            context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            context.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        }
    }


    /**
     * Changes only the title and does nothing if the activity has no support action bar yet.
     */
    public static void setToolBarText(@NonNull AppCompatActivity context, String title) {
        if (context.getSupportActionBar() != null) {
            context.getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Same setup as the String overload, plus a ColorDrawable background built from the colour int
     * as an ARGB value.
     */
    public static void initToolbar(AppCompatActivity context, String title, int color) {
        Toolbar toolbar = (Toolbar) context.findViewById(R.id.toolbar);

        context.setSupportActionBar(toolbar);

        ActionBar actionBar = context.getSupportActionBar();
        if (actionBar != null) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            actionBar.setTitle(title);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            context.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        }
    }

    /**
     * Passes the resource id straight to setTitle instead of resolving it first; otherwise matches
     * the overload above.
     */
    public static void initToolbar(AppCompatActivity context, int titleRes, int color) {
        Toolbar toolbar = (Toolbar) context.findViewById(R.id.toolbar);

        context.setSupportActionBar(toolbar);

        ActionBar actionBar = context.getSupportActionBar();
        if (actionBar != null) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            actionBar.setBackgroundDrawable(colorDrawable);
            actionBar.setTitle(titleRes);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            context.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        }
    }


}
