/*
 * Keeps an ordered list of ready-made page views for a ViewPager and hands those same instances to
 * the pager instead of building pages. Each page is expected to be a LinearLayout whose last child
 * may be a HelpCardVideo. stopAllVideos and playVideoAtIndex look up that child to stop every clip
 * or start the clip on one page.
 */
package layout.statusBar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class StatusBarHelpCardAdapter extends PagerAdapter
{
    private ArrayList<View> views = new ArrayList<>();

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Views still in the list report their index, so notifyDataSetChanged keeps them in place.
        // A view no longer listed gets POSITION_NONE, and the pager drops it.
        int index = views.indexOf(object);

        if (index == -1) {
            return POSITION_NONE;
        }
        else {
            return index;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = views.get(position);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    public int addView(View view)
    {
        return addView(view, views.size());
    }

    public int addView(View view, int position)
    {
        // Inserts at the given position and shifts later pages up by one. A position past the end
        // makes ArrayList throw.
        views.add(position, view);

        return position;
    }

    public View getView(int position)
    {
        return views.get(position);
    }

    public void stopAllVideos()
    {
        for (View view : views) {
            HelpCardVideo helpCardVideo = getHelpCardVideo(view);
            if (helpCardVideo != null) {
                helpCardVideo.stopVideo();
                helpCardVideo.removeFocus();
            }
        }
    }

    public void playVideoAtIndex(int position, Context context)
    {
        // Positions at or past the end are ignored, which covers an empty list.
        if (position < views.size()) {
            View view = getView(position);
            HelpCardVideo helpCardVideo = getHelpCardVideo(view);
            if (helpCardVideo != null) {
                helpCardVideo.playVideo(context);
            }
        }
    }

    private HelpCardVideo getHelpCardVideo(View view)
    {
        // Only the last child is checked, so a video placed earlier in the page is not found.
        LinearLayout parent = (LinearLayout) view;
        if (parent != null && parent.getChildCount() > 0) {
            View child = parent.getChildAt(parent.getChildCount() - 1);
            if (child instanceof HelpCardVideo) {
                return (HelpCardVideo) child;
            }
        }
        return null;
    }
}
