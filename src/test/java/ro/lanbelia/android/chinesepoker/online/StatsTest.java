package ro.lanbelia.android.chinesepoker.online;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ro.lanbelia.android.chinesepoker.online.fragments.BonusFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.StartPageFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.StatsTop100Fragment;
import ro.lanbelia.android.chinesepoker.online.fragments.TutorialFragment;
import standin.Account;
import standin.ScriptServer;

/** The bonus and top 100 screens over the stand-in's HTTP scripts. */
public class StatsTest extends StandInCase {
    private static final int LIST = R.id.statsTop100List, HISTORY = R.id.bonusHistoryList;
    /**
     * Fixed once per test instance, so the seeded dates and the expected URLs refer to the same
     * day.
     */
    private final LocalDate today = LocalDate.now();

    /** A user with a hand for each chips value, played on day, won if chips > 0, a natural if > 90. */
    private Account user(String nick, String country, LocalDate day, int... hands) {
        Account a = server.accounts().add(nick + "@test.com", nick, country, 5000);
        for (int chips : hands) {
            // For example, a hand of 100 chips is stored as won (1) with natural code 3, and a
            // hand of 10 as won with no natural.
            a.hands.add(new Account.Played(day, chips, chips > 0 ? 1 : -1, chips > 90 ? 3 : 0));
        }
        return a;
    }

    private void open(String nick, int button, Class<?> screen) {
        loginAs(nick + "@test.com", TutorialFragment.class);
        click(R.id.icon_image);
        waitForScreen(StartPageFragment.class);
        click(button);
        waitForScreen(screen);
    }

    /**
     * The tag has the form "android:switcher:<pager id>:<position>"; the one-element array lets
     * the lambda pass the found fragment out of the wait.
     */
    private View page(int pos) {
        String tag = "android:switcher:" + R.id.view_pager + ":" + pos;
        Fragment[] f = new Fragment[1];
        waitFor(tag, () -> (f[0] = activity.getActiveFragment().getChildFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getView() != null);
        return f[0].getView();
    }

    private void showPage(int pos) {
        ((ViewPager) activity.getActiveFragment().getView().findViewById(R.id.view_pager)).setCurrentItem(pos);
        idle();
    }

    /**
     * Header views are skipped, and each row's TextViews are joined by spaces, e.g. "1 Bob US
     * 100". The views come from the adapter, so rows that are off screen count too.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            String s = "";
            for (int c = 0; c < row.getChildCount(); c++) {
                s += (c > 0 ? " " : "") + ((TextView) row.getChildAt(c)).getText();
            }
            rows.add(s);
        }
        return rows;
    }

    /** Waits for the page's list to show rows that, joined by ";", match the pattern. */
    private void expectRows(View page, int id, String pattern) {
        ListView list = (ListView) page.findViewById(id);
        // The progress bar must be gone as well, so a list that is still loading cannot match; the
        // pattern "" matches only an empty list.
        waitFor(pattern, () -> list.getVisibility() == View.VISIBLE && page.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && String.join(";", rows(list)).matches(pattern));
    }

    private void expectActive(String days, String games) {
        View page = page(0);
        TextView d = page.findViewById(R.id.txt_active_bonus_fideliy_consecutive_days);
        TextView g = page.findViewById(R.id.txt_active_bonus_fideliy_games_today);
        waitFor(days + "/" + games, () -> page.findViewById(R.id.view_data).getVisibility() == View.VISIBLE
                && ("Consecutive days played: " + days).contentEquals(d.getText()) && ("Games played today: " + games).contentEquals(g.getText()));
    }

    /** Clicks the view and checks the last script URL it requested, or none (a spinner's echo may add some before). */
    private void press(View root, int id, String... last) {
        // The script URL prefix is stripped and only the last logged request is compared. With no
        // expected URL, the log must be empty, as when an arrow is already at its end.
        List<String> seen = new ArrayList<>();
        ShadowLog.clear();
        root.findViewById(id).performClick();
        idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ANA")) {
            seen.add(item.msg.replace("url: " + server.getScriptUrl(), ""));
        }
        assertEquals(Arrays.asList(last), seen.subList(Math.max(0, seen.size() - 1), seen.size()));
    }

    @Test
    public void bonusScreenShowsActiveBonusAndHistoryRefreshesAndGoesHome() {
        // There are hands today and 1, 2 and 4 days ago, so the consecutive days stop at 3 because
        // of the gap, and 2 games are played today.
        Account a = user("Bo", "RO", today, 5, 5);
        for (int d : new int[] {1, 2, 4}) {
            a.hands.add(new Account.Played(today.minusDays(d), 1, 1, 0));
        }
        // Names are indexed by type minus 1: type 2 has an empty name, so its row holds two
        // spaces, and type 7 is stored as 9 and shown as "Bonus".
        String[] names = {"Fidelity bonus", "", "Help bonus", "Facebook share", "Market review", "TapJoy", "Bonus"};
        List<String> rows = new ArrayList<>();
        for (int t = 1; t <= 7; t++) {
            // Bonuses 1 to 7 fall 19 down to 13 days ago with 10 to 70 chips; adding each row at
            // index 0 expects the newest first.
            a.bonuses.add(new Account.Bonus(today.minusDays(20 - t), t == 7 ? 9 : t, 10 * t));
            rows.add(0, today.minusDays(20 - t) + " " + names[t - 1] + " " + 10 * t);
        }
        open("Bo", R.id.button_bonus, BonusFragment.class);
        expectActive("3", "2");
        expectRows(page(1), HISTORY, String.join(";", rows));

        a.hands.add(new Account.Played(today, 1, 1, 0));
        a.bonuses.add(new Account.Bonus(today, 4, 500));
        click(R.id.refresh);
        // The refresh is pressed while page 0 is showing: the active bonus updates, but the
        // history list keeps its earlier rows.
        expectActive("3", "3");
        assertEquals(rows, rows((ListView) page(1).findViewById(HISTORY)));
        showPage(1);
        a.hands.add(new Account.Played(today, 1, 1, 0));
        click(R.id.refresh);
        // Once the history page is showing, its refresh brings in the type 4 bonus on top. The
        // third hand added today is not reflected in the active figures, which stay at 3.
        rows.add(0, today + " Facebook share 500");
        expectRows(page(1), HISTORY, String.join(";", rows));
        expectActive("3", "3");

        activity.onBackPressed();
        waitForScreen(StartPageFragment.class);
    }

    @Test
    public void top100ListsRankingsByTypeWeekAndMonthWithArrowsStoppingAtTheEnds() {
        // Ann has 60 chips and 2 wins today, and Bob has 100 chips, 1 win and one natural. Cid and
        // Dan played one and two weeks back, and Eve and Fay one and two months back.
        user("Ann", "RO", today, 50, 10);
        user("Bob", "US", today, 100);
        user("Cid", "FR", today.minusDays(7), 30);
        Account dan = user("Dan", "DE", today.minusDays(14), 40);
        user("Eve", "IT", today.minusMonths(1), 1000);
        user("Fay", "ES", today.minusMonths(2), 2000);
        open("Ann", R.id.button_top_100, StatsTop100Fragment.class);
        View week = page(0);
        expectRows(week, LIST, "1 Bob US 100;2 Ann RO 60");
        // The type arrows stop at 1 and 4: below 1 and above 4 nothing is requested. Type 2 ranks
        // by wins and type 4 by naturals.
        press(week, R.id.img_decType);
        press(week, R.id.img_incType, "statsTop100GeneralCurrentWeek.php?type=2");
        expectRows(week, LIST, "1 Ann RO 2;2 Bob US 1");
        press(week, R.id.img_incType, "statsTop100GeneralCurrentWeek.php?type=3");
        press(week, R.id.img_incType, "statsTop100GeneralCurrentWeek.php?type=4");
        press(week, R.id.img_incType);
        expectRows(week, LIST, "1 Bob US 1;2 Ann RO 0");
        // The current week is the latest one, so nothing is requested; each step back sends the
        // ISO week and year of the earlier week.
        press(week, R.id.img_incWeek);
        press(week, R.id.img_decWeek, url("Week", 4, today.minusWeeks(1)));
        expectRows(week, LIST, "1 Cid FR 0");
        press(week, R.id.img_decWeek, url("Week", 4, today.minusWeeks(2)));
        // The week arrow stops two weeks back, and changing the type keeps that week.
        press(week, R.id.img_decWeek);
        press(week, R.id.img_decType, url("Week", 3, today.minusWeeks(2)));
        expectRows(week, LIST, "1 Dan DE 1");
        dan.hands.add(new Account.Played(today.minusDays(14), 1, 1, 0));
        // The refresh button sits in the window's action bar rather than on the page, so it is
        // found from the decor view.
        View bar = activity.getWindow().getDecorView();
        press(bar, R.id.refresh, url("Week", 3, today.minusWeeks(2)));
        expectRows(week, LIST, "1 Dan DE 2");

        showPage(1);
        View month = page(1);
        // Cid and Dan may fall in the current month depending on today's date, so further rows are
        // allowed.
        expectRows(month, LIST, "1 Bob US 100;2 Ann RO 60(;.*)?");
        press(month, R.id.img_incMonth);
        press(month, R.id.img_decMonth, url("Month", 1, today.minusMonths(1)));
        expectRows(month, LIST, "1 Eve IT 1000(;.*)?");
        press(month, R.id.img_decMonth, url("Month", 1, today.minusMonths(2)));
        press(month, R.id.img_decMonth);
        expectRows(month, LIST, "1 Fay ES 2000");
        press(bar, R.id.refresh, url("Month", 1, today.minusMonths(2)));
        expectRows(month, LIST, "1 Fay ES 2000");

        activity.onBackPressed();
        waitForScreen(StartPageFragment.class);
    }

    /**
     * Uses the ISO week-based year, because days at a year boundary can belong to a week of the
     * neighbouring year.
     */
    private static String url(String period, int type, LocalDate d) {
        return "statsTop100General" + period + ".php?type=" + type + (period.equals("Week")
                ? "&week=" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "&year=" + d.get(IsoFields.WEEK_BASED_YEAR)
                : "&month=" + d.getMonthValue() + "&year=" + d.getYear());
    }

    @Test
    public void noBonusShowsNoHistoryAndFailedRequestsShowZerosNoHistoryAndEmptyTop100() throws Exception {
        Account a = user("New", "RO", today);
        open("New", R.id.button_bonus, BonusFragment.class);
        expectActive("0", "0");
        // Rebuilt from page(1) on each call, so it still holds after the page is refreshed.
        Callable<Boolean> noHistory = () -> page(1).findViewById(R.id.no_history).getVisibility() == View.VISIBLE
                && page(1).findViewById(HISTORY).getVisibility() == View.GONE;
        waitFor("no history", noHistory);

        a.hands.add(new Account.Played(today, 1, 1, 0));
        a.bonuses.add(new Account.Bonus(today, 4, 500));
        click(R.id.refresh);
        expectActive("1", "1");
        showPage(1);
        click(R.id.refresh);
        expectRows(page(1), HISTORY, today + " Facebook share 500");

        Field scripts = server.getClass().getDeclaredField("scripts");
        scripts.setAccessible(true);
        ((ScriptServer) scripts.get(server)).stop();
        // After failed requests, the history goes back to its empty state and the active bonus
        // shows zeros.
        click(R.id.refresh);
        waitFor("no history", noHistory);
        showPage(0);
        click(R.id.refresh);
        expectActive("0", "0");

        activity.onBackPressed();
        waitForScreen(StartPageFragment.class);
        click(R.id.button_top_100);
        waitForScreen(StatsTop100Fragment.class);
        // With the scripts down, both top 100 lists stay empty.
        expectRows(page(0), LIST, "");
        expectRows(page(1), LIST, "");
    }
}
