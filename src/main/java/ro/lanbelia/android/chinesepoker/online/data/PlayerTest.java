/*
 * Sets only the stack of a fresh player to five pairs plus three sixes and asserts that the
 * pairs-and-trips natural check accepts it.
 */
package ro.lanbelia.android.chinesepoker.online.data;

import android.test.AndroidTestCase;

import ca.ualberta.cs.poker.Hand;

public class PlayerTest extends AndroidTestCase {
	public void testIsNaturalPairsAndTrips()
	{		
		Player p=new Player();
		Hand h=new Hand("Ad As 2d 2s 3d 3s 4d 4s 5d 5s 6d 6s 6c");
		p.setStackHand(h);
		assertTrue(p.isNaturalPairsAndTrips());
	}
	
	public static void main (String [] args)
	{
		
		System.out.println("test");
	}
}
