// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: there is no chat server, so sign-in reports it as not available and no message is ever found.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /** No sign-in ever succeeds here. */
    public boolean isLoggedIn() {
        return false;
    }
}
