/*
 * Callback contract for acting on a parsed push message with the caller's Android context.
 */
package com.landanex.shop.msg;

import android.content.Context;

import com.landanex.headline.msg.PushMessage;

public interface MessageReciveHandler {
	
	public void handle(Context context, PushMessage message);
}
