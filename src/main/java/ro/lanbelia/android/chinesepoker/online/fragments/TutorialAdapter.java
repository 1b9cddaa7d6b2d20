/*
 * Pager adapter that creates each tutorial page from its index.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The six tutorial pages.
 */
public class TutorialAdapter extends FragmentPagerAdapter {

	public TutorialAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// position runs from 0 to 5, since getCount returns 6; each page is a new
		// TutorialPageFragment for that index.
		return TutorialPageFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return 6;
	}

}
