/*
 * Public-field holder for an entry's position number no, username, country and points; the empty
 * constructor only sets no to 0.
 */
package ro.lanbelia.android.chinesepoker.online.data;

public class Top100GeneralItem {
	public int no;
	public String username, country;
	public int points;
	
	public Top100GeneralItem() {
		no = 0;
	}
	
	public Top100GeneralItem(int no, String username, String country, int points) {
		this.no = no;
		this.username = username;
		this.country = country;
		this.points = points;
	}
}
