/*
 * Runs login and registration against the test server. A registered email opens the tutorial or
 * the start page depending on the stored tutorial flag. An unknown device email lands on the
 * register screen with a toast. A zone of size zero shows an exit dialog that finishes the
 * activity. Each register error leaves the form usable with a toast and no waiting dialog.
 * zoneSize() reads the running test's name, so only one test gets a full zone. The last test calls
 * CountryManager's lookups directly.
 */
package ro.lanbelia.android.chinesepoker.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import ro.lanbelia.android.chinesepoker.online.fragments.ExitDialog;
import ro.lanbelia.android.chinesepoker.online.fragments.RegisterFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.StartPageFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.TutorialFragment;
import ro.lanbelia.android.chinesepoker.online.views.CountryManager;
import standin.Account;

/** Login and registration, their error branches, and CountryManager's rules. */
public class LoginRegisterTest extends StandInCase {
    /**
     * JUnit fills this in before each test runs, so zoneSize() can choose a size per test.
     */
    @Rule public TestName name = new TestName();

    @Override
    protected int zoneSize() {
        // A size of 0 leaves no room in the zone for the login; every other test gets 100.
        return name.getMethodName().equals("zoneFullShowsExitDialog") ? 0 : 100;
    }

    @Test
    public void loginOpensTutorialFirstThenStartPage() {
        server.accounts().add("ann@x.com", "Ann", "RO", 5000);
        loginAs("ann@x.com", TutorialFragment.class);
        // The nickname comes from the user variable the server set on login.
        assertEquals("Ann", activity.getSfsClient().getMySelf().getVariable("nickname").getStringValue());
        // Once the tutorial is marked seen, a fresh activity's login goes straight to the start
        // page.
        activity.getPreferences().edit().putBoolean("tutorial", true).commit();
        controller.pause().stop().destroy();
        launch();
        click(R.id.btnLogin);
        waitForScreen(StartPageFragment.class);
    }

    @Test
    public void unknownEmailRegisters() {
        deviceAccount("new@x.com");
        // The SIM country is given in lower case; the register form still selects Romania from it.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("ro");
        toRegisterScreen();
        // the SIM's lower-case code picks its country
        assertEquals("Romania", country().getSelectedItem());
        // The spinner index comes from the country code, and the server must store that code
        // ("FR"), not the name.
        country().setSelection(CountryManager.getInstance(activity.getApplication()).getIndexOfCode("FR"));
        nickname("New_one");
        click(R.id.btnRegister);
        waitForScreen(TutorialFragment.class);
        Account a = server.accounts().byEmail("new@x.com");
        assertEquals("New_one", a.nickname);
        assertEquals("FR", a.country);
        assertEquals("New_one", activity.getSfsClient().getMySelf().getVariable("nickname").getStringValue());
    }

    @Test
    public void zoneFullShowsExitDialog() {
        deviceAccount("ann@x.com");
        launch();
        click(R.id.btnLogin);
        waitFor("the exit dialog", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ExitDialog;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the server-full message, and its positive button finishes the activity.
        assertEquals(activity.getString(R.string.error_server_full), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerErrors() {
        deviceAccount("a@x.com");
        deviceAccount("b@x.com");
        toRegisterScreen();
        // no SIM country: US
        assertEquals("United States", country().getSelectedItem());
        // The toast count starts from zero here, so exactly two toasts means each bad nickname
        // produced one toast and nothing else.
        ShadowToast.reset();
        for (String bad : new String[] {"ab", "bad name"}) {
            nickname(bad);
            click(R.id.btnRegister);
            assertEquals("Invalid nickname", ShadowToast.getTextOfLatestToast());
            noDialog();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        // another device registered a@x.com meanwhile
        server.accounts().add("a@x.com", "Taken", "US", 5000);
        nickname("Fresh");
        click(R.id.btnRegister);
        waitForToast(R.string.register_error_already_registerd);
        noDialog();
        ((Spinner) activity.findViewById(R.id.spnEmail)).setSelection(1);
        nickname("Taken");
        click(R.id.btnRegister);
        waitForToast(R.string.register_error_nickname_used);
        noDialog();
        // sent on the same connection before the answers above, the bad nicknames would be registered by now
        assertEquals(1, server.accounts().all().size());
        // Only the account added above exists: none of the three register attempts created one.
        assertNull(server.accounts().byEmail("b@x.com"));
        assertTrue(activity.getActiveFragment() instanceof RegisterFragment);
    }

    @Test
    public void countryManagerRules() {
        CountryManager cm = CountryManager.getInstance(RuntimeEnvironment.getApplication());
        int ro = cm.getIndexOfCode("RO");
        assertTrue(ro >= 0);
        // Code lookups ignore case, and unknown or empty codes give -1 or "".
        assertEquals(ro, cm.getIndexOfCode("ro"));
        assertEquals("Romania", cm.getCountryNames()[ro]);
        assertEquals("RO", cm.getCodeByIndex(ro));
        assertEquals("Romania", cm.getCountryByCode("Ro"));
        assertEquals(-1, cm.getIndexOfCode("XX"));
        assertEquals(-1, cm.getIndexOfCode(""));
        assertEquals("", cm.getCountryByCode("XX"));
        // Indices outside the list, low or high, fall back to "US".
        assertEquals("US", cm.getCodeByIndex(-1));
        assertEquals("US", cm.getCodeByIndex(cm.getCountryNames().length));
        assertEquals("United States", cm.getCountryByCode("us"));
        assertEquals("RO", cm.getCodeByName("Romania"));
        // Name lookups must match case exactly; a miss gives null.
        assertNull(cm.getCodeByName("romania"));
        assertNull(cm.getCodeByName("Nowhere"));
    }

    /** Logs in with the device's first (unregistered) email and waits for the register screen. */
    private void toRegisterScreen() {
        launch();
        click(R.id.btnLogin);
        waitForScreen(RegisterFragment.class);
        // The not-registered toast comes with the switch to the register screen.
        assertEquals(activity.getString(R.string.login_error_not_registerd), ShadowToast.getTextOfLatestToast());
        noDialog();
    }

    /** The waiting dialog is gone (it would hide the form). */
    private void noDialog() {
        idle();
        // Runs pending work first, then checks that no dialog is left under the "dialog" tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    private Spinner country() {
        return (Spinner) activity.findViewById(R.id.spnCountry);
    }

    private void nickname(String text) {
        ((EditText) activity.findViewById(R.id.txtNickname)).setText(text);
    }

    private void waitForToast(final int text) {
        waitFor(activity.getString(text), new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the latest toast has the text, because the server's answer arrives
                // asynchronously.
                return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
