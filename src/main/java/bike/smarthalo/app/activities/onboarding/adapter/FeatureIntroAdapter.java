/*
 * Supplies the onboarding feature pager with one new FeatureFragment per page, passing the page
 * position as the fragment's index, while the page count comes from
 * FeatureIntroSpinnerActivity.NUM_FEATURES.
 */
package bike.smarthalo.app.activities.onboarding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import bike.smarthalo.app.activities.onboarding.FeatureIntroSpinnerActivity;
import bike.smarthalo.app.activities.onboarding.fragment.FeatureFragment;

/**
 * Pager adapter showing the five feature introduction pages, one {@link FeatureFragment} each.
 */
public class FeatureIntroAdapter extends FragmentPagerAdapter {

    public FeatureIntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet; otherwise the existing fragment is reattached.
        return FeatureFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return FeatureIntroSpinnerActivity.NUM_FEATURES;
    }
}
