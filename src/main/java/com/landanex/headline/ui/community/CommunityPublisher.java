package com.landanex.headline.ui.community;

import android.app.Activity;
import android.content.Intent;

import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.db.dao.CommunityTopicDao;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.ui.personalcenter.mymedia.MyCommunityPublishActivity;
import com.landanex.headline.utils.StringUtils;

/**
 * 打开发帖界面；当前用户有草稿时继续编辑草稿
 */
public class CommunityPublisher {

    /**
     * @param type               kind of post; callers publish community posts ("community")
     * @param key                forum key chosen beforehand, or ""
     * @param name               name of that forum
     * @param from               0 for a general forum, otherwise a city forum
     * @param isFromMainActivity true when opened from the community tab of the main screen
     */
    public static void publishOrResumeDraft(Activity activity, String type, String key, String name, int from,
                                            boolean isFromMainActivity) {
        Intent intent = new Intent(activity, MyCommunityPublishActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("keyName", name);
        intent.putExtra("type", from);
        intent.putExtra("isFromMainAcitity", isFromMainActivity);
        MemberView member = new MemberViewDao(activity).find();
        if (member != null && StringUtils.isNotEmpty(member.getUserId())
                && new CommunityTopicDao(activity).findByUserId(member.getUserId()) != null) {
            intent.putExtra("action", "draft");
        }
        activity.startActivity(intent);
    }
}
