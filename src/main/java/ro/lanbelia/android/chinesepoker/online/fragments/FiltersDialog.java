/*
 * Dialog for choosing which game tables the list shows, by scoring type, speed, points value and
 * whether full or empty tables appear. Each control is loaded from a boolean in SharedPreferences
 * when the view is created and written back when Save is pressed. After saving, the dialog closes
 * and, if setup linked a GameListFragment, that fragment rereads the filters and refreshes.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.inject.Inject;

import ro.lanbelia.android.chinesepoker.online.R;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class FiltersDialog extends RoboDialogFragment {
    @Inject
    private SharedPreferences preferences;
    /**
     * Set only through setup, which the caller must call before showing the dialog for the save to
     * update the list at once.
     */
    private GameListFragment gameListFragment;
    @InjectView(R.id.btnSave)
    private Button btnSave;
    @InjectView(R.id.check_scoring_16)
    private CheckBox chkScoring16;
    @InjectView(R.id.check_scoring_24)
    private CheckBox chkScoring24;
    @InjectView(R.id.check_speed30)
    private CheckBox chkSpeed30;
    @InjectView(R.id.check_speed60)
    private CheckBox chkSpeed60;
    @InjectView(R.id.check_speed90)
    private CheckBox chkSpeed90;
    @InjectView(R.id.check_speed120)
    private CheckBox chkSpeed120;
    @InjectView(R.id.check_point1)
    private CheckBox chkPoints1;
    @InjectView(R.id.check_point2)
    private CheckBox chkPoints2;
    @InjectView(R.id.check_point5)
    private CheckBox chkPoints5;
    @InjectView(R.id.check_point10)
    private CheckBox chkPoints10;
    @InjectView(R.id.show_full)
    private RadioButton radioShowFull;
    @InjectView(R.id.hide_full)
    private RadioButton radioHideFull;
    @InjectView(R.id.show_empty)
    private RadioButton radioShowEmpty;
    @InjectView(R.id.hide_empty)
    private RadioButton radioHideEmpty;

    public void setup(GameListFragment gameList) {
        this.gameListFragment = gameList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filters, container, false);
        return view;
    }

    @Override
    public void onViewCreated(
            View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each checkbox key defaults to true, so on a fresh install every scoring, speed and
        // points filter starts checked.
        setCheckBox(chkScoring16, "filters_scoring_1-6");
        setCheckBox(chkScoring24, "filters_scoring_2-4");
        setCheckBox(chkSpeed30, "filters_speed_30");
        setCheckBox(chkSpeed60, "filters_speed_60");
        setCheckBox(chkSpeed90, "filters_speed_90");
        setCheckBox(chkSpeed120, "filters_speed_120");
        setCheckBox(chkPoints1, "filters_points_1");
        setCheckBox(chkPoints2, "filters_points_2");
        setCheckBox(chkPoints5, "filters_points_5");
        setCheckBox(chkPoints10, "filters_points_10");
        // Full tables default to shown and empty tables default to hidden, unlike the checkboxes.
        if (preferences.getBoolean("filters_show_full_tables", true)) {
            radioShowFull.setChecked(true);
        } else {
            radioHideFull.setChecked(true);
        }
        if (preferences.getBoolean("filters_show_empty_tables", false)) {
            radioShowEmpty.setChecked(true);
        } else {
            radioHideEmpty.setChecked(true);
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All twelve values go into one editor and are written together by the single
                // commit below.
                SharedPreferences.Editor editor = preferences.edit();
                saveCheckBox(editor, chkScoring16, "filters_scoring_1-6");
                saveCheckBox(editor, chkScoring24, "filters_scoring_2-4");
                saveCheckBox(editor, chkSpeed30, "filters_speed_30");
                saveCheckBox(editor, chkSpeed60, "filters_speed_60");
                saveCheckBox(editor, chkSpeed90, "filters_speed_90");
                saveCheckBox(editor, chkSpeed120, "filters_speed_120");
                saveCheckBox(editor, chkPoints1, "filters_points_1");
                saveCheckBox(editor, chkPoints2, "filters_points_2");
                saveCheckBox(editor, chkPoints5, "filters_points_5");
                saveCheckBox(editor, chkPoints10, "filters_points_10");
                // Only the "show" button of each pair is saved; on the next open, its stored value
                // alone decides whether the show or the hide button is checked.
                saveCheckBox(editor, radioShowFull, "filters_show_full_tables");
                saveCheckBox(editor, radioShowEmpty, "filters_show_empty_tables");

                // commit writes synchronously, so the values are stored before
                // gameListFragment.setFilters reads them below.
                editor.commit();

                dismiss();
                // setup() names the game list to update. A dialog that the system recreated has
                // none; the filters are saved, and a game list reads them when it shows again.
                if (gameListFragment != null) {
                    gameListFragment.setFilters();
                    gameListFragment.refresh();
                }
            }
        });
    }

    /**
     * A key never saved reads as true, so the box is checked; a stored false unchecks it.
     */
    private void setCheckBox(CompoundButton box, String key) {
        if (preferences.getBoolean(key, true)) {
            box.setChecked(true);
        } else {
            box.setChecked(false);
        }
    }

    private void saveCheckBox(SharedPreferences.Editor editor, CompoundButton box, String key) {
        editor.putBoolean(key, box.isChecked());
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the base class builds the dialog, so the dialog it creates has
        // no title bar.
        setStyle(STYLE_NO_TITLE, getTheme());
        return super.onCreateDialog(savedInstanceState);
    }

}
