/*
 * Home screen after login. refresh fills the nickname, point totals (all, today, week, month) and
 * country labels from the variables of the SmartFox client's own user, then fetches the
 * online-user count on a background task. onViewCreated wires the buttons and menu items to
 * activity screens, external intents and share actions, then calls refresh, which onResume also
 * calls. toggleMenu shows or hides the menu, and the rate button stays hidden while the did_rate
 * preference is true.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crittercism.app.Crittercism;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import ro.lanbelia.android.chinesepoker.online.R;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class StartPageFragment extends BaseFragment {

	@InjectView(R.id.menu)
	private View menu;
	@InjectView(R.id.button_new_game)
	private Button btnNewGame;
	@InjectView(R.id.button_bonus)
	private Button btnBonus;
	@InjectView(R.id.button_top_100)
	private Button btnTop100;
	@InjectView(R.id.button_rate)
	private Button btnRate;
	@InjectView(R.id.lblOnlineUsers)
	private TextView lblOnlineUsers;
	@InjectView(R.id.lblNick)
	private TextView lblNick;
	@InjectView(R.id.lblPoints)
	private TextView lblPoints;
	@InjectView(R.id.lblPointsToday)
	private TextView lblPointsToday;
	@InjectView(R.id.lblPointsWeek)
	private TextView lblPointsWeek;
	@InjectView(R.id.lblPointsMonth)
	private TextView lblPointsMonth;
	@InjectView(R.id.lblCountry)
	private TextView lblCountry;
	@InjectView(R.id.share_facebook)
	private View buttonShareFacebook;
	@InjectView(R.id.share_google)
	private View buttonShareGoogle;

	@InjectView(R.id.menu_tutorial)
	private View menuTutorial;
	@InjectView(R.id.menu_exit)
	private View menuExit;
	@InjectView(R.id.menu_settings)
	private View menuSettings;
	@InjectView(R.id.menu_contact)
	private View menuContact;
	@InjectView(R.id.menu_website)
	private View menuWebsite;

	private long shareTime = 0;
	private static final long minShareTime = 5000;

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * An exception while reading any variable skips the remaining labels and the online-count task
	 * and is only printed; labels already set keep their new text.
	 */
	public void refresh() {
		try {
			lblNick.setText(getMyActivity().getSfsClient().getMySelf().getVariable("nickname").getStringValue());
			lblPoints.setText(""
					+ (getMyActivity().getSfsClient().getMySelf().getVariable("points").getIntValue()));
			lblPointsToday.setText(""
					+ (getMyActivity().getSfsClient().getMySelf().getVariable("points_today").getIntValue()));
			lblPointsWeek.setText(""
					+ (getMyActivity().getSfsClient().getMySelf().getVariable("points_week").getIntValue()));
			lblPointsMonth.setText(""
					+ (getMyActivity().getSfsClient().getMySelf().getVariable("points_month").getIntValue()));
			lblCountry.setText(""
					+ (getMyActivity().getSfsClient().getMySelf().getVariable("country").getStringValue()));

			// Each refresh starts a new task, so the count is fetched again on every resume.
			new GetOnlineUsersTask().execute();

			Crittercism.setUsername(lblNick.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.start_page_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		btnNewGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each of these null checks skips the action when getMyActivity() returns null.
				if (getMyActivity() != null)
					getMyActivity().showGameListScreen();
			}
		});

		btnBonus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getMyActivity() != null)
					getMyActivity().showBonusScreen();
			}
		});

		btnTop100.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getMyActivity() != null)
					getMyActivity().showStatsTop100Screen();
			}
		});

		// The flag is read only when the view is created, so after a click the handler also hides
		// the button directly.
		if (getMyActivity().getPreferences().getBoolean("did_rate", false)) {
			btnRate.setVisibility(View.GONE);
		} else {
			btnRate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getMyActivity().trackPage("Rate Game");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ "ro.lanbelia.android.chinesepoker.online" + "&referrer=utm_source%3Donline"
							+ "%26utm_medium%3Drate"));
					startActivity(intent);
					// The flag is saved as soon as the store intent has been started, whether or
					// not the user actually rates.
					getMyActivity().getPreferences().edit().putBoolean("did_rate", true).commit();
					btnRate.setVisibility(View.GONE);
				}
			});
		}

		menuTutorial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getMyActivity() != null)
					getMyActivity().showTutorialScreen();
			}
		});

		menuExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getMyActivity() != null)
					getMyActivity().finish();
			}
		});

		menuSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getMyActivity() != null)
					getMyActivity().showSettingsScreen();
			}
		});

		menuContact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@chinesepoker.example" });
				email.putExtra(Intent.EXTRA_SUBJECT, "Chinese Poker Online");
				email.setType("plain/text");
				startActivity(Intent.createChooser(email, "Send mail..."));
				// After the chooser is launched the menu is toggled, which hides it if it was
				// open.
				toggleMenu();
			}
		});

		menuWebsite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("https://website.example/about"));
				startActivity(browserIntent);
				toggleMenu();
			}
		});

		buttonShareFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getMyActivity().facebookShare();
			}
		});

		buttonShareGoogle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getMyActivity().marketReview();
			}
		});

		refresh();
	}

	@Override
	public void processEvent(BaseEvent event) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any open dialog is closed whenever an activity result comes back here; the result itself
		// is only logged.
		closeDialogs();
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
		if (requestCode == 0 || requestCode == 1) {
			System.currentTimeMillis();
		}
	}

	/**
	 * Runs on a background thread. Returns 0 with no activity, an empty file, a value of 0 or
	 * less, a line that is not a whole number, or an I/O error.
	 */
	public int getUsersCount() {
		int c = 0;
		try {
			if (getMyActivity() == null) {
				c = 0;
			} else {
				// Only the first line of online_users.txt under the script server address is read.
				// For example, "  42 " gives 42, while "-3" or "abc" leave the count at 0.
				URL url = new URL(getMyActivity().getScriptServer() + "online_users.txt");
				InputStream in = url.openStream();
				BufferedReader bf = new BufferedReader(new InputStreamReader(in));
				String line = bf.readLine();
				bf.close();
				if (line != null) {
					int no = Integer.parseInt(line.trim());
					if (no > 0) {
						c = no;
					}
				}
			}
		} catch (IOException | NumberFormatException e) {
			Log.d("CPO", "getUsersCountException:" + e.getMessage());
		}
		return c;
	}

	public void toggleMenu() {
		// Any state other than VISIBLE, INVISIBLE included, makes the menu visible.
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else {
			menu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs getUsersCount, which does network I/O, off the UI thread and then shows the result in
	 * lblOnlineUsers.
	 */
	private class GetOnlineUsersTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			int usersOnline = getUsersCount();
			Log.d("CPO", "usersOnline:" + usersOnline);

			return usersOnline;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.d("CPO", "result:" + result);
			// The view check skips the update once the fragment's view is gone; a result of 0
			// leaves the label's current text unchanged.
			if (getView() != null && result > 0) {
				lblOnlineUsers.setText(getString(R.string.label_online_users) + " " + result);
			}
		}
	}

}
