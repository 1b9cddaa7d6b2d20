/*
 * Builds the action bar shown with the top 100 screen and wires its three buttons. Refresh reloads
 * whatever fragment fills the activity's content_container. The menu button toggles the activity's
 * menu, and the icon returns to the start page. Server events need no handling here.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

public class Top100ActionBarFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.top100_action_bar_fragment, container, false);

        view.findViewById(R.id.refresh)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lookup runs at click time and requires a StatsTop100Fragment in the
                        // content container while this bar is shown; any other fragment there
                        // fails the cast.
                        StatsTop100Fragment fragment = (StatsTop100Fragment)
                                getFragmentManager().findFragmentById(R.id.content_container);
                        fragment.refresh();
                    }
                });
        view.findViewById(R.id.menu_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMyActivity().toggleMenu();
                    }
                });
        view.findViewById(R.id.icon_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMyActivity().showStartPageScreen();
                    }
                });
        return view;
    }

    /**
     * Empty: nothing in this bar depends on server events.
     */
    @Override
    public void processEvent(BaseEvent event) {

    }
}
