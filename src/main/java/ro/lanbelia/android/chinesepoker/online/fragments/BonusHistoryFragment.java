/*
 * Lists the player's bonus history in a ListView with a fixed header row. When the view is
 * created, and whenever refresh is called, a background task fetches a JSON array for the current
 * user, turns each entry into a BonusHistoryItem with a localized bonus name, and hands the array
 * to a new AdapterBonusHistory. Either the list or a "no history" view is shown, depending on
 * whether any items arrived.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.AdapterBonusHistory;
import ro.lanbelia.android.chinesepoker.online.data.BonusHistoryItem;
import ro.lanbelia.android.chinesepoker.online.data.HttpHelper;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class BonusHistoryFragment extends BaseFragment {
    private View header;
    @InjectView(R.id.bonusHistoryList)
    private ListView listView;
    @InjectView(R.id.progress_bar)
    private ProgressBar progressBar;
    @InjectView(R.id.no_history)
    private View noHistoryView;

    @Override
    public View createView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.bonus_history_fragment, container, false);
        // Inflated without a parent so it can be added to the list as a header view in
        // onViewCreated.
        header = inflater.inflate(R.layout.bonus_history_listview_item_header, null);
        return view;
    }

    @Override
    public void onViewCreated(
            View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is added before any adapter is set, which ListView requires on older Android
        // versions.
        listView.addHeaderView(header);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        refresh();
    }

    public void refresh() {
        new GetDataTask().execute(getUrl());
    }

    @Override
    public void processEvent(BaseEvent event) {

    }

    private class GetDataTask extends AsyncTask<String, Void, BonusHistoryItem[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            noHistoryView.setVisibility(View.GONE);
        }

        @Override
        protected BonusHistoryItem[] doInBackground(String... urls) {
            // Stays null when the connection fails, which onPostExecute treats the same as an
            // empty history.
            BonusHistoryItem[] values = null;
            String JsonResponse = HttpHelper.connect(urls[0]);

            try {
                if (JsonResponse != null) {
                    JSONArray jArray = new JSONArray(JsonResponse);

                    // Sized from the array length, so each JSON entry fills exactly one slot.
                    values = new BonusHistoryItem[jArray.length()];

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);

                        String date = jObject.getString("date");
                        int type = jObject.getInt("type");
                        int points = jObject.getInt("points");
                        // Runs on the background thread and reads the view's resources; if the
                        // view is already gone the name is an empty string.
                        String name = getBonusNameByType(type);

                        values[i] = new BonusHistoryItem(date, type, name, points);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // One malformed entry discards the whole result, so the screen shows the
                // no-history view instead of a partial list.
                return null;
            }

            return values;
        }

        @Override
        protected void onPostExecute(final BonusHistoryItem[] result) {
            super.onPostExecute(result);
            // Null and zero-length results both show the no-history view; for example a response
            // of "[]" builds an empty array and takes the else branch.
            if (result != null && result.length > 0) listView.setVisibility(View.VISIBLE);
            else noHistoryView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // For a null result the list keeps whatever adapter it had, because populateList does
            // nothing then.
            populateList(result);
        }
    }

    public void populateList(BonusHistoryItem[] values) {
        View view = getView();
        if (view != null) {
            // Looks the list up again from the current view rather than using the injected field.
            ListView listView = (ListView) getView().findViewById(R.id.bonusHistoryList);
            if (values != null) {
                // A new adapter is built on each call, replacing the previous one, so a refresh
                // shows only the newly fetched items.
                AdapterBonusHistory adapter = new AdapterBonusHistory(view.getContext(), R.layout.bonus_history_listview_item_row, values);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private String getUrl() {
        String url = getMyActivity().getScriptServer();
        return url + "bonusHistoryForUser.php?user_id=" + getMyActivity().getSfsClient().getMySelf().getVariable("id").getIntValue();
    }

    /**
     * Maps the server's numeric bonus type to a localized label: type 4 gives the
     * bonus_facebook_share string, type 2 gives an empty string, and any type outside 1 to 6 gives
     * bonus_general. With no view, every type yields an empty string.
     */
    private String getBonusNameByType(int type) {
        String s = "";
        if (getView() != null && getView().getResources() != null) {
            Resources r = getView().getResources();
            switch (type) {
                case 1:
                    s = r.getString(R.string.bonus_fidelity_1);
                    break;
                case 2:
                    break;
                case 3:
                    s = r.getString(R.string.bonus_help_1);
                    break;
                case 4:
                    s = r.getString(R.string.bonus_facebook_share);
                    break;
                case 5:
                    s = r.getString(R.string.bonus_market_comment);
                    break;
                case 6:
                    s = r.getString(R.string.bonus_tap_joy);
                    break;
                default:
                    s = r.getString(R.string.bonus_general);
            }
        }
        return s;
    }
}
