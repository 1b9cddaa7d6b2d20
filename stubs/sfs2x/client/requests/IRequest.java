package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

/** Stand-in for the game server client's request: the message it sends, its kind under "c". */
public interface IRequest {
    SFSObject toMessage();
}
