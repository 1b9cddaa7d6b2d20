package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not the real game server: one registered user of the game server stand-in, kept in
 * memory, with the records that its HTTP scripts and user variables are computed from.
 */
public class Account {
    public final int id;
    public final String email;
    public final String nickname;
    public final String country;
    /** The user's chips, sent as the user variable "points". */
    public int points;
    public boolean facebookShare;
    public boolean marketReview;
    /** Bonuses received, of BonusHistoryFragment's types (3 help, 4 facebook share, 5 market review). */
    public final List<Bonus> bonuses = new ArrayList<Bonus>();
    /** One record a hand that the user played, oldest first. */
    public final List<Played> hands = new ArrayList<Played>();

    public Account(int id, String email, String nickname, String country, int points) {
        this.id = id;
        this.email = email;
        this.nickname = nickname;
        this.country = country;
        this.points = points;
    }

    public static class Bonus {
        public final LocalDate date;
        public final int type;
        public final int points;

        public Bonus(LocalDate date, int type, int points) {
            this.date = date;
            this.type = type;
            this.points = points;
        }
    }

    public static class Played {
        public final LocalDate date;
        /** Chips won (or lost, below zero) in the hand. */
        public final int chips;
        /** The hand's score, the sum of the player's results against each opponent. */
        public final int score;
        /** The natural laid out in the hand, 1 to 8, or 0. */
        public final int natural;

        public Played(LocalDate date, int chips, int score, int natural) {
            this.date = date;
            this.chips = chips;
            this.score = score;
            this.natural = natural;
        }
    }

    /** The chips won in the hands played from the given day on, for points_today/week/month. */
    public synchronized int chipsSince(LocalDate from) {
        int sum = 0;
        for (Played p : hands) {
            if (!p.date.isBefore(from)) {
                sum += p.chips;
            }
        }
        return sum;
    }
}
