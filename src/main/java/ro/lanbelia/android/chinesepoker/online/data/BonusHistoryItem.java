package ro.lanbelia.android.chinesepoker.online.data;

/**
 * One bonus received: its date, type, the name shown for the type, and its points.
 */
public class BonusHistoryItem {
	public String date;
	/**
	 * The history row shows date, name and points; type is not shown there.
	 */
	public int type;
	public String name;
	public int points;

	public BonusHistoryItem(String date, int type, String name, int points) {
		this.date = date;
		this.type = type;
		this.name = name;
		this.points = points;
	}
}
