/*
 * Stores incoming pass-through push messages instead of opening any screen. handle logs the
 * message, skips one without an id, lets setStatus filter and mark it, then saves whatever remains
 * through a new MessageStore. setStatus follows the same target types that
 * PushMessageUtil.intentTo routes. It gives 1 to the types that go through a login check there and
 * 0 to the rest.
 */
package com.landanex.shop.msg.pm;

import android.content.Context;

import com.landanex.headline.msg.PushMessage;
import com.landanex.shop.db.dao.MessageStore;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.shop.msg.MessageReciveHandler;

/************************************************
 * <p/>
 * 穿透消息处理.
 * <p/>
 */
public class ThroughMessageHandler implements MessageReciveHandler {


    @Override
    public void handle(Context context,PushMessage message) {
        // Logging runs before the null check; concatenating a null message just prints "null".
        Logger.debug("BaiDuPushMessageReceiver", "接收到消息准备存储" + message);
        if (message != null && StringUtils.isNotEmpty(message.getId())) {//新消息
            PushMessage pmessage = setStatus(message, context);
            if (pmessage != null) {
                MessageStore store = new MessageStore(context);
                store.save(pmessage);
            }
        }
    }

    public static PushMessage setStatus(PushMessage message, Context context) {
        // A message missing its target type or content returns null and is never stored, and its
        // status is left as it arrived.
        if (StringUtils.isEmpty((Object) message.getMsgTargettype()) || StringUtils.isEmpty((Object) message.getMsgTargetcontent())) {//特殊消息过滤
            return null;
        } else if (message.getMsgTargettype().equals("func")) {

            if (message.getMsgTargetcontent().equals("cart")) {//购物车
                message.setStatus(0);
            }
            if (message.getMsgTargetcontent().equals("sku")) {//商品详情
                message.setStatus(0);
            }
        } else if (message.getMsgTargettype().endsWith("_url")) {
            if (message.getMsgTargettype().equals("act_url")) {//营销活动
                message.setStatus(0);
            }
            if (message.getMsgTargettype().equals("agent_url")) {//智能主持
                message.setStatus(0);
            }
            if (message.getMsgTargettype().equals("guide_url")) {//商品导购
                message.setStatus(0);
            }
        } else if (message.getMsgTargettype().equals("booking")) {//预约试用
            message.setStatus(0);
        } else if (message.getMsgTargettype().equals("coupon")) {//优惠券
            // 1 marks the types whose navigation needs login: coupon, point, order_status_change
            // and comment_reply.
            message.setStatus(1);
        } else if (message.getMsgTargettype().equals("point")) {//积分
            message.setStatus(1);
        } else if (message.getMsgTargettype().equals("order_status_change")) {//订单状态变化
            message.setStatus(1);
        } else if (message.getMsgTargettype().equals("feed_back_reply")) {//意见反馈回复
            message.setStatus(0);
        } else if (message.getMsgTargettype().equals("comment_reply")) {//评论、留言回复
            message.setStatus(1);
        } else
            message.setStatus(0);

        // Returns the same object it was given, changed in place.
        return message;
    }


}
