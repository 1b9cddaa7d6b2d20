/*
 * Binds BonusHistoryItem values to list rows: each call reuses the row the list hands back, or
 * inflates the given layout for a new one. It then writes the item's date, name and points into
 * that row's three TextViews.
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
 * Fills one row a bonus: date, name and points.
 */
public class AdapterBonusHistory extends ArrayAdapter<BonusHistoryItem> {
	/**
	 * Inflated for each new row; it must contain the bonus_date, bonus_name and bonus_points
	 * TextViews, or the casts and setText calls in getView fail.
	 */
	private final int rowLayout;

	public AdapterBonusHistory(Context context, int rowLayout, BonusHistoryItem[] items) {
		super(context, rowLayout, items);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		BonusHistoryItem item = getItem(position);
		((TextView) row.findViewById(R.id.bonus_date)).setText(item.date);
		((TextView) row.findViewById(R.id.bonus_name)).setText(item.name);
		((TextView) row.findViewById(R.id.bonus_points)).setText(String.valueOf(item.points));
		return row;
	}
}
