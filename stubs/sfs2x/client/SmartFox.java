package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

/**
 * Stand-in for the game server's client: one TCP connection to the game server stand-in, each
 * message one SFSObject. What the server sends is kept as the client's state (my user, the rooms,
 * the last joined room) and dispatched as events, on the client's own reader thread, to the
 * listeners registered for the event's name.
 */
public class SmartFox {
    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<String, List<IEventListener>>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private volatile Socket socket;
    private DataOutputStream out;
    private volatile User mySelf;
    private volatile Room lastJoinedRoom;

    /**
     * The debug flag is ignored here, whereas the real client uses it to turn on its debug
     * logging.
     */
    public SmartFox(boolean debug) {
    }

    /** Does nothing: the stand-in has no HTTP tunnel, it always uses one socket. */
    public void setUseBlueBox(boolean useBlueBox) {
    }

    /** Does nothing: the stand-in does not resume a dropped connection, it gives connectionLost at once. */
    public void setReconnectionSeconds(int seconds) {
    }

    public void addEventListener(String type, IEventListener listener) {
        List<IEventListener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<IEventListener>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void removeAllEventListeners() {
        listeners.clear();
    }

    /**
     * Connects, blocking, and dispatches "connection" {success} on the calling thread; once
     * connected, a reader thread handles what the server sends.
     */
    public void connect(String host, int port) {
        final Socket s = new Socket();
        final DataInputStream in;
        try {
            // This blocks the caller for up to 10 seconds, while the real client's connect returns
            // at once and reports the outcome later through the connection event.
            s.connect(new InetSocketAddress(host, port), 10000);
            s.setTcpNoDelay(true);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        } catch (IOException e) {
            close(s);
            dispatch("connection", "success", Boolean.FALSE);
            return;
        }
        socket = s;
        dispatch("connection", "success", Boolean.TRUE);
        Thread reader = new Thread("SmartFox reader") {
            @Override
            public void run() {
                try {
                    while (true) {
                        handle(SFSObject.read(in));
                    }
                } catch (IOException e) {
                    // closed
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                close(s);
                // The reason is always "closed" here, where the real client reports which kind of
                // loss it was, such as a manual disconnect, an idle timeout, a kick or a ban.
                dispatch("connectionLost", "reason", "closed");
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /** Closes a connected client (its reader then dispatches "connectionLost"); does nothing otherwise. */
    public void disconnect() {
        if (socket != null) {
            close(socket);
        }
    }

    public void send(IRequest request) {
        if (socket == null || socket.isClosed()) {
            return;
        }
        try {
            synchronized (out) {
                SFSObject.write(out, request.toMessage());
                out.flush();
            }
        } catch (IOException e) {
            close(socket);
        }
    }

    public User getMySelf() {
        return mySelf;
    }

    public Room getLastJoinedRoom() {
        return lastJoinedRoom;
    }

    public List<Room> getRoomList() {
        synchronized (rooms) {
            return new ArrayList<Room>(rooms.values());
        }
    }

    private void handle(SFSObject m) {
        String c = m.getUtfString("c");
        if (c.equals("login")) {
            mySelf = new User(m.getInt("id"), true, m.getSFSObject("vars"));
            updateRooms(m.getSFSObject("rooms"));
            dispatch("login", "user", mySelf, "zone", m.getUtfString("zone"));
        } else if (c.equals("loginError")) {
            dispatch("loginError", "errorCode", m.getInt("code").shortValue(), "errorMessage", m.getUtfString("message"));
        } else if (c.equals("rooms")) {
            updateRooms(m.getSFSObject("rooms"));
        } else if (c.equals("roomJoin")) {
            lastJoinedRoom = room(m.getUtfString("room"));
            dispatch("roomJoin", "room", lastJoinedRoom);
        } else if (c.equals("roomJoinError")) {
            dispatch("roomJoinError", "errorMessage", m.getUtfString("message"));
        } else if (c.equals("userExitRoom")) {
            Room room = room(m.getUtfString("room"));
            User me = mySelf;
            User user = me != null && me.getId() == m.getInt("id") ? me
                    : new User(m.getInt("id"), false, m.getSFSObject("vars"));
            if (user == me && room == lastJoinedRoom) {
                lastJoinedRoom = null;
            }
            dispatch("userExitRoom", "user", user, "room", room);
        } else if (c.equals("vars")) {
            ISFSObject vars = m.getSFSObject("vars");
            mySelf.setVariables(vars);
            dispatch("userVariablesUpdate", "user", mySelf, "changedVars", new ArrayList<String>(vars.getKeys()));
        } else if (c.equals("ext")) {
            dispatch("extensionResponse", "cmd", m.getUtfString("cmd"), "params", m.getSFSObject("params"));
        }
    }

    private Room room(String name) {
        synchronized (rooms) {
            return rooms.get(name);
        }
    }

    /** Takes the server's room list {name: {count, vars}}; a changed count gives "userCountChange". */
    private void updateRooms(ISFSObject list) {
        for (String name : list.getKeys()) {
            ISFSObject r = list.getSFSObject(name);
            int count = r.getInt("count");
            Room room;
            boolean changed;
            synchronized (rooms) {
                room = rooms.get(name);
                changed = room != null && room.getUserCount() != count;
                if (room == null) {
                    rooms.put(name, new Room(name, count, r.getSFSObject("vars")));
                } else {
                    room.update(count, r.getSFSObject("vars"));
                }
            }
            if (changed) {
                dispatch("userCountChange", "room", room, "uCount", count);
            }
        }
    }

    private void dispatch(String type, Object... keysAndValues) {
        List<IEventListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        Map<String, Object> args = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        SFSEvent event = new SFSEvent(type, args);
        for (IEventListener l : list) {
            try {
                l.dispatch(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
