/*
 * Hosts the tutorial as swipeable pages: once the view exists, a `TutorialAdapter` supplies the
 * page fragments to the injected `ViewPager`, and the `CirclePageIndicator` is bound to that pager
 * so its dots follow the current page.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

import ro.lanbelia.android.chinesepoker.online.R;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class TutorialFragment extends BaseFragment {

	@InjectView(R.id.view_pager)
	private ViewPager viewPager;
	
	@InjectView(R.id.pager_indicator)
	private CirclePageIndicator pageIndicator; 
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		TutorialAdapter adapter = new TutorialAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// Must come after `setAdapter`, because the indicator takes its page count from the
		// pager's adapter.
		pageIndicator.setViewPager(viewPager);
	}
	
	@Override
	public void processEvent(BaseEvent event) {
	}

}
