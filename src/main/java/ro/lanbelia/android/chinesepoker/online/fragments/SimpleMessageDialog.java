/*
 * A message dialog built from a title and a message, whose OK button only dismisses it;
 * newInstance passes both strings to setArguments.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

public class SimpleMessageDialog extends MessageDialog {

	public SimpleMessageDialog() {
		super();
	}

	public static SimpleMessageDialog newInstance(String title, String message) {
		SimpleMessageDialog dialog = new SimpleMessageDialog();
		dialog.setArguments(title, message);
		return dialog;
	}

	@Override
	public void onClickOk() {
		dismiss();
	}
}
