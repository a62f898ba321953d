// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: there is no chat server, so sign-in reports it as not available and no message is ever found.
package com.easemob.chat;

/** A chat message; none is ever received here. */
public class EMMessage {
    private Type type;
    private String from;
    private long msgTime;

    public enum Type {
        TXT, IMAGE, VOICE, VIDEO, LOCATION
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
