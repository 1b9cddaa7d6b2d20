package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

/** Stand-in for the game server client's request to join a room by name. */
public class JoinRoomRequest implements IRequest {
    private final String name;

    public JoinRoomRequest(String name) {
        this.name = name;
    }

    public SFSObject toMessage() {
        SFSObject m = new SFSObject();
        m.putUtfString("c", "join");
        m.putUtfString("room", name);
        return m;
    }
}
