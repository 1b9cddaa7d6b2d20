package ro.lanbelia.android.chinesepoker.online.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message dialog that asks a question, with OK and Cancel buttons.
 */
public abstract class QuestionDialog extends MessageDialog {

	public QuestionDialog(String title, String message) {
		super();
		setArguments(title, message);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The parent builds the alert with its title, message and OK button, returning
		// AlertDialog.Builder.create()'s result. That makes the cast hold, and Cancel is added to
		// the same dialog.
		AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onClickCancel();
					}
				});
		return dialog;
	}

	public abstract void onClickCancel();
}
