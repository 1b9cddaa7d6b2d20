package ro.lanbelia.android.chinesepoker.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ro.lanbelia.android.chinesepoker.online.R.id.*;

import android.app.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import ro.lanbelia.android.chinesepoker.online.fragments.*;
import sfs2x.client.SmartFox;
import sfs2x.client.requests.*;

/** The game list, its filters dialog and joining a room, against the stand-in. */
public class GameListTest extends StandInCase {

    @Test
    public void listShowsRoomsRefreshesAndGoesHome() throws Exception {
        // Called before login; with no activity yet, fill counts from 0 and skips waiting on the
        // app.
        fill("Room 4", 4);
        login(5000);
        newGame();
        assertEquals(Arrays.asList("Room 1", "Room 2", "Room 3", "Room 4", "Room 5", "Room 6"), rows(false));
        // A row string ends in Join only where the button is visible: it shows for the empty Room
        // 3 and is hidden for the full Room 4.
        assertEquals("Room 3|Players: 0/4|Scoring: 2-4|Speed: 90s|Point value: 5|Join", rows(true).get(2));
        assertEquals("Room 4|Players: 4/4|Scoring: 1-6|Speed: 120s|Point value: 10|", rows(true).get(3));
        // The header shows the nickname, the 5000 chips from login and default filters with every
        // speed, scoring and point value on.
        assertEquals("Ann|5000|Speed: 30, 60, 90, 120|Scoring: 2-4, 1-6|Points: 1, 2, 5, 10|Show full tables: Yes|",
                texts(content(), lblNick, lblPoints, lblSpeed, lblScoring, lblPoint, lblShowFull));
        fill("Room 1", 1);
        // A guest's join alone leaves the drawn row at 0/4; the refresh click brings 1/4.
        assertTrue(rows(true).get(0).contains("0/4"));
        click(refresh);
        assertTrue(rows(true).get(0).contains("1/4"));
        fill("Room 1", 1);
        // After another join, five seconds of main-looper time with no click must be enough for
        // the list to show 2/4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(rows(true).get(0).contains("2/4"));

        // Each of the three ways home (the first_page button, the action bar icon and the back
        // key) must reach the start page, and the list must reopen from there.
        for (Runnable home : new Runnable[] {() -> click(first_page), () -> click(icon_image), activity::onBackPressed}) {
            home.run();
            waitForScreen(StartPageFragment.class);
            newGame();
        }
    }

    @Test
    public void filtersDialogShowsAndSavesFilters() throws Exception {
        fill("Room 4", 4);
        login(5000);
        newGame();
        filters(content());
        // At first only hide_full and show_empty are unchecked, so every speed, scoring and point
        // box starts checked.
        assertEquals("hide_full show_empty ", unchecked(dialog().getView()));
        tap(check_speed30);
        save();
        // Unchecking check_speed30 drops Room 1 and Room 6 from the list and removes 30 from the
        // speed label.
        assertEquals(Arrays.asList("Room 2", "Room 3", "Room 4", "Room 5"), rows(false));
        assertEquals("Speed: 60, 90, 120|", texts(content(), lblSpeed));

        // This time the dialog is opened from the action bar's filters button and must come back
        // with the saved state.
        filters(activity.getActiveActionBarFragment().getView());
        assertEquals("check_speed30 hide_full show_empty ", unchecked(dialog().getView()));
        tap(hide_full);
        save();
        // Checking hide_full removes the full Room 4 and flips the label to No.
        assertEquals(Arrays.asList("Room 2", "Room 3", "Room 5"), rows(false));
        assertEquals("Show full tables: No|", texts(content(), lblShowFull));

        // recreated by the system with the dialog open (the new activity connects and logs in
        // anew), Save still stores the filters
        filters(content());
        controller.recreate();
        activity = controller.get();
        waitForScreen(LoginFragment.class);
        // The restored dialog is found by type among the fragment manager's fragments and clicked
        // directly, before the new login.
        Fragment restored = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FiltersDialog).findFirst().get();
        restored.getView().findViewById(check_speed60).performClick();
        restored.getView().findViewById(btnSave).performClick();
        click(btnLogin);
        waitForScreen(StartPageFragment.class);
        newGame();
        // Both speeds stay off after logging in again: the 60 saved in the recreated dialog is
        // added to the 30 saved before.
        assertEquals("Speed: 90, 120|", texts(content(), lblSpeed));
    }

    @Test
    public void joinShowsJoiningThenWaitingResultScreen() throws Exception {
        login(5000);
        newGame();
        // The server's lock holds its answer until the joining dialog is up, as on a device.
        synchronized (server) {
            join("Room 3"); // 5 points need 5000 chips: just enough
            ProgressDialog joining = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(joining.isShowing());
            assertEquals(activity.getString(R.string.joining_room), shadowOf(joining).getMessage());
        }
        // After the join, the app reaches the result screen, the joining dialog is gone and the
        // app's client counts one user in Room 3.
        waitForScreen(GameResultFragment.class);
        idle();
        assertNull(dialog());
        assertTrue(texts(content(), time).startsWith(activity.getString(R.string.waiting_players)));
        assertEquals(1, count("Room 3"));
    }

    @Test
    public void joinChecksChipsAboveOnePointAndToastsRefusal() throws Exception {
        login(1000);
        // Lowered on the server after login, so the app can hold 800 only if the share bonus
        // carries the server's total.
        server.accounts().byEmail("ann@test.com").points = 300;
        click(share_facebook); // its 500 bonus sends the user's chips anew: 800
        String shared = activity.getString(R.string.message_share_facebook);
        waitFor("the share dialog", () -> shared.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        newGame();
        fill("Room 5", 4); // full after the list was drawn
        join("Room 2");
        AlertDialog chips = ShadowAlertDialog.getLatestAlertDialog();
        // With 800 chips the app refuses Room 2 on its own, quoting the room's 2000-chip minimum.
        assertEquals("You need at least 2000 chips to play in this room.", shadowOf(chips).getMessage());
        chips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After OK, the app's client still counts nobody in Room 2.
        assertEquals(0, count("Room 2"));

        join("Room 5"); // 1 point: no chip check with 800 chips; the server refuses
        String full = activity.getString(R.string.joining_room_error_full);
        waitFor("the refusal toast", () -> full.equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertNull(dialog());
        // After the server's refusal, the app stays on the game list with no dialog open.
        assertTrue(activity.getActiveFragment() instanceof GameListFragment);

        // Room 1 passes both checks, so the earlier refusals must have left the app able to join.
        join("Room 1");
        waitForScreen(GameResultFragment.class);
        assertEquals(1, count("Room 1"));
    }

    private void login(int chips) {
        // Adds the account with the given chips and sets the tutorial flag in the
        // activities.MyActivity preferences before logging in to the start page.
        server.accounts().add("ann@test.com", "Ann", "RO", chips);
        RuntimeEnvironment.getApplication().getSharedPreferences("activities.MyActivity", 0).edit()
                .putBoolean("tutorial", true).commit();
        loginAs("ann@test.com", StartPageFragment.class);
    }

    private void newGame() {
        click(button_new_game);
        waitForScreen(GameListFragment.class);
    }

    /** n guests join the room, and the app's client gets the new count. */
    private void fill(String room, int n) throws InterruptedException {
        // The target is the app's current count plus n, taken before any guest joins; with no
        // activity it starts from 0.
        int after = (activity == null ? 0 : count(room)) + n;
        // Counted down once per guest's roomJoin event, so the await below passes only after all n
        // have joined.
        CountDownLatch joined = new CountDownLatch(n);
        for (int i = 0; i < n; i++) {
            SmartFox guest = new SmartFox(false);
            guest.addEventListener("roomJoin", e -> joined.countDown());
            guest.connect("127.0.0.1", server.getPort());
            // Each guest is a separate client that logs into the CPoker zone with an empty name
            // and password before joining.
            guest.send(new LoginRequest("", "", "CPoker"));
            guest.send(new JoinRoomRequest(room));
        }
        // The test fails if the n joins take longer than 10 seconds.
        assertTrue(joined.await(10, TimeUnit.SECONDS));
        if (activity != null) {
            waitFor("the room count", () -> count(room) == after);
        }
    }

    /** The room's user count as the server last sent it to the app. */
    private int count(String room) {
        // findFirst().get() throws NoSuchElementException when the room is missing from the
        // client's list.
        return activity.getSfsClient().getRoomList().stream().filter(r -> r.getName().equals(room)).findFirst().get()
                .getUserCount();
    }

    private View content() {
        return activity.getActiveFragment().getView();
    }

    /** Each row as the list's adapter draws it: its name, or all its texts and "Join" where the button shows. */
    private List<String> rows(boolean full) {
        List<String> rows = new ArrayList<String>();
        ListView list = (ListView) content().findViewById(lstRooms);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a fresh view from the adapter, with no recycled view passed in, so rows
            // off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            // texts ends each value with |, which the name-only form strips.
            rows.add(!full ? texts(row, lblName).replace("|", "")
                    : texts(row, lblName, lblPlayers, lblRule, lblSpeed, lblPoints)
                    + (row.findViewById(button_join).getVisibility() == View.VISIBLE ? "Join" : ""));
        }
        return rows;
    }

    private void join(String room) {
        ListView list = (ListView) content().findViewById(lstRooms);
        // The row index comes from the names' order; a room that is not listed gives -1.
        list.getAdapter().getView(rows(false).indexOf(room), null, list).findViewById(button_join).performClick();
        idle();
    }

    private static String texts(View root, int... ids) {
        String s = "";
        for (int id : ids) {
            // Each label's text is followed by |, e.g. two labels give "a|b|".
            s += ((TextView) root.findViewById(id)).getText() + "|";
        }
        return s;
    }

    private Fragment dialog() {
        // Looks the dialog up by the tag "dialog"; null means no fragment is added under that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private void filters(View screen) {
        screen.findViewById(filters).performClick();
        idle();
    }

    /** The ids of the unchecked boxes and radios under v. */
    private String unchecked(View v) {
        // Walks the view tree depth-first, appending each unchecked CompoundButton's resource
        // entry name and a space, in layout order.
        String s = v instanceof CompoundButton && !((CompoundButton) v).isChecked()
                ? activity.getResources().getResourceEntryName(v.getId()) + " " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += unchecked(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private void tap(int id) {
        dialog().getView().findViewById(id).performClick();
        idle();
    }

    private void save() {
        tap(btnSave);
        // Save must also dismiss the filters dialog.
        assertNull(dialog());
    }
}
