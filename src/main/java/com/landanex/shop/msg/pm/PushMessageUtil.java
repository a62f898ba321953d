/*
 * Turns a push message into navigation, and registers the device's push channel with the server.
 * intentTo reads the message's target type and content and starts the matching screen from the
 * application context in a new task. Targets tied to an account (coupon, point, order status
 * change, comment reply) pass through LoginCheck.checkLogin first and open only when it returns
 * true. register posts the channel id, the stored session id when there is one, and a fixed call
 * type. On success it saves the channel id in preferences under "cid".
 */
package com.landanex.shop.msg.pm;

import android.content.Context;
import android.content.Intent;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.msg.PushMessage;
import com.landanex.shop.bean.slideshow.AdEntityListAPIResult;
import com.landanex.shop.util.LoginCheck;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.homepage.booking.BookingActivity;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.homepage.trial.GuangActivity;
import com.landanex.shop.ui.homepage.trial.SpokerActivity;
import com.landanex.shop.ui.usercentre.CartOrderListActivity;
import com.landanex.shop.ui.usercentre.CommentReplyListActivity;
import com.landanex.shop.ui.usercentre.ComplainActivity;
import com.landanex.shop.ui.usercentre.FavourableActivity;
import com.landanex.shop.ui.usercentre.FreeBuyActivity;
import com.landanex.shop.ui.usercentre.RegisterPointActivity;
import com.landanex.shop.ui.usercentre.order.MyOrderActivity;

import java.util.HashMap;

public class PushMessageUtil {
    /**
     * 根据消息的目标类型跳转到对应页面
     */
    public static  void intentTo(PushMessage message,Context context){


        // Both the target type and the content must be present, even for types such as booking
        // whose screen ignores the content; otherwise nothing opens.
        if (StringUtils.isEmpty((Object) message.getMsgTargettype()) ||StringUtils.isEmpty((Object) message.getMsgTargetcontent()))
            return;
        if (message.getMsgTargettype().equals("func")) {

            // For "func" the content names the screen: "cart" opens the cart list and "sku" opens
            // goods detail; any other content opens nothing.
            if (message.getMsgTargetcontent().equals("cart")) {//购物车
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), CartOrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
            if (message.getMsgTargetcontent().equals("sku")) {//商品详情
                // The intent is built with the caller's context but started through the
                // application context, which is why NEW_TASK is set; the message's target id
                // travels as "skuId".
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("skuId", message.getMsgTargetid());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        } else if (message.getMsgTargettype().endsWith("_url")) {
            if (message.getMsgTargettype().equals("act_url")) {//营销活动
                Intent intent = new Intent();
                // "&from=app" is appended as-is, so the content must already carry a query string;
                // for example "a?id=1" becomes "a?id=1&from=app".
                intent.putExtra("url", message.getMsgTargetcontent()+"&from=app");
                intent.setClass(context.getApplicationContext(), FreeBuyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
            if (message.getMsgTargettype().equals("agent_url")) {//智能主持
                Intent intent = new Intent();
                intent.putExtra("url", message.getMsgTargetcontent());
                intent.setClass(context.getApplicationContext(), SpokerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
            if (message.getMsgTargettype().equals("guide_url")) {//商品导购
                Intent intent = new Intent();
                intent.putExtra("url", message.getMsgTargetcontent());
                intent.setClass(context.getApplicationContext(), GuangActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }

        } else if (message.getMsgTargettype().equals("booking")) {//预约试用
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), BookingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else if (message.getMsgTargettype().equals("coupon")) {//优惠券
            // The screen opens only when checkLogin returns true; the message is handed to it as
            // well.
            if (LoginCheck.checkLogin(context,message)){//未登录去登陆，登陆后直接跳转
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), FavourableActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        } else if (message.getMsgTargettype().equals("point")) {//积分
            if (LoginCheck.checkLogin(context,message)){
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), RegisterPointActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        } else if (message.getMsgTargettype().equals("order_status_change")) {//订单状态变化
            if (LoginCheck.checkLogin(context,message)){
                Intent intent = new Intent();
                // Only the content "processing" opens the order list, filtered by that status and
                // titled from a string resource; other order status values open nothing.
                if (message.getMsgTargetcontent().equals("processing")) {
                    intent.putExtra("status", "processing");
                    intent.putExtra("title", context.getString(R.string.me_lable_waitto_takegoods));
                    intent.setClass(context.getApplicationContext(), MyOrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                }
            }
        } else if (message.getMsgTargettype().equals("feed_back_reply")) {//意见反馈回复
            // Feedback replies open the complaint screen with no login check, unlike comment
            // replies below.
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), ComplainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else if (message.getMsgTargettype().equals("comment_reply")) {//评论、留言回复
            if (LoginCheck.checkLogin(context,message)) {
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), CommentReplyListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        }

    }

    /**
     * The outcome reaches the caller only through the callbacks below; the method itself returns
     * nothing.
     */
    public static void register(final String channelId, final Context  context) {
        VolleyService.newInstance(ApiUrls.PUSH_REGISTER_URL).setTypeClass(AdEntityListAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String requestTag) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The saved session id is read with an empty default and sent only when non-empty,
                // so a device with no session registers with cid and callType alone.
                String sid= PrefsHelper.getInstance(context).getString("sid",new String[]{""});
                if (StringUtils.isNotEmpty(sid))
                    params.put("sid", sid);
                params.put("cid", channelId);
                params.put("callType", "app");
                return params;
            }
        }).setResponse(new IResponse<BaseAPIResult>() {
            @Override
            public void onSuccess(String requestTag, String s, BaseAPIResult baseAPIResult) {
                //把cid 保存到sharePre
                PrefsHelper.getInstance(context).putString("cid",channelId);
            }

            @Override
            public void onFailure(String requestTag, int errorNo, String errorMessage) {

            }
        }).doPost();

    }

}
