/*
 * Opens the strategy content screen for a forum looked up by name, reporting whether that forum
 * was found.
 */
package com.landanex.headline.ui.strategy;

import android.content.Context;

import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.VideoForumDao;
import com.landanex.headline.ui.daren.StrategyContentActivity;

/**
 * 策略入口
 */
public class StrategyLauncher {

    /**
     * Matches the name against locally stored forums; when none matches, nothing starts and false
     * is returned.
     */
    public static boolean openForumIfExists(Context context, String name) {
        VideoForumDao videoForumDao = new VideoForumDao(SKGHeadlineApplication.getInstance());
        VideoForum forum = videoForumDao.findByName(name);
        if (forum != null) {
            StrategyContentActivity.start(context, forum.getKey(), name);
            return true;
        }
        return false;
    }

}
