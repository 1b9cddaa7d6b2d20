/*
 * Runs the whole card-game client in one activity. It owns the SmartFox connection, swaps a
 * matching content fragment and action-bar fragment for each screen, and routes server events to
 * those screens. onCreate counts app starts for analytics and calls connect, which replaces any
 * old client, registers this activity for every event type and connects on a background thread.
 * dispatch turns a successful connection into the login screen, a lost or retrying connection into
 * a new connect, and the results and cards commands into their screens; other events go to the
 * active fragment. A ping handler repeats every minute, and onPause schedules an exit handler that
 * onResume cancels.
 */
package ro.lanbelia.android.chinesepoker.online.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import ca.ualberta.cs.poker.Hand;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.Player;
import ro.lanbelia.android.chinesepoker.online.fragments.BaseFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.BonusActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.BonusFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.ExitDialog;
import ro.lanbelia.android.chinesepoker.online.fragments.ExitWaitingDialog;
import ro.lanbelia.android.chinesepoker.online.fragments.GameListActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.GameListFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.GamePlayActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.GamePlayFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.GameResultActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.GameResultFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.LoginActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.LoginFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.RegisterActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.RegisterFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.SettingsActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.SettingsFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.SimpleMessageDialog;
import ro.lanbelia.android.chinesepoker.online.fragments.StartPageActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.StartPageFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.StatsTop100Fragment;
import ro.lanbelia.android.chinesepoker.online.fragments.Top100ActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.TutorialActionBarFragment;
import ro.lanbelia.android.chinesepoker.online.fragments.TutorialFragment;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * Listens to its own SmartFox client: every event type registered in connect arrives in dispatch,
 * which may run on the client's thread, so UI work there is wrapped in runOnUiThread.
 */
public class MyActivity extends RoboFragmentActivity implements IEventListener {
    /**
     * Default base address for the scripts; getScriptServer returns the configured value, which
     * may come from cpoker.scripts instead.
     */
    public static final String SCRIPT_SERVER = "http://203.0.113.10/online/";
    private static final String SERVER = "203.0.113.10";
    /**
     * Zone name sent with every login request, for guests and named players alike.
     */
    private static final String ZONE = "CPoker";
    private static final int PORT = 9933;
    // The system properties cpoker.server, cpoker.port and cpoker.scripts point the app at another
    // game server; the constants above are the defaults.
    private final String server = System.getProperty("cpoker.server", SERVER);
    /**
     * Integer.getInteger falls back to PORT when the property is missing or not a valid integer.
     */
    private final int port = Integer.getInteger("cpoker.port", PORT);
    private final String scriptServer = System.getProperty("cpoker.scripts", SCRIPT_SERVER);
    private SmartFox sfsClient;
    /**
     * While true, dispatch ignores all events, showFragments changes no screen and the ping loop
     * stops rescheduling itself.
     */
    private boolean exit = false;
    /**
     * Picks the pause timeout in onPause: ten minutes when true, one minute otherwise; onResume
     * resets it to false.
     */
    private boolean waitAction = false;
    /**
     * Set false at the end of onCreate and in onResume, and true in onPause.
     */
    private boolean paused = true;
    /**
     * When set, the next onResume shows a message dialog and then clears the flag, so the dialog
     * appears once per set.
     */
    private boolean tapJoy = false;
    boolean tapJoyInitialized = false;
    private SharedPreferences preferences;
    private Tracker tracker;
    /**
     * The screen that dispatch forwards unhandled events to and that onBackPressed asks first;
     * showFragments assigns it before the UI-thread transaction commits.
     */
    private BaseFragment activeFragment;
    private BaseFragment activeActionBarFragment;
    /**
     * The settings menu button sets this to 1 and then shows the game list screen rather than the
     * settings screen.
     */
    private int showSettings = 0;

    public int getShowSettings() {
        return showSettings;
    }

    public void setShowSettings(int showSettings) {
        this.showSettings = showSettings;
    }

    /**
     * RoboGuice fills this view once setContentView runs, so onCreate only touches it after that
     * call.
     */
    @InjectView(R.id.menu) private LinearLayout menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is created before the first trackPage call, because trackPage uses it
        // without a null check.
        tracker = GoogleAnalytics.getInstance(this).getTracker(getString(R.string.ga_trackingId));
        setContentView(R.layout.main);
        // Tells Java networking to prefer IPv4 addresses; it is set before connect so the first
        // socket uses it.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        preferences = getPreferences(MODE_PRIVATE);
        // The launch counter drives the analytics pages: on the first launch it reads 0, so
        // Install and then Start are sent and 1 is stored; on the next launch it reads 1, so only
        // Start is sent and 2 is stored.
        int startCount = preferences.getInt("start_count", 0);
        if (startCount == 0) {
            trackPage("Install");
        }
        startCount++;
        preferences.edit().putInt("start_count", startCount).commit();
        trackPage("Start");
        // Only starts the connection; its success or failure arrives later in dispatch as a
        // connection event.
        connect(false);

        menu.findViewById(R.id.menu_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartPageScreen();
            }
        });
        menu.findViewById(R.id.menu_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTutorialScreen();
            }
        });
        menu.findViewById(R.id.menu_bonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBonusScreen();
            }
        });
        menu.findViewById(R.id.menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowSettings(1);
                showGameListScreen();
            }
        });
        menu.findViewById(R.id.menu_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        paused = false;
        // Starts the ping loop. The first message runs at once, when normally no user is logged in
        // yet, so it only schedules the next run a minute later.
        handler.sendEmptyMessage(0);
    }

    public void setWaitAction(boolean waitAction) {
        this.waitAction = waitAction;
    }

    public void closeMenu() {
        menu.setVisibility(View.GONE);
    }

    public void openMenu() {
        menu.setVisibility(View.VISIBLE);
    }

    /**
     * isShown is also false when the menu is marked visible but a parent is hidden, and in that
     * case the menu is set visible.
     */
    public void toggleMenu() {
        if (menu.isShown()) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set by onDestroy, the exit handler and onSaveInstanceState, and cleared in onResume; connect
     * returns early while it is true.
     */
    boolean isFinishing = false;

    @Override
    protected void onDestroy() {
        // The flag is set before the disconnect so that a connectionLost raised by it does not
        // make connect build a new client. Removing message 0 ends the ping loop.
        debug("onDestroy");
        if (sfsClient != null) {
            isFinishing = true;
            sfsClient.disconnect();
            sfsClient = null;
        }
        handler.removeMessages(0);
        super.onDestroy();
    }

    public void trackPage(String page) {
        // Sends one screen view with the given page name as the screen name.
        tracker.send(MapBuilder.createAppView().set("&cd", page).build());
    }

    // Pings the server every minute while logged in
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A ping is sent only while a user is logged in; the loop keeps running until exit is
            // set or onDestroy removes it.
            if (!exit && sfsClient != null && sfsClient.getMySelf() != null) {
                ISFSObject params = new SFSObject();
                sfsClient.send(new ExtensionRequest("ping", params));
            }
            if (!exit) {
                // 60000 ms, so the ping check repeats once a minute.
                sendEmptyMessageDelayed(0, 60000);
            }
        }
    };

    // Drops the connection and closes the activity once it stayed paused too long
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The client is disconnected and dropped before finish, so onResume and other null
            // checks see no connection; isFinishing keeps its connectionLost from reconnecting.
            if (sfsClient != null) {
                isFinishing = true;
                sfsClient.disconnect();
            }
            sfsClient = null;
            finish();
        }
    };

    /**
     * Both connect and dispatch are synchronized on this activity, so a new client is not wired up
     * while an event is being dispatched. dispatch reaches connect only through runOnUiThread, so
     * the lock is not taken twice on one call path.
     */
    private synchronized void connect(final boolean reconnect) {
        debug("connect " + reconnect);
        if (isFinishing) {
            return;
        }
        // Listeners are removed from the old client first, so its late events no longer reach
        // dispatch, and then it is disconnected, so no retry of its own stays alive.
        if (sfsClient != null) {
            sfsClient.removeAllEventListeners();
            sfsClient.disconnect();
        }
        sfsClient = new SmartFox(false);
        // Turns off the HTTP tunnelling fallback. It also gives the client a five-second
        // reconnection window, during which connectionRetry may arrive; dispatch answers that
        // event by building a fresh client.
        sfsClient.setUseBlueBox(false);
        sfsClient.setReconnectionSeconds(5);
        sfsClient.addEventListener("connection", this);
        sfsClient.addEventListener("connectionAttemptHttp", this);
        sfsClient.addEventListener("connectionRetry", this);
        sfsClient.addEventListener("connectionResume", this);
        sfsClient.addEventListener("connectionLost", this);
        sfsClient.addEventListener("handshake", this);
        sfsClient.addEventListener("pingPong", this);
        sfsClient.addEventListener("login", this);
        sfsClient.addEventListener("loginError", this);
        sfsClient.addEventListener("roomJoin", this);
        sfsClient.addEventListener("roomJoinError", this);
        sfsClient.addEventListener("userEnterRoom", this);
        sfsClient.addEventListener("publicMessage", this);
        sfsClient.addEventListener("roomAdd", this);
        sfsClient.addEventListener("roomRemove", this);
        sfsClient.addEventListener("userExitRoom", this);
        sfsClient.addEventListener("extensionResponse", this);
        sfsClient.addEventListener("userVariablesUpdate", this);
        // The connecting dialog uses the shared "dialog" tag, so closeDialogs, or the next
        // showFragments, removes it once the connection succeeds.
        ExitWaitingDialog.getInstance(getString(R.string.connecting)).show(getSupportFragmentManager(), "dialog");
        // The connect runs off the UI thread because SmartFox connects with a blocking socket. It
        // reads the field sfsClient, not a copy made here, so a later connect() can swap the client
        // before this thread runs; once onDestroy or the pause timeout cleared it, nothing connects.
        new Thread() {
            @Override
            public void run() {
                debug("disconnect and connect");
                SmartFox client = sfsClient;
                if (client != null) {
                    client.disconnect();
                    client.connect(server, port);
                }
            }
        }.start();
        debug("connect done");
    }

    /**
     * Scopes the request to the last joined room; before any room is joined that room is null and
     * the request goes without one.
     */
    public void sendExtensionRequest(String command, SFSObject params) {
        if (sfsClient != null) {
            sfsClient.send(new ExtensionRequest(command, params, sfsClient.getLastJoinedRoom()));
        }
    }

    /**
     * Registration is sent without a room. The reply comes back as an extensionResponse, and
     * dispatch passes it to the active fragment.
     */
    public void sendRegister(String email, String nickname, String country) {
        if (sfsClient != null) {
            ISFSObject params = new SFSObject();
            params.putUtfString("email", email);
            params.putUtfString("country", country);
            params.putUtfString("nickname", nickname);
            sfsClient.send(new ExtensionRequest("register", params));
        }
    }

    /**
     * Returns an empty string when there is no client or no room has been joined, so callers never
     * get null.
     */
    public String getLastJoinRoomName() {
        if (sfsClient != null && sfsClient.getLastJoinedRoom() != null) {
            return sfsClient.getLastJoinedRoom().getName();
        }
        return "";
    }

    public void sendJoinRoom(String room) {
        sfsClient.send(new JoinRoomRequest(room));
    }

    public void sendLeaveRoom() {
        System.out.println("Send leave");
        sfsClient.send(new LeaveRoomRequest());
    }

    /**
     * Sends an empty user name and password to ZONE. The outcome arrives as a login or loginError
     * event, which dispatch forwards to the active fragment.
     */
    public void loginGuest() {
        if (sfsClient != null) {
            sfsClient.send(new LoginRequest("", "", ZONE));
        }
    }

    /**
     * A null user name sends nothing, and no event follows.
     */
    public void login(String username) {
        if (sfsClient != null) {
            if (username != null) {
                sfsClient.send(new LoginRequest(username, "", ZONE));
            }
        }
    }

    /**
     * Swaps the content and action bar together and removes any "dialog" fragment in the same
     * transaction. commitAllowingStateLoss allows it to run after state is saved. It does nothing
     * once exit is set. The new screens take the events at once; the menu and the transaction
     * run on the UI thread, since server events call this from the client's thread.
     */
    public void showFragments(final BaseFragment actionBar, final BaseFragment content) {
        if (!exit) {
            debug("showFragments content=" + content.getClass().getSimpleName() + " actionBar=" + actionBar.getClass().getSimpleName());
            activeFragment = content;
            activeActionBarFragment = actionBar;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeMenu();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_container, content);
                    ft.replace(R.id.action_bar_container, actionBar);
                    Fragment fr = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (fr != null) {
                        ft.remove(fr);
                    }
                    ft.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Like the other show*Screen methods, this records the page and builds a new fragment pair, so
     * each visit gets fresh fragment instances.
     */
    public void showGameListScreen() {
        trackPage("GameListScreen");
        GameListFragment content = new GameListFragment();
        GameListActionBarFragment actionBar = new GameListActionBarFragment();
        showFragments(actionBar, content);
    }

    public void showStartPageScreen() {
        trackPage("StartPageScreen");
        StartPageFragment content = new StartPageFragment();
        StartPageActionBarFragment actionBar = new StartPageActionBarFragment();
        showFragments(actionBar, content);
    }

    public void showFirstScreenAfterAuthentication() {
        // The tutorial preference defaults to false, so the tutorial is the first screen after
        // authentication until something stores true under "tutorial".
        boolean tutorialShown = preferences.getBoolean("tutorial", false);
        if (tutorialShown) {
            showStartPageScreen();
        } else {
            showTutorialScreen();
        }
    }

    public void showTutorialScreen() {
        trackPage("TutorialScreen");
        TutorialFragment content = new TutorialFragment();
        TutorialActionBarFragment actionBar = new TutorialActionBarFragment();
        showFragments(actionBar, content);
    }

    public void showBonusScreen() {
        trackPage("BonusScreen");
        BonusFragment content = new BonusFragment();
        BonusActionBarFragment actionBar = new BonusActionBarFragment();
        showFragments(actionBar, content);
    }

    public void showSettingsScreen() {
        trackPage("SettingsScreen");
        SettingsFragment content = new SettingsFragment();
        SettingsActionBarFragment actionBar = new SettingsActionBarFragment();
        showFragments(actionBar, content);
    }

    public void showStatsTop100Screen() {
        trackPage("Top100Screen");
        StatsTop100Fragment content = new StatsTop100Fragment();
        Top100ActionBarFragment actionBar = new Top100ActionBarFragment();
        showFragments(actionBar, content);
    }

    public void showRegisterScreen() {
        trackPage("RegisterScreen");
        RegisterFragment content = new RegisterFragment();
        RegisterActionBarFragment actionBar = new RegisterActionBarFragment();
        showFragments(actionBar, content);

    }

    public SmartFox getSfsClient() {
        return sfsClient;
    }

    /**
     * Builds a player list and a score matrix from keys suffixed with the player index. The keys
     * n, f, m, b, t, c, g, mis and sur are read directly, and nat, bonf, bonm and bonb default to
     * 0 or false when absent. With null params, as on roomJoin, the result screen gets null
     * players, a null matrix and show set to false.
     */
    public void showGameResultScreen(SFSObject params) {
        trackPage("GameResultScreen");
        Player[] players = null;
        Integer[][] r = null;
        boolean show = false;
        if (params != null) {
            int players_count = params.getInt("players");
            players = new Player[players_count];
            // The row arrays allocated here are replaced below by the arrays read from the r keys.
            r = new Integer[players_count][players_count];
            int k = 0;

            for (int i = 0; i < players_count; i++) {
                Player player = new Player();
                player.setName(params.getUtfString("n" + i));
                player.setFrontHand(new Hand(params.getUtfString("f" + i)));
                player.setMiddleHand(new Hand(params.getUtfString("m" + i)));
                player.setBackHand(new Hand(params.getUtfString("b" + i)));

                player.setScore(params.getInt("t" + i));
                player.setChips(params.getInt("c" + i));
                player.setGames(params.getInt("g" + i));
                player.setMisSet(params.getBool("mis" + i));
                player.setSurrender(params.getBool("sur" + i));
                player.setNaturals(0);
                if (params.containsKey("nat" + i)) {
                    player.setNaturals(params.getInt("nat" + i));
                }
                player.setBonusFront(false);
                if (params.containsKey("bonf" + i)) {
                    player.setBonusFront(params.getBool("bonf" + i));
                }
                player.setBonusMiddle(false);
                if (params.containsKey("bonm" + i)) {
                    player.setBonusMiddle(params.getBool("bonm" + i));
                }
                player.setBonusBack(false);
                if (params.containsKey("bonb" + i)) {
                    player.setBonusBack(params.getBool("bonb" + i));
                }
                players[i] = player;
                // Row i comes from the integer array under "r"+i; toArray returns an array sized
                // to that list.
                r[i] = params.getIntArray("r" + i).toArray(new Integer[1]);
                // Compares each name with the local nickname variable, so show becomes true only
                // when the local player is in the list; if several names match, the last one wins.
                if (player.getName().equals(sfsClient.getMySelf().getVariable("nickname").getStringValue())) {
                    k = i;
                    show = true;
                }
            }
            // Move the local player to the first row, column and position
            if (k != 0) {
                for (int i = 0; i < players_count; i++) {
                    int aux = r[0][i];
                    r[0][i] = r[k][i];
                    r[k][i] = aux;
                }
                for (int i = 0; i < players_count; i++) {
                    int aux = r[i][0];
                    r[i][0] = r[i][k];
                    r[i][k] = aux;
                }
                Player auxPlayer = players[0];
                players[0] = players[k];
                players[k] = auxPlayer;
            }
            // A player's points are the sum of its row, for example 0 + (-1) + 2 = 1 for the local
            // player in the trace above.
            for (int i = 0; i < players_count; i++) {
                int points = 0;
                for (int j = 0; j < players_count; j++) {
                    points = points + r[i][j];
                }
                players[i].setPoints(points);
            }
        }
        GameResultFragment content = GameResultFragment.newInstance(players, r, show);
        GameResultActionBarFragment actionBar = new GameResultActionBarFragment();
        showFragments(actionBar, content);
    }

    public void showLoginScreen() {
        trackPage("LoginScreen");
        LoginFragment content = new LoginFragment();
        LoginActionBarFragment actionBar = new LoginActionBarFragment();
        showFragments(actionBar, content);
    }

    @Override
    public synchronized void dispatch(BaseEvent baseEvent) throws SFSException {
        debug("dispath event=" + baseEvent.getType());
        if (!exit) {
            if (baseEvent.getType().equalsIgnoreCase("connection")) {
                if ((Boolean) baseEvent.getArguments().get("success")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeDialogs();
                            // A reconnect during registration leaves the register screen in place,
                            // so the form stays open; otherwise the login screen appears.
                            if (!(activeFragment instanceof RegisterFragment)) {
                                showLoginScreen();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExitDialog.newInstance(getString(R.string.error_title), getString(R.string.connection_error_dialog_connection_error)).show(getSupportFragmentManager(), "dialog");
                        }
                    });
                }
            } else if (baseEvent.getType().equalsIgnoreCase("connectionLost") || baseEvent.getType().equalsIgnoreCase("connectionRetry")) {
                // Both lost and retrying connections close any dialog and rebuild the client.
                // connect returns without acting while isFinishing is set, for example after the
                // state has been saved.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialogs();
                        connect(true);
                    }
                });
            } else if (baseEvent.getType().equalsIgnoreCase("handshake")) {
                // nothing to do on handshake
            } else if (baseEvent.getType().equalsIgnoreCase("roomJoin")) {
                // A joined room shows the result screen with no data until the server sends
                // results or cards.
                showGameResultScreen(null);
            } else if (baseEvent.getType().equalsIgnoreCase("extensionResponse")) {
                // cmd selects the branch, and params holds that command's payload.
                String cmd = (String) baseEvent.getArguments().get("cmd");
                SFSObject params = (SFSObject) baseEvent.getArguments().get("params");
                if (cmd.equals("facebook_share_result")) {
                    onFacebookShare(params.getBool("success"));
                } else if (cmd.equals("market_review_result")) {
                    onMarketReview(params.getBool("success"));
                } else if (cmd.equals("help_bonus")) {
                    onBonusHelpReceived(params.getInt("points"));
                } else if (cmd.equals("tapjoy_bonus")) {
                    onBonusTapjoyReceived(params.getInt("points"));
                } else if (cmd.equals("pong")) {
                    debug("received pong");
                } else if (cmd.equalsIgnoreCase("results")) {
                    showGameResultScreen(params);
                } else if (cmd.equalsIgnoreCase("cards")) {
                    String hand = params.getUtfString("cards");
                    // The time left is read as a long and passed to the game screen along with the
                    // dealt cards string.
                    long timeLeft = params.getLong("timeLeft");
                    showGamePlayScreen(hand, timeLeft);
                } else {
                    activeFragment.processEvent(baseEvent);
                }
            } else {
                activeFragment.processEvent(baseEvent);
            }
        }
    }

    public void debug(String message) {
        Log.d("CPoker-" + getClass().getSimpleName(), message);
    }

    @Override
    protected void onPause() {
        // Schedules the exit handler for 10 * 60 * 1000 = 600000 ms when an action is pending, or
        // for 60000 ms otherwise. onResume removes it if the user returns in time.
        super.onPause();
        Log.d("CPoker-" + getClass().getSimpleName(), "onPause");
        if (waitAction) {
            exitHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
        } else {
            exitHandler.sendEmptyMessageDelayed(0, 60000);
        }
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null client here means the exit handler or onDestroy has already dropped the
        // connection, so the activity finishes rather than run without one.
        if (sfsClient == null) {
            finish();
        } else {
            Log.d("CPoker-" + getClass().getSimpleName(), "onResume");
            if (isTapJoy()) {
                SimpleMessageDialog dlg = SimpleMessageDialog.newInstance(getString(R.string.tapjoy), getString(R.string.tapjoy_message));
                showDialog(dlg);
            }
            setWaitAction(false);
            setTapJoy(false);
            // Clears the pending delayed exit that onPause scheduled, and the flag that
            // onSaveInstanceState set, so a connection lost from now on reconnects.
            exitHandler.removeMessages(0);
            isFinishing = false;
            paused = false;
        }
    }

    /**
     * Removes the one fragment tagged "dialog", if any. The state-loss commit lets it run after
     * the state is saved.
     */
    public void closeDialogs() {
        Fragment fr = getSupportFragmentManager().findFragmentByTag("dialog");
        if (fr != null) {
            getSupportFragmentManager().beginTransaction().remove(fr).commitAllowingStateLoss();
        }
    }

    /**
     * Takes the dealt cards string and the time left from the cards command and shows them as the
     * play screen.
     */
    public void showGamePlayScreen(String hand, long timeLeft) {
        trackPage("GamePlayScreen");
        GamePlayFragment content = GamePlayFragment.newInstance(hand, timeLeft);
        GamePlayActionBarFragment actionBar = new GamePlayActionBarFragment();
        showFragments(actionBar, content);
    }

    public BaseFragment getActiveActionBarFragment() {
        return activeActionBarFragment;
    }

    public BaseFragment getActiveFragment() {
        return activeFragment;
    }

    /**
     * Sends an analytics event with the category Error, the fragment's class name as action, the
     * text as label and the value 0. Nothing is sent while the tracker is null.
     */
    public void trackError(BaseFragment fragment, String text) {
        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Error", fragment.getClass().getName(), text, 0L).build());
        }
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Setting this flag stops connect() from creating a client once the state is saved, until
        // onResume clears it.
        isFinishing = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends the facebook_share command with no parameters. The server replies with
     * facebook_share_result, which dispatch routes to onFacebookShare.
     */
    public void facebookShare() {
        sfsClient.send(new ExtensionRequest("facebook_share", null));
    }

    /**
     * Returns false when there is no client, no logged-in user or no facebook_share variable;
     * otherwise it returns the variable's boolean value.
     */
    public boolean getUserFacebookShare() {
        boolean shared = false;
        if (sfsClient != null && sfsClient.getMySelf() != null && sfsClient.getMySelf().getVariable("facebook_share") != null) {
            shared = sfsClient.getMySelf().getVariable("facebook_share").getBoolValue();
        }
        return shared;
    }

    public void marketReview() {
        sfsClient.send(new ExtensionRequest("market_review", null));
    }

    /**
     * Same lookup as the share check, but on the market_review user variable.
     */
    public boolean getUserMarketReview() {
        boolean shared = false;
        if (sfsClient != null && sfsClient.getMySelf() != null && sfsClient.getMySelf().getVariable("market_review") != null) {
            shared = sfsClient.getMySelf().getVariable("market_review").getBoolValue();
        }
        return shared;
    }

    public void onFacebookShare(boolean result) {
        onActionResult(result, 0);
    }

    public void onMarketReview(boolean result) {
        onActionResult(result, 1);
    }

    /**
     * Type 0 is the share result, and any other value is treated as the review result. The result
     * flag chooses between the success message and the error message.
     */
    public void onActionResult(boolean result, int type) {
        closeDialogs();
        SimpleMessageDialog dlg = null;
        if (result) {
            if (type == 0) {
                dlg = SimpleMessageDialog.newInstance(getString(R.string.title_share_facebook), getString(R.string.message_share_facebook));
            } else {
                dlg = SimpleMessageDialog.newInstance(getString(R.string.title_market_review), getString(R.string.message_market_review));
            }
        } else {
            if (type == 0) {
                dlg = SimpleMessageDialog.newInstance(getString(R.string.error_title), getString(R.string.message_share_facebook_error));
            } else {
                dlg = SimpleMessageDialog.newInstance(getString(R.string.error_title), getString(R.string.message_market_review_error));
            }
        }
        showDialog(dlg);
    }

    /**
     * Closing the current "dialog" fragment first means each dialog shown this way replaces the
     * previous one under the same tag.
     */
    public void showDialog(DialogFragment dlg) {
        closeDialogs();
        dlg.show(getSupportFragmentManager(), "dialog");
    }

    public boolean isTapJoy() {
        return tapJoy;
    }

    public void setTapJoy(boolean tapJoy) {
        this.tapJoy = tapJoy;
    }

    /**
     * dispatch calls this from the client's thread, so the toast is posted to the UI thread.
     */
    public void onBonusTapjoyReceived(final int points) {
        Log.d("ANA", "Bonus tapjoy received");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyActivity.this, "You received " + points + " points from TapJoy!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reached from dispatch through the help_bonus command with its points value, and shown as a
     * toast on the UI thread.
     */
    public void onBonusHelpReceived(final int points) {
        Log.d("ANA", "Bonus help received points=" + points);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyActivity.this, "You received " + points + " help points!", Toast.LENGTH_LONG).show();
            }
        });
    }

    public String getScriptServer() {
        return scriptServer;
    }

    @Override
    public void onBackPressed() {
        // The active fragment handles Back first; only when processBack returns false does the
        // activity's default behaviour run.
        if (!activeFragment.processBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so that analytics sees matching start and stop calls
        // for each visible period.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
