package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

/** Stand-in for the game server client's login request (an empty user name logs in as a guest). */
public class LoginRequest implements IRequest {
    private final String user;
    private final String zone;

    public LoginRequest(String user, String password, String zone) {
        this.user = user;
        this.zone = zone;
    }

    public SFSObject toMessage() {
        SFSObject m = new SFSObject();
        m.putUtfString("c", "login");
        m.putUtfString("user", user == null ? "" : user);
        m.putUtfString("zone", zone);
        return m;
    }
}
