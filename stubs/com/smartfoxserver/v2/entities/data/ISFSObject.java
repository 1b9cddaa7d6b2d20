package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Set;

/** Stand-in for the game server client's data object: named values sent in requests and responses. */
public interface ISFSObject {
    void putUtfString(String key, String value);

    void putBool(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putIntArray(String key, Collection<Integer> value);

    void putSFSObject(String key, ISFSObject value);

    String getUtfString(String key);

    Boolean getBool(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Collection<Integer> getIntArray(String key);

    ISFSObject getSFSObject(String key);

    /** The raw value, or null. */
    Object get(String key);

    boolean containsKey(String key);

    Set<String> getKeys();
}
