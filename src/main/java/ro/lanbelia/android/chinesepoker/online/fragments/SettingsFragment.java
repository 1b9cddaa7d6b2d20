/*
 * Edits two preferences through two radio pairs: the card type ("2" or "4") and how ten is shown
 * ("10" or "T"). onViewCreated checks the radios from the activity's shared preferences. Save
 * writes both strings back, clears CardsCache and returns to the start page, while Cancel and Back
 * return without saving.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.views.CardsCache;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class SettingsFragment extends BaseFragment {

	@InjectView(R.id.radio_cards_2)
	private RadioButton radioCards2;
	@InjectView(R.id.radio_cards_4)
	private RadioButton radioCards4;
	@InjectView(R.id.radio_display_t)
	private RadioButton radioDisplayT;
	@InjectView(R.id.radio_display_10)
	private RadioButton radioDisplay10;

	@InjectView(R.id.btnSave)
	private Button btnSave;
	@InjectView(R.id.btnCancel)
	private Button btnCancel;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Any stored card type other than "2", including a missing one (default "4"), checks the
		// four-card radio.
		if (getMyActivity().getPreferences().getString("settings_cards_type", "4").equals("2")) {
			radioCards2.setChecked(true);
		} else {

			radioCards4.setChecked(true);
		}

		// Any value other than "10" checks the T radio; a missing value defaults to "10".
		if (getMyActivity().getPreferences().getString("settings_display_ten", "10").equals("10")) {
			radioDisplay10.setChecked(true);
		} else {
			radioDisplayT.setChecked(true);
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getMyActivity().showStartPageScreen();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveSettings();
				getMyActivity().showStartPageScreen();
			}
		});
	}

	private void saveSettings() {
		SharedPreferences.Editor editor = getMyActivity().getPreferences().edit();

		String displayTen = "10";
		if (radioDisplayT.isChecked())
			displayTen = "T";

		// Unless the four-card radio is checked, "2" is stored.
		String cardsType = "2";
		if (radioCards4.isChecked())
			cardsType = "4";

		editor.putString("settings_display_ten", displayTen);
		editor.putString("settings_cards_type", cardsType);
		editor.commit();

		Toast.makeText(getActivity(), "Settings Saved", Toast.LENGTH_SHORT).show();

		// Clearing comes after commit(), so the cache is emptied only once the new values are
		// stored.
		CardsCache.clear();
	}

	@Override
	public void processEvent(BaseEvent event) {

	}

	@Override
	public boolean processBack() {
		getMyActivity().showStartPageScreen();
		return true;
	}

}
