package standin;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not the real game server: one room of the game server stand-in and the hands played
 * in it. GameServer calls join, leave and command holding its lock (synchronized on the server);
 * code of the table's own, such as timers, must take the same lock.
 */
public class Table {
    public static final int SEATS = 4;
    public final GameServer server;
    public final String name;
    /** Room variables: scoring rule "2-4" or "1-6", seconds to set a hand, chips a point. */
    public final String rule;
    public final int speed;
    public final int points;
    /** The players in the room, in the order they joined; GameServer keeps it. */
    public final List<GameServer.Session> players = new ArrayList<GameServer.Session>();

    public Table(GameServer server, String name, String rule, int speed, int points) {
        this.server = server;
        this.name = name;
        this.rule = rule;
        this.speed = speed;
        this.points = points;
    }

    /** Called after s joined (it is in players). */
    public void join(GameServer.Session s) {
        if (players.size() == 1) {
            s.send("waiting", new SFSObject());
        }
    }

    /** Called after s left (it is no longer in players). */
    public void leave(GameServer.Session s) {
    }

    /** A command that s sent in this room. */
    public void command(GameServer.Session s, String cmd, ISFSObject params) {
    }
}
