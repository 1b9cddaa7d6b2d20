/*
 * Binds ranking entries to list rows. A null array is swapped for an empty one at construction.
 * getView then reuses or inflates a row and writes the entry's number, name, country and points
 * into four TextViews.
 */
package ro.lanbelia.android.chinesepoker.online.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ro.lanbelia.android.chinesepoker.online.R;

/**
 * Fills one row a ranked user: position, nickname, country and points. A null array (failed
 * request) gives an empty list.
 */
public class AdapterTop100General extends ArrayAdapter<Top100GeneralItem> {
	private final int rowLayout;

	public AdapterTop100General(Context context, int rowLayout, Top100GeneralItem[] items) {
		// With the empty array, getCount is 0, so getView is never asked for a row and the list
		// simply shows nothing.
		super(context, rowLayout, items != null ? items : new Top100GeneralItem[0]);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		Top100GeneralItem item = getItem(position);
		((TextView) row.findViewById(R.id.top100_no)).setText(String.valueOf(item.no));
		((TextView) row.findViewById(R.id.top100_nickname)).setText(item.username);
		((TextView) row.findViewById(R.id.top100_country)).setText(item.country);
		((TextView) row.findViewById(R.id.top100_points)).setText(String.valueOf(item.points));
		return row;
	}
}
