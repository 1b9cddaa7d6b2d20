package ca.ualberta.cs.poker;

import java.util.Arrays;

/**
 * Stand-in for the University of Alberta poker classes, written from the app's callers: ranks
 * 5-card hands and 3-card hands (high card, pair or three of a kind only), so that a 3-card hand
 * can be compared with a 5-card one. An ace-low straight (A2345) is the lowest straight.
 */
public class HandEvaluator {
    private static final String[] NAMES = {"High Card", "Pair", "Two Pairs", "Three of a Kind",
            "Straight", "Flush", "Full House", "Four of a Kind", "Straight Flush"};

    /** Returns 1 when the first hand wins, 2 when the second wins, 0 for a tie. */
    public int compareHands(Hand first, Hand second) {
        int[] a = value(first);
        int[] b = value(second);
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] != b[i]) {
                return a[i] > b[i] ? 1 : 2;
            }
        }
        return 0;
    }

    public static String nameHand(Hand hand) {
        return NAMES[value(hand)[0]];
    }

    /**
     * The category (index into NAMES), then one rank per group of equal ranks, larger groups
     * first and higher ranks first within a size: compared in that order.
     */
    private static int[] value(Hand hand) {
        int n = hand.size();
        int[] count = new int[13];
        boolean flush = n == 5;
        for (int i = 1; i <= n; i++) {
            count[hand.getCard(i).getRank()]++;
            flush &= hand.getCard(i).getSuit() == hand.getCard(1).getSuit();
        }
        int[] v = new int[n + 1];
        int k = 1;
        for (int size = 4; size >= 1; size--) {
            for (int r = 12; r >= 0; r--) {
                if (count[r] == size) {
                    v[k++] = r;
                }
            }
        }
        v = Arrays.copyOf(v, k);
        int a = k > 1 ? count[v[1]] : 0;
        int b = k > 2 ? count[v[2]] : 0;
        v[0] = a == 4 ? 7 : a == 3 ? (b == 2 ? 6 : 3) : a == 2 ? (b == 2 ? 2 : 1) : 0;
        boolean wheel = k == 6 && v[1] == 12 && v[2] == 3;
        boolean straight = k == 6 && (v[1] - v[5] == 4 || wheel);
        if (wheel) {
            v = new int[] {0, 3, 2, 1, 0, -1};
        }
        if (straight || flush) {
            v[0] = straight && flush ? 8 : straight ? 4 : 5;
        }
        return v;
    }
}
