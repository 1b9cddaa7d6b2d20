/*
 * Action bar for the game list screen with four buttons: filters and refresh act on the
 * GameListFragment found in R.id.content_container, while the home and icon buttons both return to
 * the start page. The fragment ignores server events.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

public class GameListActionBarFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.game_list_action_bar_fragment, container, false);

        view.findViewById(R.id.filters)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up on every click rather than stored, so it reaches whatever
                        // fragment is in the content container at that moment; the cast requires
                        // it to be a GameListFragment.
                        GameListFragment fragment = (GameListFragment)
                                getFragmentManager().findFragmentById(R.id.content_container);
                        fragment.showFiltersDialog();
                    }
                });
        view.findViewById(R.id.refresh)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same lookup as the filters button; the refresh call asks that list to
                        // reload its data.
                        GameListFragment fragment = (GameListFragment)
                                getFragmentManager().findFragmentById(R.id.content_container);
                        fragment.refresh();
                    }
                });
        view.findViewById(R.id.first_page)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMyActivity().showStartPageScreen();
                    }
                });
        // The icon does the same thing as the first-page button, giving two ways back to the start
        // page.
        view.findViewById(R.id.icon_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMyActivity().showStartPageScreen();
                    }
                });
        return view;
    }

    @Override
    public void processEvent(BaseEvent event) {

    }
}
