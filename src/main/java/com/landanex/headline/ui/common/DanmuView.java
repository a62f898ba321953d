/*
 * Overlay that scrolls comments across its area. While running, one background task walks the
 * comment list in a loop, posting an index every two seconds to a Handler on the creating thread,
 * which inflates an item with a circular avatar and shortened text, colors it differently for the
 * stored member, and slides it leftwards from the container's right edge on one of three rows.
 * start sets running and queues the loop; stop clears running, ending the loop at its next check,
 * and removes every item. addDanmu shows a new comment at once and puts it at the list front.
 */
package com.landanex.headline.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.video.DanmuViewBean.VideoBarrageViewsBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DanmuView extends RelativeLayout {
    private boolean running = false;
    private View rootView;
    private Context context;
    private RelativeLayout container;
    private List<VideoBarrageViewsBean> danmuList = new ArrayList<VideoBarrageViewsBean>();
    private ArrayList<View> child = new ArrayList<>();
    private int containerHeight;
    /**
     * One thread: each loop queued by startLoop waits until earlier loops have broken out.
     */
    ExecutorService pool = Executors.newFixedThreadPool(1);
    /**
     * Set by addDanmu and read by the loop, which then waits one extra second before its next post
     * and clears it.
     */
    private boolean delayNext;
    private Set ss = new HashSet();
    private int lastRandom;
    private int itemCount;

    public boolean isRunning() {
        return running;
    }

    /**
     * new Handler() binds to the looper of the thread that builds the view, so showDanmuItem runs
     * there. The index is checked against the size because the list may have shrunk since the
     * post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int pos = msg.arg1;
                    if (pos >= danmuList.size()) break;
                    VideoBarrageViewsBean danmuBean = danmuList.get(pos);
                    showDanmuItem(danmuBean);
                    break;
            }
        }
    };


    /**
     * Replaces the contents in place; list must not be null, since addAll would throw.
     */
    public void setDanmuList(List<VideoBarrageViewsBean> list) {
        if (danmuList != null) {
            danmuList.clear();
        }
        this.danmuList.addAll(list);
    }

    private void startLoop() {
        ss.clear();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // The size is re-read each pass, so the modulo follows list changes: with 3 items,
                // i from 0 to 5 posts 0, 1, 2, 0, 1, 2. An empty list ends the loop.
                for (int i = 0; i < Integer.MAX_VALUE; i++) {
                    itemCount = danmuList.size();
                    if (itemCount == 0) break;
                    if (delayNext) {
                        SystemClock.sleep(1 * 1000);
                        delayNext = false;
                    }
                    if (!running) {
                        break;
                    } else {
                        handler.obtainMessage(1, i % itemCount, 0).sendToTarget();
                        SystemClock.sleep(1000 * 2);
                    }
                }
            }
        });
    }


    /**
     * The new comment is shown before it is stored, and only appears if running; inserting at
     * index 0 shifts every later index the loop will post.
     */
    public void addDanmu(boolean isdelayNext, String content) {
        delayNext = isdelayNext;
        VideoBarrageViewsBean danmuBean = new VideoBarrageViewsBean();
        danmuBean.setContent(content);
        danmuBean.setMemberId(new MemberViewDao(context).find().getPartyId());
        danmuBean.setProfile(new MemberViewDao(context).find().getProfile());
        showDanmuItem(danmuBean);
        danmuList.add(0, danmuBean);
        // Calls start again, which queues another loop behind the current one on the single
        // thread.
        if (running) {
            start();
        }
    }


    /**
     * 停止显示弹幕
     */
    public void stop() {
        // Clearing each animation stops it before its view is hidden; removeAllViews then empties
        // the container.
        running = false;
        for (int i = 0; i < child.size(); i++) {
            child.get(i).clearAnimation();
            child.get(i).setVisibility(GONE);
        }
        child.clear();
        container.removeAllViews();
    }

    /**
     * 开始显示弹幕
     */
    public void start() {
        running = true;
        container.setVisibility(VISIBLE);
        startLoop();
    }

    /**
     * Leaves context and container null, so start, stop and showing items would throw; inflate
     * from XML or use the two-argument constructor.
     */
    public DanmuView(Context context) {
        super(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.danmuview, null, false);
        container = (RelativeLayout) rootView.findViewById(R.id.vv);
        container.setBackgroundDrawable(null);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void showDanmuItem(VideoBarrageViewsBean danmuBean) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_danmu_view, null, false);
        RelativeLayout ll_dan_container = (RelativeLayout) rootView.findViewById(R.id.ll_dan_container);
        ImageView img_dan = (ImageView) rootView.findViewById(R.id.img_dan);
        TextView tv_dan = (TextView) rootView.findViewById(R.id.tv_dan);
        int size = DensityUtils.dpToPx(context, 50);
        CircleCropTransform circleCropTransform = new CircleCropTransform(context);
        Glide.with(SKGHeadlineApplication.getInstance()).load(ImageUtil.normalizeImageUrl(danmuBean.getProfile(), size, size))
                .placeholder(R.drawable.skg_wodetoux)
                .error(R.drawable.skg_wodetoux)
                .transform(circleCropTransform)
                .into(img_dan);
        tv_dan.setText(StringUtils.ellipsizeGbkTo(danmuBean.getContent(), 10));
        ll_dan_container.setBackgroundResource(R.drawable.textview_bg);
        tv_dan.setTextColor(getResources().getColor(R.color.dan_text));
        MemberViewDao mdao = new MemberViewDao(SKGHeadlineApplication.getInstance());
        if (mdao != null) {
            MemberView mv = mdao.find();
            if (mv != null && danmuBean != null) {
                // getMemberId must be non-null here; a match with the stored member's party id
                // picks the own-comment background and color.
                if (danmuBean.getMemberId().equals(mv.getPartyId())) {
                    ll_dan_container.setBackgroundResource(R.drawable.textview_me_bg);
                    tv_dan.setTextColor(getResources().getColor(R.color.dan_me));
                } else {
                    ll_dan_container.setBackgroundResource(R.drawable.textview_bg);
                    tv_dan.setTextColor(getResources().getColor(R.color.dan_text));
                }
            }
        }
        // This width is the animation's start x offset, so items begin at the container's right
        // edge; before layout it is 0.
        int containerWidth = container.getRight() - container.getLeft() - container.getPaddingLeft();
        int randomMarginTop = getRandomTopMargin();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.topMargin = randomMarginTop;
        ll_dan_container.setLayoutParams(lp);
        DanmuAnimationFactory factory = new DanmuAnimationFactory();
        // The target is minus the screen width, so the item ends fully off the left side; the
        // context must be an Activity for the cast.
        Animation ainma = factory.createAnimation(context, containerWidth, -ScreenUtils.getScreenWidth((Activity) context));
        ainma.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the item from the container only; it stays in child until stop clears
                // that list.
                container.removeView(ll_dan_container);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // When stopped, the item is built but never added, so nothing shows.
        if (running) {
            ll_dan_container.startAnimation(ainma);
            child.add(ll_dan_container);
            container.addView(ll_dan_container);
        }
    }

    /**
     * Picks one of three rows, at 0, 1/3 and 2/3 of the height, without repeating a row until all
     * three are used; after a full set, the first pick of the next set avoids the last row used.
     * The container fills the view, so its height is the view's once laid out; it is cached once
     * non-zero. Below 3 pixels all rows are 0, so 0 is returned at once.
     */
    private int getRandomTopMargin() {
        if (containerHeight == 0)
            containerHeight = container.getBottom() - container.getTop() - container.getPaddingTop() - container.getPaddingBottom();
        if (containerHeight / 3 == 0) return 0;
        int random;
        if (ss.size() == 3) {
            ss.clear();
            // With height 300 the rows are 0, 100 and 200; if the last set ended on 200, this
            // retries until it draws 0 or 100.
            while ((random = (int) (Math.random() * 3) * (containerHeight / 3)) == lastRandom) {
            }
            ss.add(random);

        } else {
            // Ends because the set holds fewer than three rows here, so a free row always exists.
            while (ss.contains(random = (int) (Math.random() * 3) * (containerHeight / 3))) {
            }
            ss.add(random);
            if (ss.size() == 3) {
                lastRandom = random;
            }
        }
        return random;
    }


    /**
     * Maps 0 to 0, 0.5 to 0.5 and 1 to 1; its slope is about 1.57 at both ends and 0.79 in the
     * middle, so items move fast in and out and slowly across the centre.
     */
    public class TanInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float x) {
            float f = (float) Math.tan((2 * x - 1) / 4 * Math.PI) / 2 + 0.5f;
            return f;
        }
    }

    public class DanmuAnimationFactory {
        public Animation createAnimation(Context context, int startLocationX, int toX) {
            TranslateAnimation move = new TranslateAnimation(startLocationX, toX, 0, 0);
            // Duration is distance over screen width times 6000 ms; if the container is one screen
            // wide, the distance is two widths, giving 12000 ms.
            move.setDuration((long) (Math.abs(toX - startLocationX) / (ScreenUtils.getScreenWidth((Activity) context) * 1.0f) * 6000));
            move.setInterpolator(new TanInterpolator());
            move.setFillAfter(true);
            return move;
        }
    }

}
