package standin;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

/**
 * Stand-in, not the real game server: the game server that the app reaches on 127.0.0.1, zone
 * "CPoker" with its users, rooms and extension commands, one SFSObject a message over TCP, and
 * its HTTP scripts (ScriptServer). Everything runs holding this object's lock; each room's hands
 * are run by its Table. Run as a program, it takes the system properties standin.port (9933),
 * standin.httpPort (8080), standin.zoneSize (100) and standin.users ("email:nickname:country:points,...").
 */
public class GameServer {
    public static final String ZONE = "CPoker";
    private final Accounts accounts;
    private final int zoneSize;
    private final List<Session> sessions = new ArrayList<Session>();
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private ServerSocket serverSocket;
    private ScriptServer scripts;
    private int httpPort;
    private int nextId = 1;

    public GameServer(Accounts accounts, int zoneSize) {
        this.accounts = accounts;
        this.zoneSize = zoneSize;
        String[] rules = {"2-4", "1-6", "2-4", "1-6", "2-4", "1-6"};
        int[] speeds = {30, 60, 90, 120, 60, 30};
        int[] points = {1, 2, 5, 10, 1, 1};
        for (int i = 0; i < rules.length; i++) {
            String name = "Room " + (i + 1);
            tables.put(name, new Table(this, name, rules[i], speeds[i], points[i]));
        }
    }

    public static void main(String[] args) throws Exception {
        Accounts accounts = new Accounts();
        for (String user : System.getProperty("standin.users", "").split(",")) {
            if (!user.trim().isEmpty()) {
                String[] f = user.trim().split(":");
                accounts.add(f[0], f[1], f[2], Integer.parseInt(f[3]));
            }
        }
        GameServer server = new GameServer(accounts, Integer.getInteger("standin.zoneSize", 100));
        server.start(Integer.getInteger("standin.port", 9933), Integer.getInteger("standin.httpPort", 8080));
        System.out.println("Game server stand-in on 127.0.0.1:" + server.getPort() + ", scripts at " + server.getScriptUrl());
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Listens on 127.0.0.1; a port of 0 picks a free one. */
    public synchronized void start(int tcpPort, int httpPort) {
        try {
            serverSocket = new ServerSocket(tcpPort, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        scripts = new ScriptServer(accounts, new IntSupplier() {
            @Override
            public int getAsInt() {
                return loggedIn();
            }
        });
        this.httpPort = scripts.start(httpPort);
        final ServerSocket listening = serverSocket;
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket socket = listening.accept();
                        socket.setTcpNoDelay(true);
                        final Session s;
                        synchronized (GameServer.this) {
                            s = new Session(nextId++, socket);
                            sessions.add(s);
                        }
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                s.run();
                            }
                        });
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        });
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getScriptUrl() {
        return "http://127.0.0.1:" + httpPort + "/online/";
    }

    public Accounts accounts() {
        return accounts;
    }

    /** Stops listening and closes every connection. */
    public void stop() {
        synchronized (this) {
            close(serverSocket);
            for (Session s : sessions) {
                close(s.socket);
            }
        }
        scripts.stop();
    }

    private synchronized int loggedIn() {
        int n = 0;
        for (Session s : sessions) {
            if (s.loggedIn) {
                n++;
            }
        }
        return n;
    }

    private void handle(Session s, ISFSObject m) {
        String c = m.getUtfString("c");
        if (c.equals("login")) {
            login(s, m.getUtfString("user"), m.getUtfString("zone"));
        } else if (!s.loggedIn) {
            return;
        } else if (c.equals("join")) {
            join(s, m.getUtfString("room"));
        } else if (c.equals("leave")) {
            leave(s);
        } else if (c.equals("ext")) {
            extension(s, m.getUtfString("cmd"), m.getSFSObject("params"), m.getUtfString("room"));
        }
    }

    /** Error codes: 1 unknown zone, 2 unknown email, 5 zone full. */
    private void login(Session s, String user, String zone) {
        Account a = accounts.byEmail(user);
        int code = !ZONE.equals(zone) ? 1 : !s.loggedIn && loggedIn() >= zoneSize ? 5 : !user.isEmpty() && a == null ? 2 : 0;
        if (code != 0) {
            SFSObject m = message("loginError");
            m.putInt("code", code);
            m.putUtfString("message", code == 5 ? "zone full" : "login refused");
            s.write(m);
            return;
        }
        int help = a != null && a.points < 1000 ? 1000 - a.points : 0;
        if (help > 0) {
            bonus(a, 3, help);
        }
        s.loggedIn = true;
        s.account = a;
        SFSObject m = message("login");
        m.putInt("id", s.id);
        m.putUtfString("zone", zone);
        m.putSFSObject("vars", variables(a));
        m.putSFSObject("rooms", roomList());
        s.write(m);
        if (help > 0) {
            SFSObject p = new SFSObject();
            p.putInt("points", help);
            s.send("help_bonus", p);
        }
    }

    private void join(Session s, String name) {
        Table t = tables.get(name);
        if (t == null || t.players.size() >= Table.SEATS || t.players.contains(s)) {
            SFSObject m = message("roomJoinError");
            m.putUtfString("message", t == null ? "no such room" : "room full");
            s.write(m);
            return;
        }
        leave(s);
        t.players.add(s);
        s.table = t;
        sendRooms();
        SFSObject m = message("roomJoin");
        m.putUtfString("room", name);
        s.write(m);
        t.join(s);
    }

    private void leave(Session s) {
        Table t = s.table;
        if (t == null) {
            return;
        }
        List<Session> room = new ArrayList<Session>(t.players);
        t.players.remove(s);
        s.table = null;
        sendRooms();
        SFSObject m = message("userExitRoom");
        m.putInt("id", s.id);
        m.putSFSObject("vars", variables(s.account));
        m.putUtfString("room", t.name);
        for (Session p : room) {
            p.write(m);
        }
        t.leave(s);
    }

    /** Commands the zone answers; the others go to the Table of the room they were sent in. */
    private void extension(Session s, String cmd, ISFSObject params, String room) {
        if (cmd.equals("ping")) {
            s.send("pong", new SFSObject());
        } else if (cmd.equals("register")) {
            register(s, params);
        } else if (cmd.equals("facebook_share") || cmd.equals("market_review")) {
            share(s, cmd.equals("facebook_share"));
        } else {
            Table t = room == null ? null : tables.get(room);
            if (t != null && t.players.contains(s)) {
                t.command(s, cmd, params);
            }
        }
    }

    private void register(Session s, ISFSObject p) {
        if (s.account != null) {
            return;
        }
        String email = p.getUtfString("email");
        String nickname = p.getUtfString("nickname");
        int reason = accounts.byEmail(email) != null ? 1 : accounts.byNickname(nickname) != null ? 2 : 0;
        if (reason != 0) {
            SFSObject r = new SFSObject();
            r.putInt("reason", reason);
            s.send("register_error", r);
            return;
        }
        s.account = accounts.add(email, nickname, p.getUtfString("country"), 5000);
        s.refreshVariables();
        s.send("register_ok", new SFSObject());
    }

    /** Facebook share (bonus type 4) or market review (type 5): 500 points the first time only. */
    private void share(Session s, boolean facebook) {
        Account a = s.account;
        boolean first = false;
        if (a != null) {
            synchronized (a) {
                first = facebook ? !a.facebookShare : !a.marketReview;
                if (facebook) {
                    a.facebookShare = true;
                } else {
                    a.marketReview = true;
                }
            }
        }
        if (first) {
            bonus(a, facebook ? 4 : 5, 500);
            s.refreshVariables();
        }
        SFSObject r = new SFSObject();
        r.putBool("success", first);
        s.send(facebook ? "facebook_share_result" : "market_review_result", r);
    }

    private static void bonus(Account a, int type, int points) {
        synchronized (a) {
            a.points += points;
            a.bonuses.add(new Account.Bonus(LocalDate.now(), type, points));
        }
    }

    /** The user variables of an account; a guest has none. */
    private static SFSObject variables(Account a) {
        SFSObject v = new SFSObject();
        if (a != null) {
            LocalDate today = LocalDate.now();
            synchronized (a) {
                v.putInt("id", a.id);
                v.putUtfString("nickname", a.nickname);
                v.putUtfString("country", a.country);
                v.putInt("points", a.points);
                v.putInt("points_today", a.chipsSince(today));
                v.putInt("points_week", a.chipsSince(today.with(DayOfWeek.MONDAY)));
                v.putInt("points_month", a.chipsSince(today.withDayOfMonth(1)));
                v.putBool("facebook_share", a.facebookShare);
                v.putBool("market_review", a.marketReview);
            }
        }
        return v;
    }

    /** Each room as {count, vars {rule, speed, points}}, by name. */
    private SFSObject roomList() {
        SFSObject list = new SFSObject();
        for (Table t : tables.values()) {
            SFSObject v = new SFSObject();
            v.putUtfString("rule", t.rule);
            v.putInt("speed", t.speed);
            v.putInt("points", t.points);
            SFSObject r = new SFSObject();
            r.putInt("count", t.players.size());
            r.putSFSObject("vars", v);
            list.putSFSObject(t.name, r);
        }
        return list;
    }

    private void sendRooms() {
        SFSObject m = message("rooms");
        m.putSFSObject("rooms", roomList());
        for (Session s : sessions) {
            if (s.loggedIn) {
                s.write(m);
            }
        }
    }

    private static SFSObject message(String c) {
        SFSObject m = new SFSObject();
        m.putUtfString("c", c);
        return m;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "game server stand-in");
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * One client connection. Table uses its account, send and refreshVariables; all under the
     * server's lock.
     */
    public class Session {
        public final int id;
        private final Socket socket;
        private final DataOutputStream out;
        private boolean loggedIn;
        /** The registered user, or null for a guest. */
        public Account account;
        /** The room joined, or null. */
        public Table table;

        Session(int id, Socket socket) throws IOException {
            this.id = id;
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        /** Sends an extension response. */
        public void send(String cmd, ISFSObject params) {
            SFSObject m = message("ext");
            m.putUtfString("cmd", cmd);
            m.putSFSObject("params", params);
            write(m);
        }

        /** Sends the user variables computed from the account again (userVariablesUpdate). */
        public void refreshVariables() {
            SFSObject m = message("vars");
            m.putSFSObject("vars", variables(account));
            write(m);
        }

        void write(SFSObject m) {
            try {
                synchronized (out) {
                    SFSObject.write(out, m);
                    out.flush();
                }
            } catch (IOException e) {
                close(socket);
            }
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    SFSObject m = SFSObject.read(in);
                    synchronized (GameServer.this) {
                        try {
                            handle(this, m);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                // disconnected
            }
            close(socket);
            synchronized (GameServer.this) {
                if (sessions.remove(this)) {
                    leave(this);
                }
            }
        }
    }
}
