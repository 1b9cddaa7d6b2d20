package sfs2x.client.core;

import java.util.Map;

/** Stand-in for the game server client's event class, with the event names the app names by constant. */
public class SFSEvent extends BaseEvent {
    public static final String LOGIN = "login";
    public static final String EXTENSION_RESPONSE = "extensionResponse";

    public SFSEvent(String type, Map<String, Object> arguments) {
        super(type, arguments);
    }
}
