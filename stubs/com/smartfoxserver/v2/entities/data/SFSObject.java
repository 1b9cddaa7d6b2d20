package com.smartfoxserver.v2.entities.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server client's data object. It also writes and reads itself as one
 * message of the stand-in's wire format (typed values over a data stream).
 */
public class SFSObject implements ISFSObject {
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public void putUtfString(String key, String value) { map.put(key, value); }

    public void putBool(String key, boolean value) { map.put(key, value); }

    public void putInt(String key, int value) { map.put(key, value); }

    public void putLong(String key, long value) { map.put(key, value); }

    public void putIntArray(String key, Collection<Integer> value) { map.put(key, new ArrayList<Integer>(value)); }

    public void putSFSObject(String key, ISFSObject value) { map.put(key, value); }

    public String getUtfString(String key) { return (String) map.get(key); }

    public Boolean getBool(String key) { return (Boolean) map.get(key); }

    public Integer getInt(String key) {
        Number n = (Number) map.get(key);
        return n == null ? null : n.intValue();
    }

    public Long getLong(String key) {
        Number n = (Number) map.get(key);
        return n == null ? null : n.longValue();
    }

    @SuppressWarnings("unchecked")
    public Collection<Integer> getIntArray(String key) { return (Collection<Integer>) map.get(key); }

    public ISFSObject getSFSObject(String key) { return (ISFSObject) map.get(key); }

    public Object get(String key) { return map.get(key); }

    public boolean containsKey(String key) { return map.containsKey(key); }

    public Set<String> getKeys() { return map.keySet(); }

    @Override
    public String toString() { return map.toString(); }

    /** Writes the object as: count, then name, type letter and value for each entry. */
    public static void write(DataOutputStream out, ISFSObject o) throws IOException {
        // The real SFSObject has no write or read methods like these; it turns itself into bytes
        // through toBinary and newFromBinaryData, in its own binary format.
        out.writeInt(o.getKeys().size());
        for (String key : o.getKeys()) {
            Object v = o.get(key);
            out.writeUTF(key);
            if (v instanceof String) {
                out.writeByte('S');
                out.writeUTF((String) v);
            } else if (v instanceof Boolean) {
                out.writeByte('B');
                out.writeBoolean((Boolean) v);
            } else if (v instanceof Integer) {
                out.writeByte('I');
                out.writeInt((Integer) v);
            } else if (v instanceof Long) {
                out.writeByte('L');
                out.writeLong((Long) v);
            } else if (v instanceof Collection) {
                out.writeByte('A');
                out.writeInt(((Collection<?>) v).size());
                for (Object i : (Collection<?>) v) {
                    out.writeInt((Integer) i);
                }
            } else {
                out.writeByte('O');
                write(out, (ISFSObject) v);
            }
        }
    }

    public static SFSObject read(DataInputStream in) throws IOException {
        SFSObject o = new SFSObject();
        for (int n = in.readInt(); n > 0; n--) {
            String key = in.readUTF();
            int type = in.readByte();
            if (type == 'S') {
                o.map.put(key, in.readUTF());
            } else if (type == 'B') {
                o.map.put(key, in.readBoolean());
            } else if (type == 'I') {
                o.map.put(key, in.readInt());
            } else if (type == 'L') {
                o.map.put(key, in.readLong());
            } else if (type == 'A') {
                List<Integer> list = new ArrayList<Integer>();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(in.readInt());
                }
                o.map.put(key, list);
            } else if (type == 'O') {
                o.map.put(key, read(in));
            } else {
                throw new IOException("bad type " + type);
            }
        }
        return o;
    }
}
