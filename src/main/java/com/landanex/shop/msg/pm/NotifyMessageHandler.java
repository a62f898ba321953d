/*
 * Handles messages whose push-service code is "notify". While the app is in the background it
 * starts MainActivity in a new task with the message attached under "message". While the app is in
 * the foreground it routes straight to the target page through PushMessageUtil.intentTo.
 */
package com.landanex.shop.msg.pm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.msg.PushMessage;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.msg.MessageReciveHandler;

/************************
 *
 * 通知消息处理.
 *
 *
 */
public class NotifyMessageHandler implements MessageReciveHandler {


    @Override
    public void handle(Context context,PushMessage message) {
        // Messages without an id are ignored; getPushService is called with no null check, so it
        // must be set whenever the id is.
        if (message != null && StringUtils.isNotEmpty(message.getId())&&message.getPushService().equals("notify")) {//普通通知
            if (!DensityUtils.isAppOnForeground(context)) {
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), MainActivity.class);
                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", message);
                intent.putExtras(bundle);
                context.getApplicationContext().startActivity(intent);
            } else {//已经在一个页面
                PushMessageUtil.intentTo(message,context);
            }
        }
    }



}
