package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

/** Stand-in for the game server client's request to a server command, in a room's context when one is given. */
public class ExtensionRequest implements IRequest {
    private final String cmd;
    private final ISFSObject params;
    private final Room room;

    public ExtensionRequest(String cmd, ISFSObject params) {
        this(cmd, params, null);
    }

    public ExtensionRequest(String cmd, ISFSObject params, Room room) {
        this.cmd = cmd;
        this.params = params;
        this.room = room;
    }

    public SFSObject toMessage() {
        SFSObject m = new SFSObject();
        m.putUtfString("c", "ext");
        m.putUtfString("cmd", cmd);
        m.putSFSObject("params", params == null ? new SFSObject() : params);
        if (room != null) {
            m.putUtfString("room", room.getName());
        }
        return m;
    }
}
