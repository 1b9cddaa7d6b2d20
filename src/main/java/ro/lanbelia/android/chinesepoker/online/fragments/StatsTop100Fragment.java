/*
 * Shows top-100 stats pages in a ViewPager whose adapter uses the child fragment manager; refresh
 * reloads the page on screen, and Back returns to the start page.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class StatsTop100Fragment extends BaseFragment {

	private StatsTop100Adapter adapter;

	@InjectView(R.id.view_pager)
	private ViewPager viewPager;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFragment = inflater.inflate(R.layout.stats_top100_fragment, container, false);
		return viewFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new adapter is attached each time the view is created, and its pages are held as child
		// fragments of this one.
		adapter = new StatsTop100Adapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void processEvent(BaseEvent event) {}

	public void refresh() {
		// The item that instantiateItem returns for the current position is cast to
		// Top100Fragment, so every page the adapter serves must be one or this cast throws
		// ClassCastException.
		Top100Fragment fragment = (Top100Fragment) viewPager.getAdapter().instantiateItem(viewPager,
				viewPager.getCurrentItem());
		fragment.refresh();
	}

	@Override
	public boolean processBack() {
		getMyActivity().showStartPageScreen();
		return true;
	}
}
