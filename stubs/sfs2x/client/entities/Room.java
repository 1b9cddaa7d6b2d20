package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** Stand-in for the game server client's room: its name, live user count and room variables. */
public class Room {
    private final String name;
    private volatile int userCount;
    private volatile ISFSObject variables;

    public Room(String name, int userCount, ISFSObject variables) {
        this.name = name;
        update(userCount, variables);
    }

    public String getName() {
        return name;
    }

    public int getUserCount() {
        return userCount;
    }

    /** The variable, or null when the room has none of that name. */
    public Variable getVariable(String name) {
        Object value = variables.get(name);
        return value == null ? null : new Variable(value);
    }

    public void update(int userCount, ISFSObject variables) {
        this.userCount = userCount;
        this.variables = variables;
    }
}
