/*
 * Action bar for the play screen: it shows the joined room's name and forwards Ready and Surrender
 * taps to the active GamePlayFragment, reporting through trackError when the active fragment is
 * something else. Ready starts hidden, and GamePlayFragment.setPlayEnabled turns it on through
 * this fragment's setPlayEnabled.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ro.lanbelia.android.chinesepoker.online.R;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class GamePlayActionBarFragment extends BaseFragment {

		
	@InjectView(R.id.ready) 
	private View ready;
	
	@InjectView(R.id.surrender) 
	private View surrender;
	
	@Override
	public View createView(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.game_action_bar_fragment, container, false);

		TextView tw = (TextView)view.findViewById(R.id.name);
		// The title is the name of the room last asked to join.
		tw.setText(getMyActivity().getLastJoinRoomName());
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ready.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click can arrive after the fragment has left its activity; nothing happens
				// then.
				if (getMyActivity() != null) {
					BaseFragment fragment = getMyActivity().getActiveFragment();
					if (fragment instanceof GamePlayFragment) {
						((GamePlayFragment)fragment).onReadyClicked();
					} else {
						getMyActivity().trackError(GamePlayActionBarFragment.this, "invalid cast");
					}
				}
			}
		});
		
		
		surrender.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getMyActivity() != null) {
					BaseFragment fragment = getMyActivity().getActiveFragment();
					// Checked like Ready: the active fragment may no longer be the play screen.
					if (fragment instanceof GamePlayFragment) {
						((GamePlayFragment)fragment).onSurrenderClicked();
					} else {
						getMyActivity().trackError(GamePlayActionBarFragment.this, "invalid cast");
					}
				}
			}
		});
			
			
		// Ready stays hidden until the game enables play.
		setPlayEnabled(false);
	}

	/**
	 * Ignores every server event.
	 */
	@Override
	public void processEvent(BaseEvent event) {
		
	}

	/**
	 * Posts the change through runOnUiThread so it can be called from other threads; before view
	 * injection ready is null and the call does nothing.
	 */
	public void setPlayEnabled(final boolean enabled) {
		
		if(ready != null) {
			getMyActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ready.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
				}
			});
		}
	}
	
}
