/*
 * Inflates the start page's action bar and connects its menu button to the fragment that fills the
 * content container at the moment of the click.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

/**
 * Action bar for the start page whose menu button opens and closes the start page's own menu.
 */
public class StartPageActionBarFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_page_action_bar_fragment, container, false);

        view.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lookup is repeated on every click, so the button reaches whichever fragment
				// holds the container at that time.
				Fragment fragment = getFragmentManager().findFragmentById(R.id.content_container);
				// The instanceof check turns a click into a no-op while another screen, or none,
				// fills the container.
				if (fragment instanceof StartPageFragment) {
					((StartPageFragment) fragment).toggleMenu();
				}
			}

        });

        return view;
    }

    @Override
    public void processEvent(BaseEvent event) {
    }

}
