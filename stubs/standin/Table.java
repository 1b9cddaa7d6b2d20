package standin;

import ca.ualberta.cs.poker.Hand;
import ca.ualberta.cs.poker.HandEvaluator;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import ro.lanbelia.android.chinesepoker.online.data.Player;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in, not the real game server: one room of the game server stand-in and the hands played
 * in it. GameServer calls join, leave and command holding its lock (synchronized on the server);
 * code of the table's own, such as timers, must take the same lock.
 * Between hands: "waiting" alone, else "next_game" {timeLeft}, a countdown of the system property
 * standin.countdown (15000 ms), cut short when all seated players sent "ready". A hand: "cards"
 * {cards, timeLeft = speed s}, "submit_hand" from every dealt player or the time running out (the
 * missing ones surrender), then "results" to all in the room; a joiner meanwhile gets "waiting_game".
 */
public class Table {
    public static final int SEATS = 4;
    private static final Timer TIMER = new Timer("table stand-in", true);
    private static final HandEvaluator EVAL = new HandEvaluator();
    public final GameServer server;
    public final String name;
    /** Room variables: scoring rule "2-4" or "1-6", seconds to set a hand, chips a point. */
    public final String rule;
    public final int speed;
    public final int points;
    /** The players in the room, in the order they joined; GameServer keeps it. */
    public final List<GameServer.Session> players = new ArrayList<GameServer.Session>();
    /** The players dealt in the running hand, or null between hands. */
    private List<GameServer.Session> dealt;
    private final Map<GameServer.Session, Hand> stacks = new HashMap<GameServer.Session, Hand>();
    /** What each dealt player submitted; null for a surrender by leaving or by time. */
    private final Map<GameServer.Session, ISFSObject> submitted = new HashMap<GameServer.Session, ISFSObject>();
    private final Set<GameServer.Session> ready = new HashSet<GameServer.Session>();
    /** The countdown or the hand's timer, and when it ends. */
    private TimerTask task;
    private long deadline;

    public Table(GameServer server, String name, String rule, int speed, int points) {
        this.server = server;
        this.name = name;
        this.rule = rule;
        this.speed = speed;
        this.points = points;
    }

    /** Called after s joined (it is in players). */
    public void join(GameServer.Session s) {
        if (dealt != null) {
            s.send("waiting_game", timeLeft(deadline - System.currentTimeMillis()));
        } else if (players.size() == 1) {
            s.send("waiting", new SFSObject());
        } else if (task == null) {
            countdown();
        } else {
            s.send("next_game", timeLeft(deadline - System.currentTimeMillis()));
        }
    }

    /** Called after s left (it is no longer in players). */
    public void leave(GameServer.Session s) {
        ready.remove(s);
        if (dealt != null) {
            if (dealt.contains(s) && !submitted.containsKey(s)) {
                submit(s, null);
            }
        } else if (players.size() < 2) {
            cancel();
            for (GameServer.Session p : players) {
                p.send("waiting", new SFSObject());
            }
        } else if (ready.containsAll(players)) {
            deal();
        }
    }

    /** A command that s sent in this room. */
    public void command(GameServer.Session s, String cmd, ISFSObject params) {
        if (cmd.equals("ready") && dealt == null && task != null) {
            ready.add(s);
            if (ready.containsAll(players)) {
                deal();
            }
        } else if (cmd.equals("submit_hand") && dealt != null && dealt.contains(s) && !submitted.containsKey(s)) {
            submit(s, params);
        }
    }

    private void countdown() {
        long ms = Long.getLong("standin.countdown", 15000);
        for (GameServer.Session p : players) {
            p.send("next_game", timeLeft(ms));
        }
        schedule(ms, true);
    }

    private void deal() {
        ready.clear();
        dealt = new ArrayList<GameServer.Session>(players);
        List<String> deck = new ArrayList<String>();
        for (char r : "23456789TJQKA".toCharArray()) {
            for (char c : "cdhs".toCharArray()) {
                deck.add("" + r + c);
            }
        }
        Collections.shuffle(deck);
        for (int i = 0; i < dealt.size(); i++) {
            String cards = String.join(" ", deck.subList(13 * i, 13 * i + 13));
            stacks.put(dealt.get(i), new Hand(cards));
            SFSObject p = timeLeft(speed * 1000L);
            p.putUtfString("cards", cards);
            dealt.get(i).send("cards", p);
        }
        schedule(speed * 1000L, false);
    }

    private void submit(GameServer.Session s, ISFSObject params) {
        submitted.put(s, params);
        if (submitted.size() == dealt.size()) {
            finish();
        }
    }

    /** Scores the hand, sends the results and moves the chips, then waits for the next hand. */
    private void finish() {
        cancel();
        int n = dealt.size();
        Player[] ps = new Player[n];
        for (int i = 0; i < n; i++) {
            ps[i] = player(dealt.get(i));
        }
        int[][] r = new int[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                r[i][j] = versus(ps[i], ps[j]);
                r[j][i] = -r[i][j];
            }
        }
        SFSObject m = new SFSObject();
        m.putInt("players", n);
        for (int i = 0; i < n; i++) {
            Player p = ps[i];
            Account a = dealt.get(i).account;
            List<Integer> row = new ArrayList<Integer>();
            int t = 0;
            for (int v : r[i]) {
                row.add(v);
                t += v;
            }
            int chips = 0;
            int games = 0;
            if (a != null) {
                synchronized (a) {
                    a.points += t * points;
                    a.hands.add(new Account.Played(LocalDate.now(), t * points, t, p.getNaturals()));
                    chips = a.points;
                    games = a.hands.size();
                }
            }
            m.putUtfString("n" + i, a == null ? "guest" : a.nickname);
            m.putUtfString("f" + i, p.getFrontHand().toString());
            m.putUtfString("m" + i, p.getMiddleHand().toString());
            m.putUtfString("b" + i, p.getBackHand().toString());
            m.putInt("t" + i, t);
            m.putInt("c" + i, chips);
            m.putInt("g" + i, games);
            m.putBool("mis" + i, p.isMisSet());
            m.putBool("sur" + i, p.isSurrender());
            if (p.getNaturals() > 0) {
                m.putInt("nat" + i, p.getNaturals());
            }
            if (p.isBonusFront()) {
                m.putBool("bonf" + i, true);
            }
            if (p.isBonusMiddle()) {
                m.putBool("bonm" + i, true);
            }
            if (p.isBonusBack()) {
                m.putBool("bonb" + i, true);
            }
            m.putIntArray("r" + i, row);
        }
        for (GameServer.Session s : players) {
            s.send("results", m);
        }
        for (GameServer.Session s : dealt) {
            s.refreshVariables();
        }
        dealt = null;
        stacks.clear();
        submitted.clear();
        if (players.size() >= 2) {
            countdown();
        } else {
            for (GameServer.Session s : players) {
                s.send("waiting", new SFSObject());
            }
        }
    }

    /** The dealt player's hands by the project's rules: surrender, a claimed natural, or the set hands. */
    private Player player(GameServer.Session s) {
        ISFSObject params = submitted.get(s);
        Player p = new Player();
        p.init(stacks.get(s));
        if (params == null || Boolean.TRUE.equals(params.getBool("surrender"))) {
            p.checkSurrender();
            return p;
        }
        if (params.containsKey("nat")) {
            p.checkAndSetNaturals();
        }
        if (p.getNaturals() == 0) {
            p.setFrontHand(new Hand(params.getUtfString("front")));
            p.setMiddleHand(new Hand(params.getUtfString("middle")));
            p.setBackHand(new Hand(params.getUtfString("back")));
            p.checkMisSet();
            if (!p.isMisSet()) {
                p.setBonusFront(atLeast(p.getFrontHand(), "2c 2d 2h"));
                p.setBonusMiddle(atLeast(p.getMiddleHand(), "2c 2d 2h 3c 3d"));
                p.setBonusBack(atLeast(p.getBackHand(), "2c 2d 2h 2s 3c"));
            }
        }
        return p;
    }

    /** True when the hand is as good as the lowest hand of its bonus category, given as least. */
    private static boolean atLeast(Hand hand, String least) {
        return EVAL.compareHands(hand, new Hand(least)) != 2;
    }

    /** The points a wins from b. */
    private static int versus(Player a, Player b) {
        int na = a.getNaturals();
        int nb = b.getNaturals();
        if (na > 0 || nb > 0) {
            return na == nb ? 0 : nb == 0 || na > 0 && na < nb ? 3 : -3;
        }
        boolean ba = a.isMisSet() || a.isSurrender();
        boolean bb = b.isMisSet() || b.isSurrender();
        if (ba || bb) {
            return ba == bb ? 0 : ba ? -3 : 3;
        }
        return hand(a.getFrontHand(), b.getFrontHand(), a.isBonusFront(), b.isBonusFront())
                + hand(a.getMiddleHand(), b.getMiddleHand(), a.isBonusMiddle(), b.isBonusMiddle())
                + hand(a.getBackHand(), b.getBackHand(), a.isBonusBack(), b.isBonusBack());
    }

    /** One point a hand won, two for a winning bonus hand. */
    private static int hand(Hand a, Hand b, boolean bonusA, boolean bonusB) {
        int c = EVAL.compareHands(a, b);
        return c == 1 ? (bonusA ? 2 : 1) : c == 2 ? -(bonusB ? 2 : 1) : 0;
    }

    private static SFSObject timeLeft(long ms) {
        SFSObject p = new SFSObject();
        p.putLong("timeLeft", Math.max(0, ms));
        return p;
    }

    /** Runs deal (or finish) after ms under the server's lock, unless cancelled or replaced first. */
    private void schedule(long ms, final boolean deal) {
        cancel();
        deadline = System.currentTimeMillis() + ms;
        task = new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    if (task == this) {
                        try {
                            if (deal) {
                                deal();
                            } else {
                                finish();
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        TIMER.schedule(task, ms);
    }

    private void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
