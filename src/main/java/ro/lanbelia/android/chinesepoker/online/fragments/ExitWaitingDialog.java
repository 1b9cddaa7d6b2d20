/*
 * A WaitingDialog whose cancel also finishes the hosting activity.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.content.DialogInterface;

/**
 * A waiting dialog whose cancel (back) closes the app.
 */
public class ExitWaitingDialog extends WaitingDialog {

	public static ExitWaitingDialog getInstance(String message) {
		ExitWaitingDialog dialog = new ExitWaitingDialog();
		dialog.setMessage(message);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// getActivity is null once the dialog is detached, leaving nothing to finish.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
