/*
 * Orders cards by suit group and then by value. The array color gives each suit index a weight,
 * and it must cover every suit the cards use.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import java.util.Comparator;

public class SuiteComparator implements Comparator<Card> {

	int[] color;
	
	
	public SuiteComparator(int[] color) {
		this.color = color;
	}


	public int compare(Card c1, Card c2) {
		int r;
		// Within one suit, higher values come first. Across suits, the higher color weight comes
		// first, and equal weights put the higher suit index first.
		if (c1.getSuite() == c2.getSuite()) {
			r = c2.getValue() - c1.getValue(); 
		} else {
			r = color[c2.getSuite()] - color[c1.getSuite()];
			if (r == 0) {
				r = c2.getSuite() - c1.getSuite();
			}
		}
		return r;
	}

}
