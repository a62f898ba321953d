/*
 * Sends follow, unfollow and point-award requests through VolleyService, with each request's
 * parameters built in an IRequest callback that reads the stored "sid" from PrefsHelper. A point
 * award wraps one AppBbsPointHiView in a JSON list. Its callbacks record the outcome in the
 * "firstEdit_channel" or "first_weixin_circle" preference and, on success, mark the task finished
 * in PointDefManager. onShareResult runs after a share: a logged-in share to WEIXIN_CIRCLE calls
 * awardPoint(2), while a logged-out user only gets local task progress and a toast, guarded by the
 * same flag.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.bean.point.AppBbsPointHiView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.PointDefDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.ui.view.PointToast;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowApi {

    public static void follow(Context context, String toPid, IResponse<Object> listener)
    {
        // Defaults channel to "app" and friendsRelId to "", so this overload always sends both
        // fields.
        follow(context,toPid,"app","",listener);
    }


    public static void follow(final Context context, String toPid, String channel, String friendsRelId, IResponse<Object> listener)
    {
        final String url = "https://api.newsapp.example/ec/bbs/app/v1/bbsRels.htm";
        VolleyService.newInstance(url).setTypeClass(BbsRelHiView.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                // The sid is read when Volley builds the request, not when follow is called. A
                // null channel or friendsRelId is sent as "", but toPid and sid are put in
                // unchanged.
                String sid = PrefsHelper.getInstance(context).getString("sid");
                HashMap<String, String> params = new HashMap<>();
                params.put("sid", sid);
                params.put("toId", toPid);
                String _channel = StringUtils.nullToEmpty(channel);
                params.put("channel",_channel);
                String _friendsRelId = StringUtils.nullToEmpty(friendsRelId);
                params.put("friendsRelId",_friendsRelId);
                return params;
            }
        }).setResponse(listener).doPost();
    }


    /**
     * The caller passes the full URL of the relation to delete; the only parameter sent is the
     * sid.
     */
    public static void unfollow(final Context context, String url, IResponse<Object> listener)
    {
        VolleyService.newInstance(url).setTypeClass(BbsRelHiView.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                String  sid = PrefsHelper.getInstance(context).getString("sid");
                HashMap<String, String> params = new HashMap<>();
                params.put("sid", sid);
                return params;
            }
        }).setResponse(listener).doDelete();
    }


    /**
     * Type 1 builds the channel-management record and any other value builds the share record.
     * onFailure only resets a flag for 1 or 2, so for type 3 a failed request leaves both flags
     * untouched.
     */
    public static void awardPoint(final int type)
    {
        // Parameters are built now, not in getParams, so the member lookup and the JSON happen
        // before the request is queued.
        final HashMap<String,String> params = new HashMap<>();
        MemberViewDao memberViewDao = new MemberViewDao(SKGHeadlineApplication.getInstance());
        MemberView memberView = memberViewDao.find();
        AppBbsPointHiView pointHiView = new AppBbsPointHiView();
        if(type == 1)
        {
            pointHiView.setBizType("get_point_forum");
            pointHiView.setComment("首次频道管理");
            pointHiView.setEntityId("partyId");
        }
        else
        {
            pointHiView.setBizType("get_point_share");
            pointHiView.setComment("分享文章到朋友圈");
            pointHiView.setEntityId("topicId");
        }
        // With no stored member, the record is sent with an empty memberId.
        pointHiView.setMemberId(memberView != null?memberView.getPartyId():"");
        List<AppBbsPointHiView> pointHiViewList = new ArrayList<AppBbsPointHiView>();
        pointHiViewList.add(pointHiView);
        // Even a single record is serialized as a JSON list.
        params.put("point", JsonUtils.toJsonList(pointHiViewList));
        final String url = "https://api.newsapp.example/ec/bbs/app/v1/addBbsPointHi.htm";

        VolleyService.newInstance(url).setTypeClass(BaseAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse(){

            @Override
            public void onSuccess(String url, String statusCode, Object result) {
                // The cast expects the result to be the BaseAPIResult type set on this request.
                handleResult(url,statusCode,(BaseAPIResult)result);
            }

            // The body of the result is not checked: any success sets the flag to "N" and finishes
            // the matching task.
            public void handleResult(String url, String statusCode, BaseAPIResult result) {
                if(type == 1){
                    PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).putString("firstEdit_channel","N");
                    PointDefManager.getInstance().finishTask("get_point_forum",true);
                }else
                {
                    PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).putString("first_weixin_circle","N");
                    PointDefManager.getInstance().finishTask("get_point_share",true);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String error) {
                // "Y" marks a pending award, the same value onShareResult writes on a logged-out
                // first share. An empty flag means the action has never been seen.
                if(type == 1){
                    PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).putString("firstEdit_channel","Y");
                }else if(type == 2){
                    PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).putString("first_weixin_circle","Y");
                }
            }

        }).doPost();
    }


    public static void onShareResult(Intent intent)
    {
        // The extra is compared with equals, so an intent without a "platform" extra does nothing.
        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(intent.getSerializableExtra("platform")))
        {
            // A non-empty stored sid counts as logged in.
            if (StringUtils.isNotEmpty((Object) PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"))) {
                //分享到微信朋友圈加积分
                FollowApi.awardPoint(2);
            }else{
                //未登录时首次分享到微信朋友圈
                if (StringUtils.isEmpty((Object) PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("first_weixin_circle"))) {
                    //处理任务进度
                    PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).putString("first_weixin_circle","Y");
                    // The flag is set to "Y" before progress is advanced, so later logged-out
                    // shares skip this block while the flag stays non-empty.
                    PointDefDao pointDefDao = new PointDefDao(SKGHeadlineApplication.getInstance());
                    PointDefManager.getInstance().advanceTaskProgress("get_point_share");
                    // The toast shows the point count stored in the database for the
                    // "get_point_share" task.
                    PointToast.create(pointDefDao.findByBizType("get_point_share").getCount()).show();
                }
            }
        }
    }

}
