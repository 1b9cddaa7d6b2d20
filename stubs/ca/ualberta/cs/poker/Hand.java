package ca.ualberta.cs.poker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the University of Alberta poker classes, written from the app's callers: an
 * ordered set of cards, read from and written as text like "Ad As 2d".
 */
public class Hand implements Serializable {
    private final List<Card> cards = new ArrayList<Card>();

    public Hand() {
    }

    /** Parses cards separated by spaces; null or empty text gives an empty hand. */
    public Hand(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        for (String s : text.trim().split("\\s+")) {
            cards.add(new Card(Card.RANKS.indexOf(s.charAt(0)), Card.SUITS.indexOf(s.charAt(1))));
        }
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    /** Position counts from 1; null past the end. */
    public Card getCard(int position) {
        return position >= 1 && position <= cards.size() ? cards.get(position - 1) : null;
    }

    public int size() {
        return cards.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Card c : cards) {
            sb.append(sb.length() > 0 ? " " : "").append(c);
        }
        return sb.toString();
    }
}
