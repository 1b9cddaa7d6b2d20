package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

/** Stand-in for the game server client's request to leave the joined room. */
public class LeaveRoomRequest implements IRequest {
    public SFSObject toMessage() {
        SFSObject m = new SFSObject();
        m.putUtfString("c", "leave");
        return m;
    }
}
