/*
 * Keeps a title and a message in the fragment's arguments Bundle and builds an AlertDialog from
 * them, with a single OK button that calls the subclass's onClickOk.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title, a message and an OK button; subclasses decide what OK does.
 */
public abstract class MessageDialog extends DialogFragment {

	public MessageDialog() {
		super();
	}

	/**
	 * Must run before the dialog is shown, because onCreateDialog reads both strings back from the
	 * arguments. Arguments are kept when the fragment is recreated, so the texts survive.
	 */
	public void setArguments(String title, String message) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onClickOk();
					}
				}).create();
	}

	public abstract void onClickOk();
}
