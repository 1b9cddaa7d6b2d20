/*
 * Lets the user pick one of the device's account names and log in with it, then routes by the
 * server's answer. createView fills a spinner with the account names, or with a single fixed entry
 * when none are found. The login button stores the choice in email, shows a waiting dialog and
 * calls the activity's login. processEvent closes the dialogs on login or loginError and moves to
 * the first authenticated screen, the register screen or a server-full dialog.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import ro.lanbelia.android.chinesepoker.online.R;

import sfs2x.client.core.BaseEvent;

public class LoginFragment extends BaseFragment {

	String email;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment, container, false);
		final Spinner spnEmail = (Spinner) view.findViewById(R.id.spnEmail);
		ArrayList<String> accList = new ArrayList<String>(2);
		// In the layout editor preview no account lookup runs, so the list stays empty.
		if (!view.isInEditMode()) {
			AccountManager am = AccountManager.get(getActivity());
			Account[] accounts = am.getAccountsByType("com.google");
			if ((accounts != null) && (accounts.length > 0)) {
				for (Account a : accounts)
					accList.add(a.name);
			} else
				accList.add("test@test.com");
		}

		ArrayAdapter<String> accountsAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, accList);
		accountsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnEmail.setAdapter(accountsAdapter);
		// Preselects the first entry so the button reads it without the user touching the spinner.
		spnEmail.setSelection(0);

		final Button btnLogin = (Button) view.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = (String) spnEmail.getSelectedItem();
				ExitWaitingDialog dlg = ExitWaitingDialog.getInstance(getString(R.string.loging_in));
				dlg.show(getFragmentManager(), "dialog");
				getMyActivity().login(email);
			}

		});

		return view;
	}

	@Override
	public void processEvent(final BaseEvent event) {
		if (event.getType().equalsIgnoreCase("login")) {
			waitActivity();
			// Dialog and screen changes run on the UI thread.
			getMyActivity().runOnUiThread(new Runnable() {
				public void run() {
					closeDialogs();
					getMyActivity().showFirstScreenAfterAuthentication();
				}
			});
		} else if (event.getType().equalsIgnoreCase("loginError")) {
			waitActivity();
			getMyActivity().runOnUiThread(new Runnable() {
				public void run() {
					closeDialogs();
					// error code 5 is reported as a full server
					if (((Short) event.getArguments().get("errorCode")).shortValue() != 5) {
						// Any error code other than 5 is treated as an unregistered account, so a
						// toast is shown and the app moves to the register screen.
						Toast.makeText(getActivity(), getString(R.string.login_error_not_registerd), Toast.LENGTH_LONG)
								.show();
						getMyActivity().showRegisterScreen();
					} else {
						ExitDialog dialog = ExitDialog.newInstance(getString(R.string.error_title),
								getString(R.string.error_server_full));
						dialog.show(getFragmentManager(), "dialog");
					}
				}
			});
		}
	}

}
