/*
 * Play screen where the user arranges the 13 dealt cards in CPView and submits them. newInstance
 * packs the hand string and the remaining time into arguments, which createView reads to build the
 * Hand and start CPView. Ready reads the arrangement back into a Player and sends "submit_hand";
 * surrender and naturals send the same command with other fields, each followed by a waiting
 * dialog. A "results" extension response then moves to the result screen.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.ualberta.cs.poker.Card;
import ca.ualberta.cs.poker.Hand;

import com.smartfoxserver.v2.entities.data.SFSObject;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.Player;
import ro.lanbelia.android.chinesepoker.online.views.CPView;
import ro.lanbelia.android.chinesepoker.online.views.SuiteComparator;
import ro.lanbelia.android.chinesepoker.online.views.ValueComparator;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class GamePlayFragment extends BaseFragment {

	private Hand hand;
	private CPView cpView;
	/**
	 * 1 means the next Sort click sorts by value and -1 means by suit; each click flips the sign.
	 */
	private int sortType = 1;
	/**
	 * Set by the Naturals button and read by setNaturals, so setNaturals needs that click to have
	 * happened first.
	 */
	private Player player;
	private @InjectView(R.id.text_hint) View hintView;
	
	public static GamePlayFragment newInstance(String handStr, long timeLeft) {
		GamePlayFragment result = new GamePlayFragment();
		Bundle args = new Bundle();
		args.putString("cards", handStr);
		args.putLong("time", timeLeft);
		result.setArguments(args);
		return result;
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_fragment, container, false);
		cpView = (CPView)view.findViewById(R.id.cpView);
		hand = new Hand(getArguments().getString("cards"));
		sortType  = 1;
		cpView.init(this, hand, getArguments().getLong("time"));

		// alternates between sorting by suit and sorting by value
		view.findViewById(R.id.btnSort).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first click, with sortType still 1, sorts by value.
				if (sortType != 1) {
					int[] color = new int[4];
					// Counts the cards of each suit over card indices 1 to 13, using getSuit as an
					// index into 4 slots; SuiteComparator receives these counts.
					for (int i =0; i<13; i++) {
						Card c = hand.getCard(i+1);
						color[c.getSuit()]++;
					}
					cpView.sortStack(new SuiteComparator(color));
				} else {
					cpView.sortStack(new ValueComparator(1));
				}
				sortType *= -1;
			}
		});
		
		view.findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cpView.reset();
			}
		});
		
		view.findViewById(R.id.btnKickers).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cpView.completeHands();
			}
		});
		
		view.findViewById(R.id.btnNaturals).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NaturalsFragmentDialog naturalsDialog = new NaturalsFragmentDialog();
				// Built from the dealt hand as is, not from the CPView arrangement.
				player = new Player();
				player.init(hand);
				naturalsDialog.setup(player, GamePlayFragment.this);
				naturalsDialog.show(getFragmentManager(), "dialog");
			}
		});
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		// The hint starts hidden; setPlayEnabled shows it and tapping it hides it.
		hintView.setVisibility(View.GONE);
		hintView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideHint();
			}
		});
	}
	
	@Override
	public void processEvent(BaseEvent event) {
		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			String command = (String)event.getArguments().get("cmd");
			debug("Extension Response command=" + command);

			SFSObject sfsObject = (SFSObject)event.getArguments().get("params");
			// Only the "results" command is handled; other commands are just logged.
			if (command.equalsIgnoreCase("results")) {
				getMyActivity().showGameResultScreen(sfsObject);
			}
		}
	}

	public void onReadyClicked() {
		hideHint();
		// Storing hint_set keeps setPlayEnabled from showing the hint again.
		getMyActivity().getPreferences().edit().putBoolean("hint_set", true).commit();
		// A fresh Player filled from the cards as placed in CPView.
		Player player = new Player();
		cpView.populatePlayer(player);
		sendResult(false, player.getFrontHand(), player.getMiddleHand(), player.getBackHand());
	}
	
	public void onSurrenderClicked() {
		QuestionDialog surrenderDialog = new QuestionDialog(getString(R.string.surrender), getString(R.string.are_you_sure)) {
			
			@Override
			public void onClickOk() {
				// Surrender sends only the flag, so the hands may be null here.
				sendResult(true, null, null, null);			
			}
			
			@Override
			public void onClickCancel() {
				this.dismiss();
			}
		};
		
		surrenderDialog.show(getFragmentManager(), "dialog");
		
	}
	
	/**
	 * When surrender is false all three hands must be non-null. A waiting dialog follows every
	 * request.
	 */
	public void sendResult(boolean surrender, Hand front, Hand middle, Hand back) {
		SFSObject sfsObject = new SFSObject();
		sfsObject.putBool("surrender", surrender);
		if (!surrender) {
			sfsObject.putUtfString("front", front.toString());
			sfsObject.putUtfString("middle", middle.toString());
			sfsObject.putUtfString("back", back.toString());
		}
		getMyActivity().sendExtensionRequest("submit_hand", sfsObject);
		WaitingDialog waitingDialog = WaitingDialog.newInstance(getString(R.string.dialog_wait_others_finish));
		waitingDialog.show(getFragmentManager(), "dialog");
	}

	public void setPlayEnabled(boolean ready) {
		if(getMyActivity() != null) {
			BaseFragment actionBarFragment = getMyActivity().getActiveActionBarFragment();
			if(actionBarFragment instanceof GamePlayActionBarFragment) {
				((GamePlayActionBarFragment)actionBarFragment).setPlayEnabled(ready);
				// The hint appears only when play is enabled, the action bar is the play one, and
				// hint_set has never been stored.
				if (ready && !getMyActivity().getPreferences().getBoolean("hint_set", false)) {
					hintView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Same "submit_hand" request as sendResult, plus "nat" with the player's naturals count.
	 */
	public void setNaturals() {
		SFSObject sfsObject = new SFSObject();
		sfsObject.putBool("surrender", false);
		sfsObject.putUtfString("front", player.getFrontHand().toString());
		sfsObject.putUtfString("middle", player.getMiddleHand().toString());
		sfsObject.putUtfString("back", player.getBackHand().toString());
		sfsObject.putInt("nat", player.getNaturals());
	
		getMyActivity().sendExtensionRequest("submit_hand", sfsObject);
		WaitingDialog waitingDialog = WaitingDialog.newInstance("Waiting for the other players to finish");
		waitingDialog.show(getFragmentManager(), "dialog");
	}

	public void hideHint() {
		hintView.setVisibility(View.GONE);		
	}
	
	@Override
	public boolean processBack() {
		// Back asks for surrender confirmation and always reports the key as handled.
		onSurrenderClicked();
		return true;
	}	
}
