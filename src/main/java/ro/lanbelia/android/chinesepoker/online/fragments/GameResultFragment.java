/*
 * Shows the end-of-round results for up to four players and keeps a countdown label running until
 * the server moves the app on. newInstance packs the players, a pairwise result matrix and whether
 * the local user played into the arguments bundle. onViewCreated reads them back and fills one
 * fixed layout slot per player index with card images, hand names and per-opponent scores, each
 * tinted with that player's colour. processEvent switches screens on server extension responses,
 * or sets the shared timeText and t0 fields that a background TimerThread redraws once a second
 * through updateTimer. The timer starts with the first waiting or next-game command and stops in
 * onDestroyView.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.ualberta.cs.poker.Card;
import ca.ualberta.cs.poker.Hand;
import ca.ualberta.cs.poker.HandEvaluator;

import com.smartfoxserver.v2.entities.data.SFSObject;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.Player;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.User;

public class GameResultFragment extends BaseFragment {

	@InjectView(R.id.player1)
	private View player1;

	@InjectView(R.id.player2)
	private View player2;

	@InjectView(R.id.player3)
	private View player3;

	@InjectView(R.id.player4)
	private View player4;

	@InjectView(R.id.time)
	private TextView tvTime;

	@InjectView(R.id.games)
	private TextView tvGamesPlayed;

	@InjectView(R.id.points)
	private TextView tvPoints;

	@InjectView(R.id.chips)
	private ImageView imgChips;

	@InjectView(R.id.text_hint)
	private View hintView;

	/**
	 * Text colours by seat 0..3. They must be loaded before any initPlayer call, which tints a
	 * name and total with colors[index] and each opponent's score with colors[j], so a score
	 * appears in its opponent's colour.
	 */
	private int colors[] = new int[4];

	/**
	 * The results matrix is read as results[i][j], the points player i scored against player j. It
	 * needs a row and a column for every player, and the diagonal is never read.
	 */
	public static GameResultFragment newInstance(Player[] all_players, Integer[][] results, boolean iPlayed) {
		GameResultFragment f = new GameResultFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("players", all_players);
		bundle.putSerializable("results", results);
		bundle.putBoolean("iPlayed", iPlayed);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_result_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		colors[0] = getResources().getColor(R.color.p1);
		colors[1] = getResources().getColor(R.color.p2);
		colors[2] = getResources().getColor(R.color.p3);
		colors[3] = getResources().getColor(R.color.p4);

		Player[] all_players = (Player[]) getArguments().getSerializable("players");
		Integer[][] all_results = (Integer[][]) getArguments().getSerializable("results");

		// Every slot starts hidden, so seats beyond all_players.length stay hidden, and initPlayer
		// reveals only the slots it fills.
		player1.setVisibility(View.INVISIBLE);
		player2.setVisibility(View.INVISIBLE);
		player3.setVisibility(View.INVISIBLE);
		player4.setVisibility(View.INVISIBLE);
		imgChips.setVisibility(View.INVISIBLE);
		
		if (all_players != null)
		{
			// each player index has its own fixed layout slot
			if (all_players.length > 0) {
				initPlayer(all_players, all_results, 0, player1);
				imgChips.setVisibility(View.VISIBLE);
			}
			if (all_players.length > 1)
				initPlayer(all_players, all_results, 1, player2);
	
			if (all_players.length > 2)
				initPlayer(all_players, all_results, 2, player3);
	
			if (all_players.length > 3)
				initPlayer(all_players, all_results, 3, player4);
		}
		
		// When the local user played, player 0 is taken as that user and fills the summary, e.g.
		// the points label plus " 12 = 3" for score 12 and 3 chips. Otherwise the summary is
		// hidden and the time label shows the waiting text.
		if (getArguments().getBoolean("iPlayed")) {
			tvPoints.setText(getString(R.string.points) + " " + all_players[0].getScore() + " = "
					+ all_players[0].getChips());
			tvGamesPlayed.setText(getString(R.string.games_played) + " " + all_players[0].getGames());
		} else {
			tvPoints.setVisibility(View.INVISIBLE);
			tvGamesPlayed.setVisibility(View.INVISIBLE);
			tvTime.setText(R.string.waiting_players);
		}

		// The hint starts hidden. The next_game handler shows it while the hint_ready preference
		// is false, and tapping it hides it again.
		hintView.setVisibility(View.GONE);
		hintView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hintView.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * Fills one player slot. Card positions are 1-based: the front row holds 3 cards, and the
	 * middle and back rows hold 5 each.
	 */
	private void initPlayer(Player[] all_players, Integer[][] all_results, int index, View player)
	{
		Player player_i = all_players[index];
		player.setVisibility(View.VISIBLE);
		
		// CARDS
		initCardImage((ImageView) player.findViewById(R.id.card_front).findViewById(R.id.card_1), player_i.getFrontHand().getCard(1));
		initCardImage((ImageView) player.findViewById(R.id.card_front).findViewById(R.id.card_2), player_i.getFrontHand().getCard(2));
		initCardImage((ImageView) player.findViewById(R.id.card_front).findViewById(R.id.card_3), player_i.getFrontHand().getCard(3));

		initCardImage((ImageView) player.findViewById(R.id.card_middle).findViewById(R.id.card_1), player_i.getMiddleHand()
				.getCard(1));
		initCardImage((ImageView) player.findViewById(R.id.card_middle).findViewById(R.id.card_2), player_i.getMiddleHand()
				.getCard(2));
		initCardImage((ImageView) player.findViewById(R.id.card_middle).findViewById(R.id.card_3), player_i.getMiddleHand()
				.getCard(3));
		initCardImage((ImageView) player.findViewById(R.id.card_middle).findViewById(R.id.card_4), player_i.getMiddleHand()
				.getCard(4));
		initCardImage((ImageView) player.findViewById(R.id.card_middle).findViewById(R.id.card_5), player_i.getMiddleHand()
				.getCard(5));

		initCardImage((ImageView) player.findViewById(R.id.card_back).findViewById(R.id.card_1), player_i.getBackHand().getCard(1));
		initCardImage((ImageView) player.findViewById(R.id.card_back).findViewById(R.id.card_2), player_i.getBackHand().getCard(2));
		initCardImage((ImageView) player.findViewById(R.id.card_back).findViewById(R.id.card_3), player_i.getBackHand().getCard(3));
		initCardImage((ImageView) player.findViewById(R.id.card_back).findViewById(R.id.card_4), player_i.getBackHand().getCard(4));
		initCardImage((ImageView) player.findViewById(R.id.card_back).findViewById(R.id.card_5), player_i.getBackHand().getCard(5));

		// header names
		String natString[] = new String[3];
		if (player_i.getNaturals() > 0) {
			switch (player_i.getNaturals()) {
			case 1:
				natString[0] = "13";
				natString[1] = "Colors";
				break;
			case 2:
				natString[0] = "";
				natString[1] = "Dragon";
				break;
			case 3:
				natString[0] = "12";
				natString[1] = "Colors";
				break;
			case 4:
				natString[0] = "3-of-a-kind";
				natString[1] = "and 5 pairs";
				break;
			case 5:
				natString[0] = "3";
				natString[1] = "Straights";
				break;
			case 6:
				natString[0] = "3";
				natString[1] = "Flushes";
				break;
			case 7:
				natString[0] = "6";
				natString[1] = "Pairs";
				break;
			case 8:
				natString[0] = "";
				natString[1] = "no face card";
				break;
			}

			natString[2] = "NATURAL HAND";
		}
		
		setHandName((TextView) player.findViewById(R.id.card_front).findViewById(R.id.card_name), player_i.getFrontHand(),
				player_i.isSurrender(), player_i.isMisSet(), player_i.isBonusFront(), player_i.getNaturals(), natString, 0);
		setHandName((TextView) player.findViewById(R.id.card_middle).findViewById(R.id.card_name), player_i.getMiddleHand(),
				player_i.isSurrender(), player_i.isMisSet(), player_i.isBonusMiddle(), player_i.getNaturals(), natString, 1);
		setHandName((TextView) player.findViewById(R.id.card_back).findViewById(R.id.card_name), player_i.getBackHand(),
				player_i.isSurrender(), player_i.isMisSet(), player_i.isBonusBack(), player_i.getNaturals(), natString, 2);
		
		// SCORES
		((TextView) player.findViewById(R.id.name)).setText(player_i.getName());
		((TextView) player.findViewById(R.id.name)).setTextColor(colors[index]);
		
		// Opponent score views are filled in opponent-index order, skipping the player's own
		// index. For index 1 of 4 players, score_p1 gets results[1][0] in colors[0], score_p2 gets
		// results[1][2] and score_p3 gets results[1][3].
		TextView scores[] = new TextView[] {(TextView) player.findViewById(R.id.score_p1), (TextView) player.findViewById(R.id.score_p2), (TextView) player.findViewById(R.id.score_p3)};
		
		int k = 0;
		int total = 0;
		for (int j = 0; j < all_players.length; ++j)
		{
			if (index != j) {
				scores[k].setVisibility(View.VISIBLE);
				scores[k].setText(formatScore(all_results[index][j].intValue()));
				scores[k].setTextColor(colors[j]);
				k++;
				total += all_results[index][j].intValue();
			}
		}
		
		((TextView) player.findViewById(R.id.score_t)).setText(formatScore(player_i.getScore()));
		// Leftover score views are hidden when there are fewer than four players. With 2 players,
		// k ends at 1, so score_p2 and score_p3 are hidden.
		for (int j = k; j < 3; ++j)
			scores[j].setVisibility(View.INVISIBLE);
		((TextView) player.findViewById(R.id.score_t)).setTextColor(colors[index]);
	}

	/**
	 * Picks the bar and text by precedence. A null hand gives a green bar with no text; mis-set
	 * and then surrender keep the red bar; bonus and then natural get light green; anything else
	 * shows the evaluator's hand name on green. A mis-set hand therefore reads "mis-set" even when
	 * it is also bonus or natural.
	 */
	private void setHandName(TextView name, Hand hand, boolean surrender, boolean isMisSet, boolean isBonus,
			int naturals, String[] natString, int type) {

		int resId = R.drawable.game_result_bar_red;
		String nameString = "";
		if (hand == null) {
			// N/A
			resId = R.drawable.game_result_bar_green;
		} else if (isMisSet)
			nameString = "mis-set";
		else if (surrender)
			nameString = "surrender";
		else if (isBonus) {
			nameString = "BONUS";
			resId = R.drawable.game_result_bar_green_light;
		} else if (naturals > 0) {
			nameString = natString[type];
			resId = R.drawable.game_result_bar_green_light;
		} else {
			nameString = HandEvaluator.nameHand(hand);
			resId = R.drawable.game_result_bar_green;
		}

		name.setBackgroundResource(resId);
		name.setText(nameString);
		name.setGravity(Gravity.CENTER);
	}

	/**
	 * Gives positive scores an explicit plus and leaves others as is: 5 becomes "+5", 0 becomes
	 * "0" and -3 becomes "-3".
	 */
	private String formatScore(int score) {
		if (score > 0)
			return "+" + score;
		else
			return "" + score;
	}

	/**
	 * Method which sets card images
	 * 
	 * @param img
	 *            - reference to ImageView
	 * @param card
	 *            - Card entity
	 */
	private void initCardImage(ImageView img, Card card) {
		// The drawable is looked up by name at run time. Prefs are passed as null once the
		// activity is gone, which gives the default name settings.
		String img_resource = cardImageName(getMyActivity() != null ? getMyActivity().getPreferences() : null, card);

		int nr_cart = getResources().getIdentifier(img_resource, "drawable",
				"ro.lanbelia.android.chinesepoker.online");

		// getIdentifier returns 0 when no drawable has that name, so the card_bb image is used
		// instead.
		if (nr_cart == 0)
			nr_cart = R.drawable.card_bb;

		img.setImageResource(nr_cart);
	}

	/**
	 * The card's drawable name by the 10-display and card-colour settings; null prefs give the
	 * defaults. The card table (CPView) draws its cards by the same names.
	 */
	public static String cardImageName(SharedPreferences prefs, Card card) {
		// Builds "card_" plus the lower-cased card text, or "card_bb" for a null card. Then the
		// first "t" is replaced by the ten-display setting (default "10"), so a name containing
		// "t" turns that letter into, for example, "10".
		String img_resource = "card_";
		String display10 = "10";
		if (prefs != null)
			display10 = prefs.getString("settings_display_ten", "10").toLowerCase();
		if (card != null)
			img_resource += card.toString().toLowerCase();
		else
			img_resource += "bb";
		img_resource = img_resource.replaceFirst("t", display10);

		String suitType = "4";

		if (prefs != null)
			suitType = prefs.getString("settings_cards_type", "4");

		// The "_2" suffix is added only for a non-null card whose suit index is below 2, and only
		// while settings_cards_type is "2". The default "4" never adds it.
		if ((card != null) && (card.getSuit() < 2) && (suitType.equals("2")))
			img_resource += "_2";
		return img_resource;
	}

	/**
	 * At most one timer per view: a new one is started only while this is null, and onDestroyView
	 * clears it.
	 */
	private TimerThread timer;
	private String timeText;
	/**
	 * Countdown deadline in epoch milliseconds, where 0 means no countdown. It is written on the
	 * event thread and read on the UI thread together with timeText.
	 */
	private long t0 = 0;

	@Override
	public void onDestroyView() {
		// Setting finished lets the loop exit after its current sleep. Clearing the field allows a
		// later event to start a fresh thread.
		if (timer != null)
			timer.finished = true;
		timer = null;
		super.onDestroyView();
	}

	/**
	 * Redraws the time label about once a second until finished is set. The flag is volatile so
	 * the loop sees the write made from onDestroyView.
	 */
	class TimerThread extends Thread {
		public volatile boolean finished = false;

		@Override
		public void run() {
			while (!finished) {
				updateTimer();
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void processEvent(BaseEvent event) {
		waitActivity();
		if (getMyActivity() != null) {
			if (event.getType().equalsIgnoreCase("extensionResponse")) {
				String cmd = (String) event.getArguments().get("cmd");
				debug("Extension Response command=" + cmd);

				final SFSObject responseParams = (SFSObject) event.getArguments().get("params");
				// "results" and "cards" hand the response over to the activity's result and play
				// screens.
				if (cmd.equalsIgnoreCase("results")) {
					getMyActivity().showGameResultScreen(responseParams);
				} else if (cmd.equalsIgnoreCase("cards")) {
					String cards = responseParams.getUtfString("cards");
					long timeLeft = responseParams.getLong("timeLeft");
					getMyActivity().showGamePlayScreen(cards, timeLeft);
				} else if (cmd.equalsIgnoreCase("next_game")) {
					// The deadline is now plus timeLeft, so 15000 ms left makes the label count
					// from 15s toward 0s.
					final long timeLeft = responseParams.getLong("timeLeft");
					t0 = System.currentTimeMillis() + timeLeft;
					timeText = getString(R.string.dealing_cards);
					if (timer == null) {
						timer = new TimerThread();
						timer.start();
					}
					// View changes are posted to the UI thread. The ready button appears only if
					// the active action bar is the result bar, and the hint appears only while it
					// has not been acknowledged.
					getMyActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ((getMyActivity() != null)
									&& (getMyActivity().getActiveActionBarFragment() instanceof GameResultActionBarFragment)) {
								((GameResultActionBarFragment) getMyActivity().getActiveActionBarFragment()).setReadyVisible(true);
								if (!getMyActivity().getPreferences().getBoolean("hint_ready", false))
										hintView.setVisibility(View.VISIBLE);
							}
						}
					});
				} else if (cmd.equalsIgnoreCase("waiting")) {
					// t0 = 0 makes updateTimer show only the text, with no seconds.
					t0 = 0;
					timeText = getString(R.string.waiting_players);
					if (timer == null) {
						timer = new TimerThread();
						timer.start();
					}
				} else if (cmd.equalsIgnoreCase("waiting_game")) {
					final long timeLeft = responseParams.getLong("timeLeft");
					t0 = System.currentTimeMillis() + timeLeft;
					timeText = getString(R.string.next_game);
					if (timer == null) {
						timer = new TimerThread();
						timer.start();
					}
				}

			} else if (event.getType().equalsIgnoreCase("userExitRoom")) {
				User exitUser = (User) event.getArguments().get("user");
				// Only the local user's exit leads back to the game list; other users leaving are
				// ignored here.
				if (exitUser.isItMe()) {
					getMyActivity().showGameListScreen();
				}
			}
		}
	}

	/**
	 * Remaining seconds are (t0 - now) / 1000 with integer division, floored at 0: 2500 ms left
	 * shows "2s", and a passed deadline shows "0s". Nothing is written until both the label and
	 * the text exist.
	 */
	public void updateTimer() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if ((tvTime != null) && (timeText != null))
					tvTime.setText(timeText + " " + ((t0 > 0) ? (Math.max(0,  ((t0 - System.currentTimeMillis()) / 1000)) + "s") : ""));
			}});
	}

	@Override
	public boolean processBack() {
		// Asks the server to leave the room and reports the back press as handled. The move to the
		// game list is left to the userExitRoom handling above.
		getMyActivity().sendLeaveRoom();
		return true;
	}

	public void hideHint() {
		hintView.setVisibility(View.GONE);
	}
}
