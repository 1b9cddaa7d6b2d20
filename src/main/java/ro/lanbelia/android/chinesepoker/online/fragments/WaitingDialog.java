/*
 * Keeps its message in the fragment's arguments Bundle and shows it in an indeterminate
 * ProgressDialog.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a message with a spinning wheel while the app waits for the server.
 */
public class WaitingDialog extends DialogFragment {

	public static WaitingDialog newInstance(String message) {
		WaitingDialog dialog = new WaitingDialog();
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * Protected so that ExitWaitingDialog's factory can reuse it. Because the message lives in the
	 * arguments, onCreateDialog still finds it after the fragment is recreated.
	 */
	protected void setMessage(String message) {
		Bundle args = new Bundle();
		args.putString("message", message);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("message"));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
