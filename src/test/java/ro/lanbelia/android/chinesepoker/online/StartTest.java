package ro.lanbelia.android.chinesepoker.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import ro.lanbelia.android.chinesepoker.online.fragments.LoginFragment;
import sfs2x.client.SmartFox;

/** The start, the connection, its failure and loss, and the ping loop. */
public class StartTest extends StandInCase {

    /**
     * Counts "GAv3" log lines containing "&cd=<page>}"; the closing brace keeps "Start" from also
     * matching a longer name such as "StartPage".
     */
    private int hits(String page) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv3")) {
            n += item.msg.contains("&cd=" + page + "}") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startConnectsAndShowsLoginTrackingInstallOnce() {
        launch();
        assertEquals(1, hits("Install"));
        assertEquals(1, hits("Start"));
        assertEquals(1, hits("LoginScreen"));
        // The activity is destroyed before the clock is advanced, so the exit timer and any
        // pending ping can run out.
        controller.pause().stop().destroy();
        // the ping loop ends with the activity: nothing stays scheduled once the exit timer ran
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // A zero next-task time means the main looper has nothing queued.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // A second activity in the same application: "Start" is counted again, but "Install" stays
        // at one.
        controller = Robolectric.buildActivity(ro.lanbelia.android.chinesepoker.online.activities.MyActivity.class).setup();
        activity = controller.get();
        waitForScreen(LoginFragment.class);
        assertEquals(1, hits("Install"));
        assertEquals(2, hits("Start"));
    }

    @Test
    public void refusedConnectionShowsErrorWhoseOkClosesTheApp() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves a port with no listener, so the
        // app's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("cpoker.port", "" + closed.getLocalPort());
        closed.close();
        controller = Robolectric.buildActivity(ro.lanbelia.android.chinesepoker.online.activities.MyActivity.class).setup();
        activity = controller.get();
        // The dialog is matched by its message text, because the latest dialog may belong to
        // something else while the connection attempt is still running.
        waitFor("the error dialog", new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && shadowOf(dialog).getMessage().toString().equals(activity.getString(R.string.connection_error_dialog_connection_error));
            }
        });
        // Pressing the positive button should finish the activity once the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectionReconnectsAndPingGoesOutEveryMinute() {
        server.accounts().add("test@test.com", "Tester", "RO", 5000);
        loginAs("test@test.com", ro.lanbelia.android.chinesepoker.online.fragments.TutorialFragment.class);
        // Clearing the log keeps an earlier pong from satisfying the wait below.
        ShadowLog.clear();
        // Advancing the looper clock by sixty seconds lets the ping timer fire; the pong arrives
        // on another thread, so it is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("a pong", new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CPoker-MyActivity")) {
                    if (item.msg.contains("received pong")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // to the background and back (the state is saved): a lost connection still reconnects
        controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        // The old client is kept so that the wait can tell it apart from its replacement by
        // identity.
        final SmartFox old = activity.getSfsClient();
        old.disconnect();
        waitFor("a new connection and the login screen", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSfsClient() != old && activity.getActiveFragment() instanceof LoginFragment;
            }
        });
        assertNotSame(old, activity.getSfsClient());
    }
}
