/*
 * Shows the player's active bonus progress: consecutive completed days and hands played today.
 * When the view is created, a background task fetches JSON from the script server for the current
 * user, shows a progress bar while it runs, then fills two text views. Any failed request or parse
 * leaves every count at zero rather than raising an error.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.HttpHelper;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class BonusActiveFragment extends BaseFragment {
    @InjectView(R.id.view_data)
    private View viewData;
    @InjectView(R.id.progress_bar)
    private ProgressBar progressBar;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.bonus_active_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads data as soon as the injected views exist, since GetDataTask.onPreExecute toggles
        // viewData and progressBar.
        refresh();
    }

    public void refresh() {
        // Each call starts a new task, so calling it twice quickly runs two requests and the last
        // one to finish writes the screen.
        new GetDataTask().execute(getUrl());
    }

    @Override
    public void processEvent(BaseEvent event) {

    }

    private String getUrl() {
        String url = getMyActivity().getScriptServer();
        return url + "bonusActiveForUser.php?user_id=" + getMyActivity().getSfsClient().getMySelf().getVariable("id").getIntValue();
    }

    /**
     * Plain holder for the parsed response; every field starts at 0, and that is what is shown
     * when the request or parsing fails.
     */
    private class BonusActive {
        private int completed_days = 0;
        private int points_completed_days = 0;
        private int hands_today = 0;

        public BonusActive() {

        }

        public int getCompleted_days() {
            return completed_days;
        }

        public void setCompleted_days(int completed_days) {
            this.completed_days = completed_days;
        }

        public int getPoints_completed_days() {
            return points_completed_days;
        }

        public void setPoints_completed_days(int points_completed_days) {
            this.points_completed_days = points_completed_days;
        }

        public int getHands_today() {
            return hands_today;
        }

        public void setHands_today(int hands_today) {
            this.hands_today = hands_today;
        }
    }

    public void writeData(BonusActive bonus) {
        // Skipped when the fragment has lost its view or activity, so a late result does not touch
        // a destroyed layout.
        if (getView() != null && getMyActivity() != null) {
            TextView txtView = (TextView) getView().findViewById(R.id.txt_active_bonus_fideliy_consecutive_days);
            // The label text comes from resources and the count is appended after a space, for
            // example "<label> 3".
            txtView.setText(getString(R.string.bonus_consecutive_days) + " " + bonus.getCompleted_days());
            txtView = (TextView) getView().findViewById(R.id.txt_active_bonus_fideliy_games_today);
            txtView.setText(getString(R.string.bonus_games_today) + " " + bonus.getHands_today());
        }
    }

    /**
     * Runs the HTTP request off the main thread and switches between the progress bar and the data
     * view around it.
     */
    private class GetDataTask extends AsyncTask<String, Void, BonusActiveFragment.BonusActive> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the old data and shows the spinner before the request starts; onPostExecute
            // reverses this.
            viewData.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected BonusActive doInBackground(String... urls) {
            BonusActiveFragment.BonusActive bonus = new BonusActiveFragment.BonusActive();
            String JsonResponse = HttpHelper.connect(urls[0]);

            // A null response, from a failed connection, skips parsing, so the task returns a
            // BonusActive with all zeros.
            if (JsonResponse != null) {
                try {
                    JSONObject jObject = new JSONObject(JsonResponse);

                    // All three values are read before any setter runs, so if one key is missing
                    // getInt throws and none of the fields are set; for example a response lacking
                    // "hands_today" shows 0 days and 0 hands even if "completed_days" was present.
                    int completed_days = jObject.getInt("completed_days");
                    int points_completed_days = jObject.getInt("points_completed_days");
                    int hands_today = jObject.getInt("hands_today");

                    bonus.setHands_today(hands_today);
                    bonus.setCompleted_days(completed_days);
                    bonus.setPoints_completed_days(points_completed_days);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return bonus;
        }

        @Override
        protected void onPostExecute(BonusActiveFragment.BonusActive v) {
            super.onPostExecute(v);
            // The task can finish after the user has left the screen; this guard keeps it from
            // touching views that no longer belong to an attached fragment.
            if (getActivity() != null && getView() != null) {
                viewData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                writeData(v);
            }
        }
    }
}
