/*
 * Orders cards by value. An order of 1 puts higher values first and -1 puts lower values first.
 */
package ro.lanbelia.android.chinesepoker.online.views;

import java.util.Comparator;

public class ValueComparator implements Comparator<Card> {
	
	int order;
	
	
	public ValueComparator(int order) {
		this.order = order;
	}


	public int compare(Card c1, Card c2) {
		int r;
		// Equal values always put the higher suit first, whatever the order.
		if (c1.getValue() == c2.getValue()) {
			r = c2.getSuite() - c1.getSuite();
		} else {
			r = order * (c2.getValue() - c1.getValue());
		}
		return r;
	}

}
