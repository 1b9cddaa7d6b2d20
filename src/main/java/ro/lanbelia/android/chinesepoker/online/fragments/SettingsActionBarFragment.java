/*
 * Inflates the settings action bar and connects its two buttons to the hosting activity; server
 * events are ignored.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

/**
 * Action bar for the settings: the icon returns to the start page and the menu button opens the
 * activity's menu.
 */
public class SettingsActionBarFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout must contain icon_image and menu_button. If either is missing, findViewById
        // returns null and setting its listener throws.
        View view = inflater.inflate(R.layout.settings_action_bar_fragment, container, false);

        view.findViewById(R.id.icon_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getMyActivity is called at click time rather than cached, so the click goes to
				// whatever activity the fragment is attached to then.
				getMyActivity().showStartPageScreen();
			}

        });

        view.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyActivity().toggleMenu();
			}

        });

        return view;
    }

    @Override
    public void processEvent(BaseEvent event) {
    }

}
