package sfs2x.client.entities;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game server client's user: its id and user variables as the server last sent them. */
public class User {
    private final int id;
    private final boolean me;
    private final Map<String, Object> variables = new ConcurrentHashMap<String, Object>();

    public User(int id, boolean me, ISFSObject variables) {
        this.id = id;
        this.me = me;
        setVariables(variables);
    }

    public int getId() {
        return id;
    }

    public boolean isItMe() {
        return me;
    }

    /** The variable, or null when the user has none of that name. */
    public Variable getVariable(String name) {
        Object value = variables.get(name);
        return value == null ? null : new Variable(value);
    }

    /** Sets the variables given, keeping the others. */
    public void setVariables(ISFSObject changed) {
        for (String key : changed.getKeys()) {
            variables.put(key, changed.get(key));
        }
    }
}
