package sfs2x.client.entities;

/** Stand-in for the game server client's user and room variables: the value of one. */
public class Variable {
    private final Object value;

    public Variable(Object value) {
        this.value = value;
    }

    public String getStringValue() {
        return (String) value;
    }

    public int getIntValue() {
        return ((Number) value).intValue();
    }

    public boolean getBoolValue() {
        return (Boolean) value;
    }
}
