/*
 * Drives the game table end to end. The app logs in one account and joins Room 1, while a second
 * SmartFox client on the same server takes the other seat and collects every extension response in
 * bobGot. deal() chains bobJoins(), ann(), joinRoom1() and both ready calls. Tests then read
 * CPView's private anchor lists by reflection, move cards with synthetic touches, and read what
 * the server received through submitted(). Result tests either use the server's own results
 * message or build one with payload() and pass it to showGameResultScreen. The countdown property
 * that ann() sets is cleared after each test.
 */
package ro.lanbelia.android.chinesepoker.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import ca.ualberta.cs.poker.*;
import com.smartfoxserver.v2.entities.data.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.lanbelia.android.chinesepoker.online.data.Player;
import ro.lanbelia.android.chinesepoker.online.fragments.*;
import ro.lanbelia.android.chinesepoker.online.views.*;
import sfs2x.client.SmartFox;
import sfs2x.client.requests.*;

/** Between hands, a hand, naturals and results; Ann in the app, Bob a client. */
public class GameTableTest extends StandInCase {
    /**
     * Image slots inside one hand holder; assertRow uses only the first three for the front hand
     * and all five for the middle and back.
     */
    private static final int[] CARDS = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5};
    /**
     * Result-row holders for the front, middle and back hands, indexed by hand h = 0..2 in
     * assertRow and row().
     */
    private static final int[] HOLDERS = {R.id.card_front, R.id.card_middle, R.id.card_back};
    private SmartFox bob;
    /**
     * The client's listener thread adds to this list while the test thread streams over it and
     * removes from it, so a copy-on-write list is used.
     */
    private final List<Map<String, Object>> bobGot = new CopyOnWriteArrayList<Map<String, Object>>();

    @After
    public void defaultCountdown() {
        // Clears the countdown override so one test's value cannot carry into the next.
        System.clearProperty("standin.countdown");
    }

    private void ann(Class<?> screen) {
        // A 60000 ms countdown gives betweenHands room to see the "Dealing cards in 5x/60s" text
        // before the hand is dealt.
        System.setProperty("standin.countdown", "60000");
        server.accounts().add("ann@x.com", "Ann", "RO", 5000);
        // The tutorial flag is stored as seen unless the tutorial is the expected screen, so
        // loginAs lands on the requested screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("activities.MyActivity", 0).edit()
                .putBoolean("tutorial", screen != TutorialFragment.class).commit();
        loginAs("ann@x.com", screen);
    }

    private void joinRoom1() {
        waitForScreen(GameListFragment.class);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.lstRooms);
        // The room list fills in asynchronously, so the first row is read only after it appears.
        waitFor("the rooms", () -> list.getChildCount() > 0);
        assertEquals("Room 1", text(list.getChildAt(0), R.id.lblName));
        list.getChildAt(0).findViewById(R.id.button_join).performClick();
        // Joining a room opens the results screen, which serves as the between-hands screen.
        waitForScreen(GameResultFragment.class);
    }

    private void bobJoins() {
        server.accounts().add("bob@x.com", "Bob", "US", 5000);
        bob = new SmartFox(false);
        // Every extensionResponse's arguments map (with its "cmd" and "params") is kept until
        // bobGets takes it.
        bob.addEventListener("extensionResponse", e -> bobGot.add(e.getArguments()));
        bob.connect("127.0.0.1", server.getPort());
        bob.send(new LoginRequest("bob@x.com", "", "CPoker"));
        bob.send(new JoinRoomRequest("Room 1"));
    }

    private void bobSends(String cmd, ISFSObject params) {
        bob.send(new ExtensionRequest(cmd, params, bob.getLastJoinedRoom()));
    }

    /** Bob's cards in order as his hands, or null: surrender. */
    private void bobSubmits(String c) {
        SFSObject p = new SFSObject();
        // Null means surrender; in that case no hands are put into the request.
        p.putBool("surrender", c == null);
        if (c != null) {
            // Cards are two characters each and separated by single spaces, so for 13 cards [0,8)
            // holds three cards, [9,23) holds five, and everything from 24 onward holds the last
            // five.
            p.putUtfString("front", c.substring(0, 8));
            p.putUtfString("middle", c.substring(9, 23));
            p.putUtfString("back", c.substring(24));
        }
        bobSends("submit_hand", p);
    }

    private SFSObject bobGets(String cmd) {
        // The wait ends when any stored message has the command; the first match is then taken and
        // removed, so a second call for the same command waits for the next message of that kind.
        waitFor("Bob's " + cmd, () -> bobGot.stream().anyMatch(m -> m.get("cmd").equals(cmd)));
        Map<String, Object> m = bobGot.stream().filter(x -> x.get("cmd").equals(cmd)).findFirst().get();
        bobGot.remove(m);
        return (SFSObject) m.get("params");
    }

    /** Bob joins, then Ann (New game, Room 1); both ready. */
    private GamePlayFragment deal() {
        // Bob joins first and receives "waiting" before the app logs in, which puts him at index 0
        // and the app's player at index 1 in the results message that results() reads.
        bobJoins();
        bobGets("waiting");
        ann(StartPageFragment.class);
        click(R.id.button_new_game);
        joinRoom1();
        waitFor("Ready", () -> vis(R.id.ready) == View.VISIBLE);
        click(R.id.ready);
        // Bob sends ready only after the app's own ready click, so both seats are ready before the
        // deal.
        bobSends("ready", new SFSObject());
        waitForScreen(GamePlayFragment.class);
        return (GamePlayFragment) activity.getActiveFragment();
    }

    private int vis(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the named field must be
        // declared directly on that class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private CPView table() {
        return (CPView) activity.findViewById(R.id.cpView);
    }

    /** CPView's "stack" or "hands" cards, "-" for a free anchor. */
    private String cards(String anchors) throws Exception {
        String s = "";
        // "stack" holds the 13 dealt slots and "hands" holds the 13 hand slots; they are joined in
        // list order.
        for (CardAnchor a : this.<List<CardAnchor>>field(table(), anchors)) {
            s += " " + (a.getCard() == null ? "-" : a.getCard().getCard());
        }
        // Removes the leading space added before the first card.
        return s.substring(1);
    }

    private CardAnchor anchor(String anchors, int i) throws Exception {
        return this.<List<CardAnchor>>field(table(), anchors).get(i);
    }

    private void drag(CardAnchor from, CardAnchor to) {
        // Touches land at the centre of each anchor: half the stack width and height past its
        // origin.
        float w = CardAnchor.STACK_WIDTH / 2f, h = CardAnchor.STACK_HEIGHT / 2f;
        touch(MotionEvent.ACTION_DOWN, from.getmX() + w, from.getmY() + h);
        touch(MotionEvent.ACTION_MOVE, to.getmX() + w, to.getmY() + h);
        // The move must leave the target anchor marked as hovered; otherwise the release would not
        // count as a drop.
        assertTrue(to.isOverCard());
        touch(MotionEvent.ACTION_UP, to.getmX() + w, to.getmY() + h);
        // Lets the main looper run whatever work the drop posted before the next assertion.
        idle();
    }

    private void touch(int action, float x, float y) {
        table().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private Object dialog() {
        idle();
        // Waiting and question dialogs are both added under the "dialog" tag.
        return activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Ann's submit_hand, as the stand-in got it. */
    private ISFSObject sent() throws Exception {
        // The server's submitted map stays empty until a hand arrives; since the app's player
        // submits before Bob in each test, the first entry is that player's hand.
        waitFor("Ann's hand at the server", () -> !submitted().isEmpty());
        return submitted().values().iterator().next();
    }

    private Map<Object, ISFSObject> submitted() throws Exception {
        // The map is copied while the server object is locked, so the test reads a snapshot rather
        // than a map the server thread may be changing.
        synchronized (server) {
            return new HashMap<Object, ISFSObject>(this.<Map<Object, ISFSObject>>field(
                    this.<Map<String, Object>>field(server, "tables").get("Room 1"), "submitted"));
        }
    }

    @Test
    public void betweenHands() {
        ann(StartPageFragment.class);
        click(R.id.button_new_game);
        joinRoom1();
        // With only one player in the room, no countdown runs.
        assertEquals("Waiting for players…", text(R.id.time).trim());
        // Leaving with back and joining again must bring back the same room screen.
        activity.onBackPressed();
        joinRoom1();
        bobJoins();
        // With the 60000 ms countdown override, the remaining time is 50–60 seconds when first
        // seen.
        waitFor("the countdown", () -> text(R.id.time).matches("Dealing cards in (5[0-9]|60)s"));
        waitFor("Ready", () -> vis(R.id.ready) == View.VISIBLE);
        // The ready hint is shown until the player has pressed ready once.
        assertEquals(View.VISIBLE, vis(R.id.text_hint));
        click(R.id.exit);
        joinRoom1();
        waitFor("Ready", () -> vis(R.id.ready) == View.VISIBLE);
        click(R.id.ready);
        // Pressing ready hides the button and the hint, and records hint_ready so the hint stays
        // hidden later.
        assertEquals(View.INVISIBLE, vis(R.id.ready));
        assertEquals(View.GONE, vis(R.id.text_hint));
        assertTrue(activity.getPreferences().getBoolean("hint_ready", false));
        // Bob's ready deals at once only if Ann's went out
        bobSends("ready", new SFSObject());
        waitForScreen(GamePlayFragment.class);
    }

    @Test
    public void playHand() throws Exception {
        // The dealt cards come from the fragment's "cards" argument, as a space-separated string
        // of 13 cards.
        String dealt = deal().getArguments().getString("cards");
        assertEquals(dealt, cards("stack"));
        assertEquals("- - - - - - - - - - - - -", cards("hands"));
        List<String> drawn = new ArrayList<String>();
        // The canvas records each string passed to drawText instead of drawing it; the first
        // string drawn is the 30-second hand timer.
        table().draw(new Canvas(Bitmap.createBitmap(table().getWidth(), table().getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.get(0).matches("(29|30) s"));
        String[] c = dealt.split(" ");
        // Moving stack 0 to an empty hand slot leaves stack 0 empty; ready stays hidden until all
        // 13 cards are placed.
        drag(anchor("stack", 0), anchor("hands", 0));
        assertEquals(View.INVISIBLE, vis(R.id.ready));
        assertTrue(cards("hands").startsWith(c[0] + " -"));
        assertTrue(cards("stack").startsWith("- " + c[1]));
        // Dropping onto an occupied slot swaps the cards: c1 takes hand 0, and c0 goes back to
        // c1's old stack slot 1, which gives "- c0 c2 …".
        drag(anchor("stack", 1), anchor("hands", 0));
        assertTrue(cards("hands").startsWith(c[1] + " -"));
        assertTrue(cards("stack").startsWith("- " + c[0] + " " + c[2]));
        // Counts cards per suit in the order c, d, h, s, for the suit-sort key.
        int[] suits = new int[4];
        for (String card : c) {
            suits["cdhs".indexOf(card.charAt(1))]++;
        }
        // The first click sorts by value; the second sorts by suit count.
        click(R.id.btnSort);
        assertSorted(null);
        click(R.id.btnSort);
        assertSorted(suits);
        // Reset returns every card to the stack in dealt order, and Kickers then fills the hands
        // in that same order.
        click(R.id.btnReset);
        assertEquals(dealt, cards("stack"));
        click(R.id.btnKickers);
        assertEquals(dealt, cards("hands"));
        assertEquals(View.VISIBLE, vis(R.id.ready));
        assertEquals(View.VISIBLE, vis(R.id.text_hint));
        // Taking any card out of the hands hides ready again; putting it back brings ready back.
        drag(anchor("hands", 12), anchor("stack", 0));
        assertEquals(View.INVISIBLE, vis(R.id.ready));
        drag(anchor("stack", 0), anchor("hands", 12));
        assertEquals(dealt, cards("hands"));
        assertEquals(View.VISIBLE, vis(R.id.ready));
        // back and Surrender ask first; Cancel sends nothing
        activity.onBackPressed();
        // Back and Surrender show the same question dialog; Cancel leaves the player on the table.
        answer(AlertDialog.BUTTON_NEGATIVE);
        click(R.id.surrender);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.getActiveFragment() instanceof GamePlayFragment);
        click(R.id.ready);
        assertTrue(dialog() instanceof WaitingDialog);
        ISFSObject sent = sent();
        // The hands are sent exactly as placed: dealt cards 1–3 as front, 4–8 as middle and 9–13
        // as back.
        assertEquals(Arrays.asList(false, dealt.substring(0, 8), dealt.substring(9, 23), dealt.substring(24)),
                Arrays.asList(sent.getBool("surrender"), sent.getUtfString("front"), sent.getUtfString("middle"), sent.getUtfString("back")));
        // Bob's surrender completes the hand, and both players move on to results.
        bobSubmits(null);
        waitForScreen(GameResultFragment.class);
    }

    /** The stack's first 12 cards by value (counts null) or by suit count, suit, then value, highest first. */
    private void assertSorted(int[] counts) throws Exception {
        String[] s = cards("stack").split(" ");
        // One card (c1) is still in hand 0, so the sorted stack has 12 cards with the empty slot
        // last.
        assertEquals("-", s[12]);
        for (int i = 1; i < 12; i++) {
            // Keys must strictly decrease, so the highest card comes first.
            assertTrue(cards("stack"), key(s[i - 1], counts) > key(s[i], counts));
        }
    }

    private static int key(String c, int[] counts) {
        int r = "23456789TJQKA".indexOf(c.charAt(0));
        int s = "cdhs".indexOf(c.charAt(1));
        // By value, "Ah" gives 12*4+2 = 50 and "Kd" gives 11*4+1 = 45. By suit with four hearts,
        // "Ah" gives 4*100+2*20+12 = 452, so the longest suit comes first, then the higher suit
        // index, then rank.
        return counts == null ? r * 4 + s : counts[s] * 100 + s * 20 + r;
    }

    private void answer(int button) {
        assertTrue(dialog() instanceof QuestionDialog);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Both the back and surrender paths must show this title and message.
        assertEquals("Surrender|Are you sure?", shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage());
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void naturals() throws Exception {
        deal();
        // six pairs and no better natural
        activity.showGamePlayScreen("2c 2d 3c 3d 4h 4s 5c 5d 6h 6s 8c 8d Kh", 30000);
        waitFor("the new table", () -> table() != null && cards("stack").startsWith("2c 2d"));
        natural(R.id.btnDragon);
        MessageDialog lacks = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("message_dialog");
        assertEquals("You don't have it", lacks.getArguments().getString("title"));
        // Asking for a natural the hand lacks gives a message dialog and sends nothing.
        assertTrue(submitted().isEmpty());
        natural(R.id.btnPairs);
        assertTrue(dialog() instanceof WaitingDialog);
        ISFSObject sent = sent();
        // For the pairs natural, the app arranges the hands itself and sends a "nat" value along
        // with them.
        assertEquals(Arrays.asList(false, "2c 2d Kh", "3c 3d 4h 4s 8c", "5c 5d 6h 6s 8d", 7),
                Arrays.asList(sent.getBool("surrender"), sent.getUtfString("front"), sent.getUtfString("middle"),
                        sent.getUtfString("back"), sent.getInt("nat")));
        // Surrender tapped while the results screen takes over: no crash
        View surrender = activity.findViewById(R.id.surrender);
        // The surrender view is kept from before the switch, so the click lands on the outgoing
        // table after the results screen has been requested.
        activity.showGameResultScreen(null);
        surrender.performClick();
        waitForScreen(GameResultFragment.class);
    }

    private void natural(int button) {
        // Opens the naturals dialog, then presses the given natural inside it.
        click(R.id.btnNaturals);
        ((NaturalsFragmentDialog) dialog()).getView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void results() throws Exception {
        deal();
        // Cards type "2" and ten as "T" change the image names checked in assertRow: suffix "_2"
        // and "t" for ten.
        activity.getPreferences().edit().putString("settings_display_ten", "T").putString("settings_cards_type", "2").commit();
        click(R.id.surrender);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog() instanceof WaitingDialog);
        assertEquals(true, sent().getBool("surrender"));
        // Bob submits his dealt cards in their dealt order.
        bobSubmits(bobGets("cards").getUtfString("cards"));
        SFSObject m = bobGets("results");
        waitForScreen(GameResultFragment.class);
        View ann = activity.findViewById(R.id.player1);
        View bob = activity.findViewById(R.id.player2);
        // The app's player is index 1 and shows first with colour p1; Bob is index 0 and shows
        // second with p2.
        assertRow(ann, m, 1, R.color.p1, "t", true);
        assertRow(bob, m, 0, R.color.p2, "t", true);
        // r1's first entry is the app player's score against Bob; Bob's row shows the same score
        // negated.
        int won = m.getIntArray("r1").iterator().next();
        assertEquals("Ann|surrender|surrender|surrender|" + fmt(won) + " " + fmt(m.getInt("t1")), row(ann));
        String names = "";
        for (String h : new String[] {"f0", "m0", "b0"}) {
            // A mis-set player shows "mis-set" for every hand; otherwise each hand is named by
            // HandEvaluator.
            names += (m.getBool("mis0") ? "mis-set" : HandEvaluator.nameHand(new Hand(m.getUtfString(h)))) + "|";
        }
        assertEquals("Bob|" + names + fmt(-won) + " " + fmt(m.getInt("t0")), row(bob));
        assertEquals(View.INVISIBLE, vis(R.id.player3));
        // The points line shows the hand total, then the chips from "c1".
        assertEquals("Points: " + m.getInt("t1") + " = " + m.getInt("c1"), text(R.id.points));
        assertEquals("Games played: 1", text(R.id.games));
    }

    /** The row's name colour and card images against player i's hands in m. */
    private void assertRow(View row, ISFSObject m, int i, int colour, String ten, boolean two) {
        assertEquals(color(colour), ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        for (int h = 0; h < 3; h++) {
            String[] cs = m.getUtfString("fmb".charAt(h) + "" + i).split(" ");
            for (int k = 0; k < (h == 0 ? 3 : 5); k++) {
                // Missing cards show the card back "bb". For example, "Td" with ten "t" and two
                // true gives "td_2", and "Th" with ten "10" gives "10h"; only c and d (below 'h')
                // get the suffix.
                String img = k >= cs.length ? "bb" : cs[k].toLowerCase().replace("t", ten) + (two && cs[k].charAt(1) < 'h' ? "_2" : "");
                ImageView v = (ImageView) row.findViewById(HOLDERS[h]).findViewById(CARDS[k]);
                // Compares the resource entry each ImageView's drawable was created from.
                assertEquals("card_" + img, activity.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId()));
            }
        }
    }

    /** Name, hand names, scores shown and total. */
    private static String row(View row) {
        String s = text(row, R.id.name) + "|";
        for (int h : HOLDERS) {
            s += text(row.findViewById(h), R.id.card_name) + "|";
        }
        for (int id : new int[] {R.id.score_p1, R.id.score_p2, R.id.score_p3}) {
            // Only visible score cells count, each followed by a space, so a hidden column leaves
            // no gap.
            s += row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) + " " : "";
        }
        return s + text(row, R.id.score_t);
    }

    private static String fmt(int score) {
        // Positive scores get "+"; zero and negative scores show as they are.
        return (score > 0 ? "+" : "") + score;
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    /** The same hands for all, rows r, totals their sums. */
    private static SFSObject payload(String[] names, int[][] r) {
        SFSObject m = new SFSObject();
        m.putInt("players", names.length);
        for (int i = 0; i < names.length; i++) {
            List<Integer> row = new ArrayList<Integer>();
            int t = 0;
            // t is the row sum; for example {0,-3,2} gives t = -1.
            for (int v : r[i]) {
                row.add(v);
                t += v;
            }
            m.putUtfString("n" + i, names[i]);
            m.putUtfString("f" + i, "2c 2d 5h");
            m.putUtfString("m" + i, "Tc Td Th 9s 9c");
            m.putUtfString("b" + i, "Jc Jd Jh Js 8c");
            m.putInt("t" + i, t);
            // Chips are 5000 plus the total, and games are 10 plus the index, so index 2 shows
            // "Games played: 12".
            m.putInt("c" + i, 5000 + t);
            m.putInt("g" + i, 10 + i);
            m.putBool("mis" + i, false);
            m.putBool("sur" + i, false);
            m.putIntArray("r" + i, row);
        }
        return m;
    }

    @Test
    public void resultLabelsLocalSwapAndWatcher() {
        ann(TutorialFragment.class);
        // Totals are Bob -1, Cid 4 and Ann -3. Ann, the logged-in player at index 2, is shown
        // first.
        SFSObject m = payload(new String[] {"Bob", "Cid", "Ann"}, new int[][] {{0, -3, 2}, {3, 0, 1}, {-2, -1, 0}});
        m.putBool("mis0", true);
        m.putBool("bonf0", true);
        m.putInt("nat1", 7);
        m.putBool("bonm2", true);
        activity.showGameResultScreen(m);
        idle();
        View[] rows = {activity.findViewById(R.id.player1), activity.findViewById(R.id.player2), activity.findViewById(R.id.player3)};
        // Rows are reordered so the local player comes first, and Bob (index 0) moves to the third
        // row with colour p3.
        assertRow(rows[0], m, 2, R.color.p1, "10", false);
        assertRow(rows[1], m, 1, R.color.p2, "10", false);
        assertRow(rows[2], m, 0, R.color.p3, "10", false);
        // rows and columns swapped alike: each pair's points stay opposite
        assertEquals("Ann|Pair|BONUS|Four of a Kind|-1 -2 -3", row(rows[0]));
        assertEquals("Cid|6|Pairs|NATURAL HAND|+1 +3 +4", row(rows[1]));
        // mis0 overrides bonf0: all three of Bob's hands show as mis-set.
        assertEquals("Bob|mis-set|mis-set|mis-set|+2 -3 -1", row(rows[2]));
        assertEquals(color(R.color.p3), ((TextView) rows[0].findViewById(R.id.score_p2)).getCurrentTextColor());
        Player[] p = (Player[]) activity.getActiveFragment().getArguments().getSerializable("players");
        // The players passed on are in display order, with totals -3, 4 and -1.
        assertEquals(Arrays.asList(-3, 4, -1), Arrays.asList(p[0].getPoints(), p[1].getPoints(), p[2].getPoints()));
        assertEquals("Points: -3 = 4997", text(R.id.points));
        assertEquals("Games played: 12", text(R.id.games));
        // a watcher sees the hands without the points line
        SFSObject w = payload(new String[] {"Bob", "Cid"}, new int[][] {{0, -3}, {3, 0}});
        w.putBool("sur0", true);
        activity.showGameResultScreen(w);
        idle();
        assertRow(activity.findViewById(R.id.player1), w, 0, R.color.p1, "10", false);
        // With sur0 set, every hand shows "surrender"; the single visible score is -3 against Cid.
        assertEquals("Bob|surrender|surrender|surrender|-3 -3", row(activity.findViewById(R.id.player1)));
        assertEquals(View.INVISIBLE, vis(R.id.points));
        assertEquals(View.INVISIBLE, vis(R.id.games));
        assertEquals("Waiting for players…", text(R.id.time));
    }
}
