/*
 * Registers a new player from an email spinner filled with the device's Google account names, a
 * country list and a nickname field. The Register button checks the nickname, stores email,
 * nickname and country in fields, shows a waiting dialog and starts a guest login. When the LOGIN
 * event arrives, processEvent sends the registration using those stored fields, so a click must
 * come before that event. A register_ok reply moves on to the first authenticated screen; a
 * register_error reply shows a toast and closes the dialogs.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.views.CountryManager;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;

public class RegisterFragment extends BaseFragment {

	/**
	 * Set by the Register click handler and read later in processEvent when the LOGIN event
	 * arrives.
	 */
	private String email;
	private String nickname;
	private String country;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_fragment, container, false);

		final Spinner spnEmail = (Spinner) view.findViewById(R.id.spnEmail);
		ArrayList<String> accountList = new ArrayList<String>(2);
		// Accounts are queried only outside layout edit mode, so in the layout preview the email
		// spinner stays empty.
		if (!view.isInEditMode()) {
			// Load email accounts
			Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
			if (accounts != null && accounts.length > 0) {
				for (Account account : accounts) {
					accountList.add(account.name);

				}
			} else {
				// When no Google accounts are found, one fixed entry is added so the spinner still
				// has an item at position 0.
				accountList.add("test@test.com");
			}
		}
		ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, accountList);

		emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnEmail.setAdapter(emailAdapter);

		spnEmail.setSelection(0);

		// Load countries
		final Spinner spnCountry = (Spinner) view.findViewById(R.id.spnCountry);
		final CountryManager countryManager = CountryManager.getInstance(getActivity().getApplication());
		final ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
				android.R.layout.simple_spinner_item, countryManager.getCountryNames());

		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCountry.setAdapter(countryAdapter);

		// Stays "US" when no telephony service is available.
		String userCountry = "US";
		TelephonyManager teleMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (teleMgr != null) {
			userCountry = teleMgr.getSimCountryIso();
			// Default to US
			if (countryManager.getIndexOfCode(userCountry) < 0)
				userCountry = "US";
		}

		spnCountry.setSelection(countryManager.getIndexOfCode(userCountry));

		final EditText txtNickname = (EditText) view.findViewById(R.id.txtNickname);

		final Button btnRegister = (Button) view.findViewById(R.id.btnRegister);

		btnRegister.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				email = (String) spnEmail.getSelectedItem();
				nickname = txtNickname.getText().toString().trim();

				// The trimmed nickname must be 3 to 15 characters of letters, digits or _ - . ' `
				// ^ |. For example, " Ace_99 " passes as "Ace_99", while "ab" (too short) and "my
				// name" (has a space) fail.
				Pattern p = Pattern.compile("[0-9a-zA-Z_\\-\\.\\'\\`\\^\\|]{3,15}");
				Matcher m = p.matcher(nickname);

				if (!m.matches()) {
					Toast.makeText(getActivity(), "Invalid nickname", Toast.LENGTH_SHORT).show();
				} else {
					// The country is stored only once the nickname is valid, as the code at the
					// selected spinner position.
					country = countryManager.getCodeByIndex(spnCountry.getSelectedItemPosition());

					ExitWaitingDialog dialog = ExitWaitingDialog.getInstance(getString(R.string.registering));
					dialog.show(getFragmentManager(), "dialog");

					getMyActivity().loginGuest();
				}
			}
		});
		return view;
	}

	@Override
	public void processEvent(final BaseEvent event) {
		if (event.getType().equalsIgnoreCase(SFSEvent.LOGIN)) {
			waitActivity();
			// Registration follows the guest login started by the click and uses the email,
			// nickname and country stored there.
			getMyActivity().sendRegister(email, nickname, country);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)) {
			waitActivity();
			String command = (String) event.getArguments().get("cmd");
			if (command.equals("register_error")) {
				final SFSObject data = (SFSObject) event.getArguments().get("params");
				// A reason of 1 is shown as already registered; any other value is shown as
				// nickname already in use.
				final int reason = data.getInt("reason");

				// The toasts and the dialog closing are posted to the activity's UI thread, so
				// they run there whichever thread delivered the event.
				getMyActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (reason == 1) {
							Toast.makeText(getActivity(), getString(R.string.register_error_already_registerd),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), getString(R.string.register_error_nickname_used),
									Toast.LENGTH_LONG).show();
						}
						closeDialogs();
					}
				});

			} else if (command.equals("register_ok")) {
				closeDialogs();
				getMyActivity().showFirstScreenAfterAuthentication();
			}
		}
	}
}
