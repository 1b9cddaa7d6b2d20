package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

/** Stand-in for the game server client's event listener. */
public interface IEventListener {
    void dispatch(BaseEvent event) throws SFSException;
}
