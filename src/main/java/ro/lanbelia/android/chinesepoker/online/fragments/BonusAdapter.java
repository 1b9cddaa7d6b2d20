package ro.lanbelia.android.chinesepoker.online.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The bonus pages: 0 the active bonus, 1 the history (BonusFragment.refresh relies on this order).
 */
public class BonusAdapter extends FragmentPagerAdapter {

    public BonusAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the history page; getCount limits positions to 0 and 1.
        return position == 0 ? new BonusActiveFragment() : new BonusHistoryFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
