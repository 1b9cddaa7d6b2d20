/*
 * Message dialog whose OK button closes the hosting activity; newInstance passes the title and
 * message through MessageDialog's setArguments.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

public class ExitDialog extends MessageDialog {

    public static ExitDialog newInstance(String title, String message) {
        ExitDialog dialog = new ExitDialog();
        dialog.setArguments(title, message);
        return dialog;
    }

    @Override
    public void onClickOk() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
