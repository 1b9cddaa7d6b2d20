/*
 * Checks the screens around the game: the tutorial pager, the start page's labels and buttons, the
 * start page's own menu and the activity-wide menu, shares and bonus messages, settings, and the
 * drop after a long pause. home() registers an account with three played hands and a seen
 * tutorial, then logs in to the start page. Navigation helpers tap a visible view and wait for the
 * expected fragment. dialogSays() waits for an alert with a given message and confirms it.
 * Time-based behaviour runs on the paused main looper through idleFor().
 */
package ro.lanbelia.android.chinesepoker.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import ro.lanbelia.android.chinesepoker.online.data.HttpHelper;
import ro.lanbelia.android.chinesepoker.online.fragments.BonusFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.FiltersDialog;
import ro.lanbelia.android.chinesepoker.online.fragments.GameListFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.SettingsFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.SimpleMessageDialog;
import ro.lanbelia.android.chinesepoker.online.fragments.StartPageFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.StatsTop100Fragment;
import ro.lanbelia.android.chinesepoker.online.fragments.TutorialFragment;
import ro.lanbelia.android.chinesepoker.online.views.CardsCache;
import sfs2x.client.core.BaseEvent;
import standin.Account;

/** Tutorial, start page, both menus, shares and bonus messages, settings, pause. */
public class ScreensTest extends StandInCase {

    @Test
    public void tutorialTurnsSixPagesAndOkGoesHome() throws Exception {
        server.accounts().add("ann@x.com", "Ann", "RO", 5000);
        loginAs("ann@x.com", TutorialFragment.class);
        // The pager and its indicator are read from the tutorial fragment's view.
        ViewPager pager = (ViewPager) view(R.id.view_pager);
        View indicator = view(R.id.pager_indicator);
        assertEquals(6, pager.getAdapter().getCount());
        // The indicator keeps its page in a private field, which is read by reflection to check it
        // follows the pager.
        Field current = indicator.getClass().getDeclaredField("mCurrentPage");
        current.setAccessible(true);
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page, false);
            idle();
            assertEquals(page, current.getInt(indicator));
            // only the page shown last has OK
            assertEquals(page == 5, activity.getActiveFragment().getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView().findViewById(R.id.ok) != null);
        }
        go(pager, R.id.ok, StartPageFragment.class);
        // OK stores the tutorial as seen.
        assertTrue(activity.getPreferences().getBoolean("tutorial", false));
        menu(view(R.id.menu), R.id.menu_tutorial, TutorialFragment.class);
        go(R.id.first_page, StartPageFragment.class);
    }

    @Test
    public void startPageShowsUserAndOpensScreens() {
        Account a = home("ann@x.com", 5000);
        LocalDate today = LocalDate.now();
        assertEquals("Ann", text(R.id.lblNick));
        assertEquals("5000", text(R.id.lblPoints));
        // The labels are compared with chipsSince rather than fixed numbers, so they still match
        // when today is a Monday or the 1st and the three played hands overlap.
        assertEquals("" + a.chipsSince(today), text(R.id.lblPointsToday));
        assertEquals("" + a.chipsSince(today.with(DayOfWeek.MONDAY)), text(R.id.lblPointsWeek));
        assertEquals("" + a.chipsSince(today.withDayOfMonth(1)), text(R.id.lblPointsMonth));
        assertEquals("RO", text(R.id.lblCountry));
        // The count of online users is fetched after the screen shows, so the check waits for it.
        waitFor("online count", () -> text(R.id.lblOnlineUsers).equals("Online users: 1"));
        go(R.id.button_new_game, GameListFragment.class);
        backHome();
        go(R.id.button_bonus, BonusFragment.class);
        backHome();
        go(R.id.button_top_100, StatsTop100Fragment.class);
        backHome();
        click(R.id.button_rate);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The rate button starts a market intent for this package.
        assertTrue(market.getDataString().startsWith("market://details?id=ro.lanbelia.android.chinesepoker.online&"));
        assertEquals(View.GONE, view(R.id.button_rate).getVisibility());
        backHome();
        // The rate button stays hidden after returning to the start page.
        assertEquals(View.GONE, view(R.id.button_rate).getVisibility());
    }

    @Test
    public void onlineCountIsReadWithSpacesAround() throws Exception {
        // Port 0 picks a free port; the handler sends the 5-byte body " 42 \n".
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/online/online_users.txt", x -> {
            x.sendResponseHeaders(200, 5);
            x.getResponseBody().write(" 42 \n".getBytes());
            x.close();
        });
        http.start();
        // The scripts address is pointed at this server before login, so the start page reads its
        // count from here.
        System.setProperty("cpoker.scripts", "http://127.0.0.1:" + http.getAddress().getPort() + "/online/");
        try {
            home("ann@x.com", 5000);
            // Surrounding spaces and the newline are dropped, and the number shows alone.
            waitFor("online count", () -> text(R.id.lblOnlineUsers).equals("Online users: 42"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void startPageMenuTogglesAndStartsIntents() {
        home("ann@x.com", 5000);
        View menu = view(R.id.menu);
        click(R.id.menu_button);
        // Each press of the menu button toggles the menu.
        assertTrue(menu.isShown());
        click(R.id.menu_button);
        assertFalse(menu.isShown());
        click(R.id.menu_button);
        tap(menu, R.id.menu_contact);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, whose first recipient is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@chinesepoker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Choosing any entry closes the menu.
        assertFalse(menu.isShown());
        click(R.id.menu_button);
        tap(menu, R.id.menu_website);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://website.example/about", web.getDataString());
        assertFalse(menu.isShown());
        click(R.id.menu_button);
        tap(menu, R.id.menu_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityMenuEntriesOpenTheirScreens() {
        home("ann@x.com", 5000);
        menu(view(R.id.menu), R.id.menu_settings, SettingsFragment.class);
        // The activity-wide menu is the second child of the content container's parent, unlike the
        // start page's menu, which sits inside the fragment.
        View menu = ((ViewGroup) activity.findViewById(R.id.content_container).getParent()).getChildAt(1);
        click(R.id.menu_button);
        assertTrue(menu.isShown());
        click(R.id.menu_button);
        assertFalse(menu.isShown());
        menu(menu, R.id.menu_tutorial, TutorialFragment.class);
        assertFalse(menu.isShown());
        go(R.id.icon_image, StartPageFragment.class);
        go(R.id.button_bonus, BonusFragment.class);
        menu(menu, R.id.menu_home, StartPageFragment.class);
        go(R.id.button_top_100, StatsTop100Fragment.class);
        menu(menu, R.id.menu_bonus, BonusFragment.class);
        // From the bonus screen, the settings entry leads to the game list with its filters dialog
        // open.
        menu(menu, R.id.menu_settings, GameListFragment.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FiltersDialog);
        backHome();
        go(R.id.button_bonus, BonusFragment.class);
        click(R.id.menu_button);
        tap(menu, R.id.menu_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesSucceedOnceAndBonusMessagesShow() throws Exception {
        home("poor@x.com", 400);
        // An account with 400 points gets a 600-point top-up toast after login.
        waitFor("help toast", () -> "You received 600 help points!".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.share_facebook);
        dialogSays(R.string.message_share_facebook);
        // Each share succeeds once; the second press shows the error message instead.
        click(R.id.share_facebook);
        dialogSays(R.string.message_share_facebook_error);
        click(R.id.share_google);
        dialogSays(R.string.message_market_review);
        click(R.id.share_google);
        dialogSays(R.string.message_market_review_error);
        SFSObject params = new SFSObject();
        params.putInt("points", 250);
        Map<String, Object> args = new HashMap<>();
        args.put("cmd", "tapjoy_bonus");
        args.put("params", params);
        // The tapjoy_bonus response is dispatched straight into the activity, as if the server had
        // sent it.
        activity.dispatch(new BaseEvent("extensionResponse", args));
        idle();
        assertEquals("You received 250 points from TapJoy!", ShadowToast.getTextOfLatestToast());
        activity.setTapJoy(true);
        controller.pause().resume();
        // With the TapJoy flag set, resuming shows the TapJoy message once; the next resume shows
        // no dialog.
        dialogSays(R.string.tapjoy_message);
        controller.pause().resume();
        idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SimpleMessageDialog);
    }

    @Test
    public void settingsSaveOnlyOnSave() {
        home("ann@x.com", 5000);
        menu(view(R.id.menu), R.id.menu_settings, SettingsFragment.class);
        assertTrue(checked(R.id.radio_cards_4) && checked(R.id.radio_display_10));
        // The card cache is seeded so the test can see it cleared when settings are saved.
        CardsCache.addCard("ah", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        click(R.id.radio_cards_2);
        click(R.id.radio_display_t);
        go(R.id.btnSave, StartPageFragment.class);
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        assertNull(CardsCache.getCard("ah"));
        menu(view(R.id.menu), R.id.menu_settings, SettingsFragment.class);
        assertTrue(checked(R.id.radio_cards_2) && checked(R.id.radio_display_t));
        click(R.id.radio_cards_4);
        // Cancel and back both leave the saved preferences unchanged.
        go(R.id.btnCancel, StartPageFragment.class);
        menu(view(R.id.menu), R.id.menu_settings, SettingsFragment.class);
        click(R.id.radio_display_10);
        activity.onBackPressed();
        waitForScreen(StartPageFragment.class);
        assertEquals("2", activity.getPreferences().getString("settings_cards_type", null));
        assertEquals("T", activity.getPreferences().getString("settings_display_ten", null));
    }

    @Test
    public void pausedTooLongDropsAndFinishes() {
        home("ann@x.com", 5000);
        // With waitAction set, a pause is allowed at least nine minutes without dropping.
        activity.setWaitAction(true);
        controller.pause();
        idleFor(Duration.ofMinutes(9));
        assertFalse(activity.isFinishing());
        controller.resume();
        assertTrue(activity.getSfsClient().getMySelf() != null);
        idleFor(Duration.ofMinutes(2));
        assertFalse(activity.isFinishing());
        // waitAction was reset: one minute again
        controller.pause();
        idleFor(Duration.ofSeconds(59));
        assertFalse(activity.isFinishing());
        idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertNull(activity.getSfsClient());
        // The server's online count falls to 0 once the dropped client is gone.
        waitFor("the server to see the client go", () -> "0\n".equals(HttpHelper.connect(server.getScriptUrl() + "online_users.txt")));
        // resumed after the drop: no tapjoy dialog
        activity.setTapJoy(true);
        controller.resume();
        idle();
        // Resuming after the drop keeps the TapJoy flag set and shows no message.
        assertTrue(activity.isTapJoy());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SimpleMessageDialog);
    }

    /** Logs in a registered user whose tutorial was seen, at the start page. */
    private Account home(String email, int points) {
        // Every account made here gets the nickname "Ann", whatever its email.
        Account a = server.accounts().add(email, "Ann", "RO", points);
        LocalDate today = LocalDate.now();
        // Three played hands, dated the 1st of the month, this Monday and today, feed the month,
        // week and today labels.
        a.hands.add(new Account.Played(today.withDayOfMonth(1), 100, 0, 0));
        a.hands.add(new Account.Played(today.with(DayOfWeek.MONDAY), 10, 0, 0));
        a.hands.add(new Account.Played(today, 1, 0, 0));
        // The tutorial is marked seen before login, so login lands on the start page.
        RuntimeEnvironment.getApplication().getSharedPreferences("activities.MyActivity", 0).edit()
                .putBoolean("tutorial", true).commit();
        loginAs(email, StartPageFragment.class);
        return a;
    }

    private void backHome() {
        activity.showStartPageScreen();
        waitForScreen(StartPageFragment.class);
    }

    private void menu(View menu, int entry, Class<?> screen) {
        click(R.id.menu_button);
        go(menu, entry, screen);
    }

    private void go(int id, Class<?> screen) {
        go(activity.getWindow().getDecorView(), id, screen);
    }

    private void go(View root, int id, Class<?> screen) {
        tap(root, id);
        waitForScreen(screen);
    }

    private View view(int id) {
        return activity.getActiveFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) view(id)).isChecked();
    }

    private void tap(View root, int id) {
        View v = root.findViewById(id);
        // Only a shown view may be tapped, so an entry in a closed menu fails here.
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    private void idleFor(Duration d) {
        // Advances the main looper's clock by d and runs everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private void dialogSays(int message) {
        String m = activity.getString(message);
        waitFor(m, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Waits until the latest alert is showing with exactly this message, then presses its
            // positive button.
            return d != null && d.isShowing() && m.equals("" + shadowOf(d).getMessage());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
