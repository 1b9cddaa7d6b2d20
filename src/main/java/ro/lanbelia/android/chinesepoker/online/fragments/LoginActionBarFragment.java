package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

/**
 * Action bar for the login screen: the icon and the app's name, no buttons while nobody is logged in.
 */
public class LoginActionBarFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_action_bar_fragment, container, false);
    }

    /**
     * Events are ignored: the bar has no listeners and no state to update.
     */
    @Override
    public void processEvent(BaseEvent event) {
    }
}
