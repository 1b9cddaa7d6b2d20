/*
 * Action bar for the tutorial screens: tapping either the first-page control or the icon image
 * takes the user back to the start page screen through the hosting activity.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

/**
 * Both click handlers call `getMyActivity()` when tapped, so they rely on the fragment still being
 * attached at that point.
 */
public class TutorialActionBarFragment extends BaseFragment {

    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_action_bar_fragment, container, false);
        
        view.findViewById(R.id.first_page).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyActivity().showStartPageScreen();
			}
        	
        });
        
        view.findViewById(R.id.icon_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyActivity().showStartPageScreen();
			}
        	
        });
        
        return view;
    }

    /**
     * Server events are ignored while the tutorial action bar is shown.
     */
    @Override
    public void processEvent(BaseEvent event) {
    }
    
}
