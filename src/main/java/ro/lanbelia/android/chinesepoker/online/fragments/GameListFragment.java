/*
 * Lists the game rooms the SmartFox client knows about, filtered by on/off switches in
 * SharedPreferences, and lets the user join one. refresh rebuilds the list through getGameRooms,
 * which also stores it in gameRooms so joinRoom can look a room up by name later, then fills the
 * ListView through GameListAdapter and shows the user's nickname and points. A Handler created in
 * onViewCreated reruns refresh every 5 seconds while the fragment is resumed: onResume starts the
 * cycle and onPause removes the pending message. setFilters only writes the filter labels, and the
 * same preference keys drive the filtering in getGameRooms.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.GameRoomData;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;

public class GameListFragment extends BaseFragment {
	/**
	 * The last list built by getGameRooms; it stays null until getGameRooms first completes, and
	 * getGameRoomData and joinRoom read it.
	 */
	private List<GameRoomData> gameRooms;
	@InjectView(R.id.lstRooms) private ListView roomsList;
	@InjectView(R.id.label_no_rooms) private TextView lblNoRooms;
	@InjectView(R.id.lblSpeed) private TextView lblSpeed;
	@InjectView(R.id.lblPoint) private TextView lblPoint;
	@InjectView(R.id.lblScoring) private TextView lblScoring;
	@InjectView(R.id.lblShowFull) private TextView lblShowFullTables;
	@InjectView(R.id.filters) private View filters;
	@InjectView(R.id.lblNick) private TextView lblNick;
	@InjectView(R.id.lblPoints) private TextView lblPoints;
	@Inject private SharedPreferences preferences;
	/**
	 * Created in onViewCreated, so onResume and onPause rely on the view having been created
	 * first; message 0 is the only message it handles.
	 */
	private Handler refreshHandler;	
	
	/**
	 * Holds the fragment only through a WeakReference, so getView returns null once the fragment
	 * has been collected.
	 */
	static class GameListAdapter extends ArrayAdapter<GameRoomData> {
		private int viewResourceId;

		public GameListAdapter(GameListFragment fragment, int textViewResourceId, List<GameRoomData> objects) {
			super(fragment.getActivity(), textViewResourceId, objects);
			this.viewResourceId = textViewResourceId;
			this.fragmentRef = new WeakReference<GameListFragment>(fragment);
		}
		
		private WeakReference<GameListFragment> fragmentRef;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GameListFragment fragment = fragmentRef.get();
			if (fragment == null ) 
				return null;
			View view = convertView;
			// Rows are recycled: a passed convertView is refilled, and a new row is inflated only
			// when none is given.
			if (view == null) {
				LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
				view = inflater.inflate(viewResourceId, parent, false);			
			}
			final GameRoomData data = getItem(position);
			TextView tvName = (TextView)view.findViewById(R.id.lblName);
			tvName.setText(data.getName());
			TextView tvPlayers = (TextView)view.findViewById(R.id.lblPlayers);
			// Shows the count out of a fixed 4 seats, e.g. a room with 3 players gives the players
			// label followed by "3/4".
			tvPlayers.setText(fragment.getString(R.string.players) + " " + data.getPlayersCount() + "/4");
			TextView tvRule = (TextView)view.findViewById(R.id.lblRule);
			tvRule.setText(fragment.getString(R.string.scoring_method) + " " + data.getScoringMethod());
			TextView tvSpeed = (TextView)view.findViewById(R.id.lblSpeed);
			tvSpeed.setText(fragment.getString(R.string.speed) + " " + data.getSpeed() + "s");
			Button btnJoin = (Button)view.findViewById(R.id.button_join);
			TextView tvPoints = (TextView)view.findViewById(R.id.lblPoints);
			tvPoints.setText(fragment.getString(R.string.one_point) + data.getPoints());
			
			// A full table of 4 keeps its row but hides Join with INVISIBLE, so the row keeps its
			// layout.
			if (data.getPlayersCount() == 4)
				btnJoin.setVisibility(View.INVISIBLE);
			else
				btnJoin.setVisibility(View.VISIBLE);
			
			// A new listener is set on every bind, so a recycled row's button joins the room it
			// now shows.
			btnJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.joinRoom(data.getName());
				}
			});
			return view;
		}
	}	
	
	
	/**
	 * Runs on the UI thread, called from onViewCreated, onResume and the refresh Handler.
	 */
	public void refresh() {
		try {
			List<GameRoomData> games = getGameRooms();
			// With no rooms only visibility changes; the adapter keeps whatever it last held.
			if (games.size()>0) {
				roomsList.setVisibility(View.VISIBLE);
				lblNoRooms.setVisibility(View.INVISIBLE);
				// The first non-empty refresh creates the adapter; later ones refill it in place
				// so the ListView keeps the same adapter.
				if (roomsList.getAdapter() != null) {
					GameListAdapter adapter = ((GameListAdapter) roomsList.getAdapter());
					adapter.clear();
					for (GameRoomData data : games) {
						adapter.add(data);
					}
					adapter.notifyDataSetChanged();
				} else {
					roomsList.setAdapter(new GameListAdapter(this, R.layout.game_room_entry, games));
				}
			} else {
				roomsList.setVisibility(View.INVISIBLE);
				lblNoRooms.setVisibility(View.VISIBLE);
			}
			
			// Any exception here or in the list rebuild is caught below, so a failed refresh
			// leaves the screen as far as it got, and the 5-second timer keeps going.
			lblNick.setText(getMyActivity().getSfsClient().getMySelf().getVariable("nickname").getStringValue());
			lblPoints.setText("" + getMyActivity().getSfsClient().getMySelf().getVariable("points").getIntValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds comma-separated labels of the enabled values, each key defaulting to true. Example:
	 * with only 30 and 90 enabled the text is "30, 90, ", and cutting the last two characters
	 * leaves "30, 90"; with none enabled the label gets an empty string.
	 */
	public void setFilters() {
		String speed = "";
		if (preferences.getBoolean("filters_speed_30", true))
			speed += "30, ";
		if (preferences.getBoolean("filters_speed_60", true))
			speed += "60, ";
		if (preferences.getBoolean("filters_speed_90", true))
			speed += "90, ";
		if (preferences.getBoolean("filters_speed_120", true))
			speed += "120, ";
		if (speed.length() > 0)
			speed = speed.substring(0, speed.length() - 2);
		lblSpeed.setText(getString(R.string.filters_label_speed, speed));

		String scoring = "";
		if (preferences.getBoolean("filters_scoring_2-4", true))
			scoring += "2-4, ";
		if (preferences.getBoolean("filters_scoring_1-6", true))
			scoring += "1-6, ";		
		if (scoring.length() > 0)
			scoring = scoring.substring(0, scoring.length() - 2);
		lblScoring.setText(getString(R.string.filters_label_scoring, scoring));
		
		String points = "";
		if (preferences.getBoolean("filters_points_1", true))
			points += "1, ";
		if (preferences.getBoolean("filters_points_2", true))
			points += "2, ";
		if (preferences.getBoolean("filters_points_5", true))
			points += "5, ";
		if (preferences.getBoolean("filters_points_10", true))
			points += "10, ";
		if (points.length() > 0)
			points = points.substring(0, points.length() - 2);
		lblPoint.setText(getString(R.string.filters_label_point, points));
		
		// Shows yes unless the full-tables switch is explicitly off.
		int showFull = R.string.no;
		if (preferences.getBoolean("filters_show_full_tables", true))
			showFull = R.string.yes;
		lblShowFullTables.setText(getString(R.string.filter_show_full_tables, getString(showFull)));
	}

	@Override
	public void onResume() {
		super.onResume();
		setFilters();
		refresh();
		// Starts the 5-second cycle; handleMessage schedules each next message itself, and onPause
		// removes the pending one.
		refreshHandler.sendEmptyMessageDelayed(0, 5000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		refreshHandler.removeMessages(0);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_list_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs before refreshHandler is created; refresh does not use it.
		refresh();

		filters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFiltersDialog();
			}
		});
		
		// One-shot flag from the activity: it is reset to 0 before the filters dialog opens, so
		// the dialog opens this way only once.
		if (getMyActivity().getShowSettings() == 1) {
			getMyActivity().setShowSettings(0);
			FiltersDialog filtersDialog = new FiltersDialog();
			filtersDialog.setup(this);
			filtersDialog.show(getFragmentManager(),"dialog");
		}
		
		
		// The no-argument Handler binds to the looper of the thread running onViewCreated, the
		// main thread, so refresh runs where it may touch views.
		refreshHandler = new Handler() {
	    @Override public void handleMessage(Message msg) {
	        refresh();
	        sendEmptyMessageDelayed(0, 5000);
	    }
		};
	}
	
	public void showFiltersDialog() {
		FiltersDialog filtersDialog = new FiltersDialog();
		filtersDialog.setup(this);
		filtersDialog.show(getFragmentManager(),"dialog");
	}
	
	/**
	 * Linear search by name in the last list from getGameRooms; returns null when no room has that
	 * name.
	 */
	public GameRoomData getGameRoomData(String name) {
		for (GameRoomData grd : gameRooms ) {
			if (grd.getName().equals(name))
				return grd;
		}
		return null;
	}
	
	/**
	 * Replaces gameRooms once the new list is built, so a failed refresh leaves the list that the
	 * rows show. Rooms are kept only if their scoring, speed and points
	 * keys are enabled (a missing key counts as enabled) and, when full tables are hidden, only if
	 * fewer than 4 players are in them.
	 */
	public List<GameRoomData> getGameRooms() {

		List<GameRoomData> rooms = new LinkedList<GameRoomData>();
		// The TreeSet orders rooms by GameRoomData's natural ordering and keeps only one of any
		// rooms that compare equal.
		TreeSet<GameRoomData> sortedRooms = new TreeSet<GameRoomData>();

		// Each room must carry the "rule", "speed" and "points" variables, because the filter keys
		// below are built from their values.
		for (Room r : getMyActivity().getSfsClient().getRoomList()) {
			GameRoomData grData = new GameRoomData();
			grData.setName(r.getName());
			grData.setPlayersCount(r.getUserCount());
			grData.setScoringMethod(r.getVariable("rule").getStringValue());
			grData.setSpeed(r.getVariable("speed").getIntValue());
			grData.setPoints(r.getVariable("points").getIntValue());
			
			// Example: a room with speed 60 and rule "2-4" checks "filters_speed_60" and
			// "filters_scoring_2-4"; a speed with no stored key, such as 45, counts as enabled.
			if (preferences.getBoolean("filters_scoring_" + grData.getScoringMethod(), true) 
					&& preferences.getBoolean("filters_speed_" + grData.getSpeed(), true)
					&& preferences.getBoolean("filters_points_" + grData.getPoints(), true)
					&& (preferences.getBoolean("filters_show_full_tables", true) || grData.getPlayersCount() < 4))
				sortedRooms.add(grData);
		}
		
		rooms.addAll(sortedRooms);
		gameRooms = rooms;
		Log.d(getClass().getSimpleName(), "getGameRooms(): size=" + gameRooms.size());
		return gameRooms;
	}
	
	@Override
	public void processEvent(BaseEvent event) {
		// Join failures arrive as server events; the Toast and closeDialogs are posted through
		// runOnUiThread to run on the UI thread.
		if (event.getType().equalsIgnoreCase("roomJoinError")) {
			getMyActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(), getString(R.string.joining_room_error_full), Toast.LENGTH_LONG).show();
					closeDialogs();
				}
			});
		} else if(event.getType().equalsIgnoreCase("roomJoin")) {
			// A successful join moves to the result screen with no result data.
			getMyActivity().showGameResultScreen(null);
		}
	}

	/**
	 * Rooms worth more than 1 point require 1000 chips per point. Example: a 5-point room needs
	 * 5000, so a user with 3000 points gets the error dialog quoting 5000, while 1-point rooms
	 * skip the check. The name must be in gameRooms, otherwise roomData is null.
	 */
	public void joinRoom(String name) {
		GameRoomData roomData = getGameRoomData(name);
		if (roomData.getPoints() > 1 && roomData.getPoints() * 1000 > getMyActivity().getSfsClient().getMySelf().getVariable("points").getIntValue()) {
			SimpleMessageDialog dialog = SimpleMessageDialog.newInstance("Error", getString(R.string.dialog_not_enough_chips, roomData.getPoints() * 1000));
			dialog.show(getFragmentManager(), "dialog");
		} else {
			WaitingDialog joiningDialog = WaitingDialog.newInstance(getString(R.string.joining_room));
			joiningDialog.show(getFragmentManager(), "dialog");
			// The answer arrives later in processEvent as roomJoin or roomJoinError.
			getMyActivity().sendJoinRoom(name);
		}
	}
	
	@Override
	public boolean processBack() {
		// Back always returns to the start page and reports the key as handled.
		getMyActivity().showStartPageScreen();
		return true;
	}
}
