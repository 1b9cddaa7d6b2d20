/*
 * Hosts a two-page pager for the bonus screens, whose pages come from BonusAdapter built on the
 * child fragment manager. refresh forwards to whichever page is showing, and back returns to the
 * start page.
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

public class BonusFragment extends BaseFragment {
    private BonusAdapter adapter;
    @InjectView(R.id.view_pager)
    private ViewPager viewPager;

    @Override
    public View createView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(
                R.layout.bonus_fragment, container, false);

        return viewFragment;
    }

    @Override
    public void onViewCreated(
            View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the child fragment manager because the pages are fragments nested inside this
        // fragment.
        adapter = new BonusAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void processEvent(BaseEvent event) {

    }

    public void refresh() {
        if (viewPager.getCurrentItem() == 0) {
            // instantiateItem is asked for the fragment at the current position; the casts require
            // page 0 to be a BonusActiveFragment and every other page a BonusHistoryFragment, or a
            // ClassCastException follows.
            BonusActiveFragment fragment = (BonusActiveFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.refresh();
        } else {
            BonusHistoryFragment fragment = (BonusHistoryFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.refresh();
        }
    }

    @Override
    public boolean processBack() {
        // Returns true, unlike the BaseFragment default, so the back press is reported as handled
        // after switching to the start page.
        this.getMyActivity().showStartPageScreen();
        return true;
    }
}
