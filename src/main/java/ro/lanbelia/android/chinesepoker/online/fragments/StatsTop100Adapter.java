/*
 * Pager adapter that creates each of its two ranking pages afresh from the page index.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The top 100 pages: 0 the weekly ranking, 1 the monthly one.
 */
public class StatsTop100Adapter extends FragmentPagerAdapter {

	public StatsTop100Adapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Page 0 passes 1 and page 1 passes 2 to Top100Fragment.newInstance.
		return Top100Fragment.newInstance(position + 1);
	}

	@Override
	public int getCount() {
		return 2;
	}
}
