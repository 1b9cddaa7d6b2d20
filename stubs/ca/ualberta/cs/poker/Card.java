package ca.ualberta.cs.poker;

import java.io.Serializable;

/**
 * Stand-in for the University of Alberta poker classes, written from the app's callers: a playing
 * card with rank 0 to 12 (2 to ace) and suit 0 to 3 (clubs, diamonds, hearts, spades).
 */
public class Card implements Serializable {
    static final String RANKS = "23456789TJQKA";
    static final String SUITS = "cdhs";

    private final int rank;
    private final int suit;

    public Card(int rank, int suit) {
        this.rank = rank;
        this.suit = suit;
    }

    public int getRank() {
        return rank;
    }

    public int getSuit() {
        return suit;
    }

    /** Rank then suit, e.g. "Ad", "Tc". */
    @Override
    public String toString() {
        return "" + RANKS.charAt(rank) + SUITS.charAt(suit);
    }
}
