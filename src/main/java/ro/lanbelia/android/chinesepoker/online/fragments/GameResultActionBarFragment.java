/*
 * Action bar for the result screen: it shows the room name, Exit sends a leave-room request, and
 * Ready sends an empty "ready" extension request. Ready starts hidden and is shown through
 * setReadyVisible.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.SFSObject;

import ro.lanbelia.android.chinesepoker.online.R;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class GameResultActionBarFragment extends BaseFragment {
	
	@InjectView(R.id.exit)
	private View exit;
	@InjectView(R.id.ready)
	private View ready;
	
	@Override
	public View createView(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.game_result_action_bar_fragment, container, false);

		TextView tw = (TextView)view.findViewById(R.id.name);
		tw.setText(getMyActivity().getLastJoinRoomName());
		
		return view;
	}

	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMyActivity().sendLeaveRoom();
			}
		});
		
		ready.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SFSObject sfsObject = new SFSObject();
				if (getMyActivity() == null) {
					return;
				} else {
					Fragment fragment = getMyActivity().getActiveFragment();
					// The hint is hidden only when the result screen is the active fragment.
					if (fragment instanceof GameResultFragment) {
						GameResultFragment grFragment = (GameResultFragment)fragment;
						grFragment.hideHint();
					}
					getMyActivity().sendExtensionRequest("ready", sfsObject);
					// The button stays hidden after one tap until setReadyVisible shows it again.
					v.setVisibility(View.INVISIBLE);
					// hint_ready records that the user has used Ready at least once.
					getMyActivity().getPreferences().edit().putBoolean("hint_ready", true).commit();
				}
			}
		});
		setReadyVisible(false);	
	}
		
	public void setReadyVisible(boolean visible) {
		// waitActivity runs first when ready has not been injected yet.
		if (ready == null) {
			waitActivity();
		}
		ready.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);	
	}
	
	@Override
	public void processEvent(BaseEvent event) {
	}
}
