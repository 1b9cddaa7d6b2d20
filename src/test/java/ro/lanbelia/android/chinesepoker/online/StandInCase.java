package ro.lanbelia.android.chinesepoker.online;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import ro.lanbelia.android.chinesepoker.online.activities.MyActivity;
import ro.lanbelia.android.chinesepoker.online.fragments.LoginFragment;
import standin.GameServer;

/**
 * Runs MyActivity under Robolectric against the game server stand-in, started on free ports of
 * 127.0.0.1 for each test, and waits for what the app does on its own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {
    protected GameServer server;
    protected ActivityController<MyActivity> controller;
    protected MyActivity activity;

    @Before
    public void startServer() {
        server = new GameServer(new standin.Accounts(), zoneSize());
        // Port 0 lets the system pick free ports, so the real port and script URL reach the app
        // through the properties below.
        server.start(0, 0);
        // Set before any activity is built; a test may still override them, as StartTest does with
        // the port, before it launches.
        System.setProperty("cpoker.server", "127.0.0.1");
        System.setProperty("cpoker.port", "" + server.getPort());
        System.setProperty("cpoker.scripts", server.getScriptUrl());
    }

    @After
    public void stopAll() {
        // The controller is null when a test never launched, and the activity is already destroyed
        // when a test tore it down itself.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Passed to GameServer for each test; subclasses override this to change it.
     */
    protected int zoneSize() {
        return 100;
    }

    /** Starts MyActivity and waits for the login screen. */
    protected MyActivity launch() {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        waitFor("the login screen", new Callable<Boolean>() {
            public Boolean call() {
                // A non-null view means the fragment is laid out, so its buttons can be found and
                // clicked.
                return activity.getActiveFragment() instanceof LoginFragment && activity.getActiveFragment().getView() != null;
            }
        });
        return activity;
    }

    /** Makes email the device's Google account, the login spinner's only entry. */
    protected void deviceAccount(String email) {
        // The account type "com.google" is what puts it in the login spinner.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
    }

    /** Starts the app as a registered user and logs in, then waits for the first screen after it. */
    protected MyActivity loginAs(String email, final Class<?> screen) {
        deviceAccount(email);
        launch();
        click(R.id.btnLogin);
        waitForScreen(screen);
        return activity;
    }

    protected void waitForScreen(final Class<?> screen) {
        waitFor(screen.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return screen.isInstance(activity.getActiveFragment()) && activity.getActiveFragment().getView() != null;
            }
        });
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            fail("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is wall-clock time, not Robolectric's looper clock, so replies from the
        // app's own threads have time to arrive.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Posts from other threads run only when the main looper is idled, so this idles
                // before each check.
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the condition, or an interrupted sleep, fails the test under the
            // name of what it waited for.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
