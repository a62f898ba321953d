/*
 * Picks the start position, speed rate and watchability for one media record, reading saved values
 * through a VideoCache. initCache must run before any getter, and both callbacks must be set
 * before prepare, as each is used without a null check. prepare takes a course branch when the
 * lesson field is set and an address branch otherwise. It then passes the record to the player
 * callback and the watchable flag to the view callback.
 */
package com.landanex.headline.ui.video;

import android.content.Context;

import com.landanex.headline.bean.video.CourseDetailV3;
import com.landanex.headline.model.FileRecord;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.strategy.GifImageLoader;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.Strings;

public class VideoPlaybackController {

    VideoCache cache;
    CourseDetailV3.Lesson lesson;
    String uri, path;
    float rate;
    long duration, position;
    int seekSeconds = 5;

    private int state = 1;
    String name = "";
    ResultCallback playerHolder;
    ResultCallback viewController;

    public void initCache(Context ctx) {
        if (cache == null) {
            cache = new VideoCache(ctx);
        }
    }

    public float getCourseRate(int cid) {
        return cache.getCourseRate(cid);
    }

    public float getUriRate(String uri) {
        return cache.getUriRate(uri);
    }

    public long getSavedPosition(int cid, int sid) {
        return cache.getSavedPosition(cid, sid);
    }

    /**
     * With a lesson this returns 1.0 without reading the rate field; without one it looks up the
     * address rate again.
     */
    public float getRate() {
        float rate;
        if (lesson == null) {
            rate = getUriRate(uri);
        } else {
            rate = 1.f;
        }

        return rate;
    }

    /**
     * Negative positions become 0.
     */
    public long getValidPosition() {
        if (position > 0) {
            return position;
        }

        return 0;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void prepare(FileRecord info) {
        boolean watchable;

        setPath(info.getUrl());

        if (lesson != null) {
            long t = info.getTimestamp();
            // A timestamp of 0 falls back to the saved position; otherwise seconds become
            // milliseconds, e.g. 12 gives 12000.
            if (t == 0) {
                position = getSavedPosition(lesson.getCid(), lesson.getId());
            } else {
                position = t * 1000;
            }
            rate = getCourseRate(lesson.getCid());
        } else {
            position = 0;
            uri = info.getTitle();
            rate = getUriRate(uri);
        }

        playerHolder.onResult(info);

        // An empty path counts as watchable; otherwise the loader's downloadAllowed flag or the
        // isWatchableUnderMobileConnect preference, which defaults to false, must be true.
        if (Strings.isEmpty(path)) {
            watchable = true;
        } else {
            GifImageLoader.getInstance(SKGHeadlineApplication.getInstance());
            watchable = GifImageLoader.downloadAllowed ||
                    PrefsHelper.getInstance().getBoolean("isWatchableUnderMobileConnect", new Boolean[]{false});
        }

        viewController.onResult(watchable);
    }

    public void setPlayerHolder(ResultCallback playerHolder) {
        this.playerHolder = playerHolder;
    }

    public void setViewController(ResultCallback viewController) {
        this.viewController = viewController;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
