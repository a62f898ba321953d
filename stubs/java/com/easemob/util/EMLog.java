// Stand-in for the Easemob chat SDK 2.x (com.easemob), not served by any registry: the chat server is kept in memory
// (accounts, one conversation per partner, the files of picture messages); a message from another user arrives only when
// the host hands one to EMChatManager.deliverMessage/deliverImage, which broadcasts it as the SDK does.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
