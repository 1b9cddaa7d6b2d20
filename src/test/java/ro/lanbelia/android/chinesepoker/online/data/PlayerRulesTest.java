package ro.lanbelia.android.chinesepoker.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import ca.ualberta.cs.poker.Hand;
import ca.ualberta.cs.poker.HandEvaluator;

/** The rules in Player: mis-set, naturals and their layouts, surrender. */
public class PlayerRulesTest {

	/** Per natural code 1 to 8: isNatural* name, setNaturalHands* name, a held natural, a near miss. */
	private static final String[][] NATURALS = {
			{"13Colors", "13Colors", "2h 3h 4h 5h 6h 7h 8h 9h Th Jh Qh Kh Ah", "2h 3h 4h 5h 6h 7h 8h 9h Th Jh Qh Kh As"},
			{"Dragon", "Dragon", "2c 3d 4h 5s 6c 7d 8h 9s Tc Jd Qh Ks Ac", "2c 3d 4h 5s 6c 7d 8h 9s Tc Jd Qh Ks Kc"},
			{"12Colors", "12Colors", "2h 3h 4h 5h 6h 7h 8h 9h Th Jh Qh Kh Ks", "2h 3h 4h 5h 6h 7h 8h 9h Th Jh Qh Ks Kc"},
			// the case of data/PlayerTest; the near miss is four pairs, a triple and two singles
			{"PairsAndTrips", "PairAndTrips", "Ad As 2d 2s 3d 3s 4d 4s 5d 5s 6d 6s 6c", "Ad As 2d 2s 3d 3s 4d 4s 6d 6s 6c 8c 9c"},
			// front QKA, middle A2345, back 56789: one ace high, one low
			{"Straights", "Straight", "Qc Kd Ah As 2c 3d 4h 5s 5c 6d 7h 8s 9c", "Qc Kd Ah As 2c 3d 4h 5s 5c 6d 7h 8s Tc"},
			{"Flushes", "Flush", "2c 5c 9c 3d 4d 8d Jd Kd 2h 6h 7h Th Qh", "2c 5c 9c 3d 4d 8d Jd Kc 2h 6h 7h Th Qh"},
			{"Pairs", "Pair", "2c 2d 4c 4d 6c 6d 8c 8d Tc Td Qc Qd Ah", "2c 2d 4c 4d 6c 6d 8c 8d Tc Td Qc Kd Ah"},
			{"NoFace", "NoFace", "Ac Ad 2c 3d 4h 5s 6c 7d 8h 9s Tc Td 2h", "Ac Ad 2c 3d 4h 5s 6c 7d 8h 9s Tc Jd 2h"}};

	private static Player player(String stack) {
		Player p = new Player();
		p.init(new Hand(stack));
		return p;
	}

	private static boolean call(Player p, String method) throws Exception {
		// Resolves the public no-argument method named by the table and unboxes its Boolean
		// result.
		return (Boolean) Player.class.getMethod(method).invoke(p);
	}

	/**
	 * Compares cards regardless of order or hand; this relies on Hand's text being cards separated
	 * by spaces.
	 */
	private static String sorted(Hand... hands) {
		StringBuilder sb = new StringBuilder();
		for (Hand h : hands)
			sb.append(h).append(' ');
		String[] cards = sb.toString().trim().split(" ");
		Arrays.sort(cards);
		return Arrays.toString(cards);
	}

	@Test
	public void checkMisSetRanksThreeCardsAgainstFiveWithTiesAndAceLowStraights() {
		String[][] cases = { // front, middle, back, mis-set
				{"Kc Kd 5h", "Qc Qd 9h 8s 7c", "Ac Ad 2h 3s 4c", "1"}, // pair against lower pair
				{"Kc Kd 5h", "Ks Kh 5c 4s 3c", "Ac Ad 2h 3s 4d", "0"}, // same pair and kicker: a tie
				{"Kc Kd 7h", "Ks Kh 6c 5s 3c", "Ac Ad 2h 3s 4d", "1"}, // same pair, higher kicker in front
				{"2c 2d 2h", "3c 3d 4h 4s 5c", "Ac Ad Ah 6s 7c", "1"}, // three of a kind beats two pairs
				{"2c 2d 2h", "3c 3d 3h 6s 7c", "Ac Ad 8h 8s 9c", "1"}, // middle trips beat back two pairs
				{"Ac Kd Qh", "2c 3d 4h 5s 7c", "8c 8d 9h 9s Tc", "1"}, // ace high against seven high
				{"Kc Qd Jh", "Ah 2c 3d 4h 5s", "2d 3h 4s 5c 6d", "0"}, // A2345 is the lowest straight
				{"Kc Qd Jh", "2d 3h 4s 5c 6d", "Ah 2c 3d 4h 5s", "1"},
				{"Kc Qd Jh", "Ac Kh Qs Js 9c", "Ah 2c 3d 4h 5s", "0"}, // A2345 beats ace high
				{"Kc Qd Jh", "9c 9d 5h 4s 2c", "9h 9s 5c 4d 2d", "0"}, // equal five-card hands
				{"Kc Qd Jh", "2h 5h 7h 9h Jh", "Tc Jd Qh Ks Ac", "1"}, // flush beats straight
				{"Kc Qd Jh", "2h 5h 7h 9h Jh", "3c 3d 3s 6c 6d", "0"}}; // full house beats flush
		for (String[] c : cases) {
			Player p = new Player();
			p.setFrontHand(new Hand(c[0]));
			p.setMiddleHand(new Hand(c[1]));
			p.setBackHand(new Hand(c[2]));
			p.checkMisSet();
			// A "1" in the last column means a mis-set is expected; the message carries the whole
			// row.
			assertEquals(Arrays.toString(c), c[3].equals("1"), p.isMisSet());
		}
	}

	@Test
	public void eachNaturalAcceptsItsOwnAndRefusesANearMiss() throws Exception {
		for (String[] n : NATURALS) {
			assertTrue(n[0] + " " + n[2], call(player(n[2]), "isNatural" + n[0]));
			assertFalse(n[0] + " " + n[3], call(player(n[3]), "isNatural" + n[0]));
		}
		// four of a kind counts as two pairs
		assertTrue(player("2c 2d 2h 2s 3c 3d 4c 4d 5c 5d 6c 6d 6h").isNaturalPairsAndTrips());
		assertTrue(player("2c 2d 2h 2s 3c 3d 4c 4d 5c 5d 6c 6d 7h").isNaturalPairs());
	}

	@Test
	public void eachSetNaturalHandsLaysItsNaturalOut3_5_5WithAll13Cards() throws Exception {
		// and with a four of a kind as two of the pairs
		String[][] layouts = Arrays.copyOf(NATURALS, NATURALS.length + 2);
		layouts[NATURALS.length] = new String[] {"Pairs", "Pair", "2c 2d 2h 2s 3c 3d 4c 4d 5c 5d 6c 6d 7h"};
		// Four twos and three sixes, with the stack starting and ending on cards that complete
		// them.
		layouts[NATURALS.length + 1] = new String[] {"PairsAndTrips", "PairAndTrips", "6h 2c 2d 2h 3c 3d 4c 4d 5c 5d 6c 6d 2s"};
		for (String[] n : layouts) {
			Player p = player(n[2]);
			Player.class.getMethod("setNaturalHands" + n[1]).invoke(p);
			String msg = n[1] + ": " + p.getMove();
			assertEquals(msg, 3, p.getFrontHand().size());
			assertEquals(msg, 5, p.getMiddleHand().size());
			assertEquals(msg, 5, p.getBackHand().size());
			// All 13 stack cards are used, each once.
			assertEquals(msg, sorted(p.getStackHand()), sorted(p.getFrontHand(), p.getMiddleHand(), p.getBackHand()));
			if (n[1].equals("PairAndTrips"))
				assertEquals(msg, "Three of a Kind", HandEvaluator.nameHand(p.getFrontHand()));
		}
		Player p = player(NATURALS[4][2]);
		p.setNaturalHandsStraight();
		assertEquals("Straight", HandEvaluator.nameHand(p.getMiddleHand()));
		assertEquals("Straight", HandEvaluator.nameHand(p.getBackHand()));
		p = player(NATURALS[5][2]);
		p.setNaturalHandsFlush();
		// Moves list front, middle and back joined by '-', with no spaces between cards.
		assertEquals("2c5c9c-3d4d8dJdKd-2h6h7hThQh", p.getMove());
	}

	@Test
	public void checkAndSetNaturalsPicksTheHighestNatural() {
		// Codes follow the table order, and the lowest code held wins: a 13-suit hand is also a
		// Dragon and 12Colors but gets 1.
		for (int code = 1; code <= NATURALS.length; code++) {
			Player p = player(NATURALS[code - 1][2]);
			p.checkAndSetNaturals();
			assertEquals(NATURALS[code - 1][2], code, p.getNaturals());
			assertEquals(13, p.getFrontHand().size() + p.getMiddleHand().size() + p.getBackHand().size());
		}
		// 13 of one suit is also a dragon and 12 of one suit; five pairs and a triple hold six pairs
		Player p = player(NATURALS[0][2]);
		assertTrue(p.isNaturalDragon() && p.isNatural12Colors());
		p = player(NATURALS[3][2]);
		assertTrue(p.isNaturalPairs());
		// One pair and no natural: the code stays 0 and no hands are set.
		p = player("2c 2d 3h 4s 5c 6d 7h 8s 9c Tc Jd Qh Ks");
		p.checkAndSetNaturals();
		assertEquals(0, p.getNaturals());
		assertNull(p.getFrontHand());
	}

	@Test
	public void checkSurrenderFillsEmptyHandsFromTheStack() {
		// No hands set yet, so surrender splits the stack in order: 3 to the front, 5 to the
		// middle, 5 to the back.
		Player p = player("2c 3d 4h 5s 6c 7d 8h 9s Tc Jd Qh Ks Ac");
		p.checkSurrender();
		assertTrue(p.isSurrender());
		assertEquals("2c 3d 4h-5s 6c 7d 8h 9s-Tc Jd Qh Ks Ac", p.getFrontHand() + "-" + p.getMiddleHand() + "-" + p.getBackHand());
		assertEquals("surrender", p.getMove());
		p.setMisSet(true);
		p.checkMisSet(); // a surrendered split is not judged
		assertTrue(p.isMisSet());

		p = player("2c 3d 4h 5s 6c 7d 8h 9s Tc Jd Qh Ks Ac");
		// With the front already set, surrender is not taken and the other hands stay empty.
		p.setFrontHand(new Hand("2c 3d 4h"));
		p.checkSurrender();
		assertFalse(p.isSurrender());
		assertNull(p.getMiddleHand());
	}
}
