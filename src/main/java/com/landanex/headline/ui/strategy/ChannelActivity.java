/*
 * Runs a channel manager screen with two three-column grids: the user's own channels, and other
 * channels they can add. Tapping an other channel moves it into the user's grid, and tapping one
 * of the user's channels opens it in normal mode or moves it back out in edit mode; each move
 * flies a bitmap snapshot across an overlay. In edit mode, drag reorders the user's grid, and the
 * first two positions stay fixed. Channels are shown first from the launch intent or the cache,
 * then refreshed from the network. The sid preference picks one of two load paths and one of two
 * save paths. Moves, drags and edits share the channelsChanged, newChannelNames and isNormalMode
 * fields, and saveAndExit reads them when the screen is left.
 */
package com.landanex.headline.ui.strategy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter2.ChannelListAdapter;
import com.landanex.headline.adapter2.ChannelSubscribeAdapter;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsForumListAPIResult;
import com.landanex.headline.bean.personalcenter.BbsForumView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.daren.StrategyContentActivity;
import com.landanex.headline.ui.view.SpanGridLayoutManager;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 频道管理
 *
 */
public class ChannelActivity extends BaseActivity implements ChannelListAdapter.ItemClickListener, ChannelSubscribeAdapter.ItemClickListener {

    private RecyclerView myChannelRecycler;
    private RecyclerView otherChannelRecycler;
    private ChannelListAdapter myChannelAdapter;
    private ChannelSubscribeAdapter otherChannelAdapter;
    MemberViewDao memberDao;
    MemberView member;
    TextView editButton, myCategoryText, myCategoryTipText, titleView;
    /**
     * presetChannels comes from the launch intent's "allList" extra, the same key saveAndExit
     * fills in its result. remoteChannels holds the cached copy parsed before each network call,
     * and serves as the baseline for spotting newly added channels.
     */
    BbsForumListAPIResult presetChannels, remoteChannels;
    ArrayList<BbsForumView> otherChannels = new ArrayList<BbsForumView>();
    ArrayList<BbsForumView> myChannels = new ArrayList<BbsForumView>();
    /**
     * Read once in initRecyclerViews; onUnsubscribeSuccess awards a point when it is empty or "Y".
     */
    String firstEditFlag;
    SpanGridLayoutManager layoutManager;
    android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper;
    /**
     * Set by every drag, add and remove; saveAndExit writes or sends anything only when this is
     * true.
     */
    boolean channelsChanged = false;
    /**
     * Comma-terminated key list built by saveAndExit, e.g. keys k1 and k2 give "k1,k2,".
     */
    String userChannelKeys = "";
    /**
     * Names present in a fresh response's second list but absent from the cached one; passed to
     * the other-channel adapter on every setData call.
     */
    List<String> newChannelNames = new ArrayList<String>();
    /**
     * onClick always sets isNormalMode and isEditing to opposite values. isNormalMode blocks
     * dragging and decides whether tapping one of the user's channels opens it or removes it.
     */
    boolean isNormalMode = true;
    boolean isEditing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        initRecyclerViews();
        initTitleBar();

        // With no stored sid, channels come from the intent extra or the cached forum list and are
        // then refreshed by loadUserChannels. With an sid, loadChannels handles both the cache and
        // the network.
        if (StringUtils.isEmpty(PrefsHelper.getInstance(this).getString("sid"))) {
            if (presetChannels != null) {
                showChannels(presetChannels);
            } else {
                // This is the cache entry saveAndExit writes when there is no sid, built with the
                // same URL and buildChannelParams. showChannels skips a null result.
                String jsonData1 = new VolleyDataCache("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm", buildChannelParams()).queryCacheData("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm");
                showChannels(JsonUtils.fromJson(jsonData1, BbsForumListAPIResult.class));
            }
            loadUserChannels();
        }
        else {
            loadChannels();
        }
    }

    /**
     * Must run before initTitleBar, which registers click listeners on the adapters created here,
     * and before onCreate checks presetChannels.
     */
    private void initRecyclerViews(){
        editButton = (TextView) findViewById(R.id.text_edit);
        myCategoryText = (TextView) findViewById(R.id.my_category_text);
        myCategoryTipText = (TextView) findViewById(R.id.my_category_tip_text);
        editButton.setOnClickListener(this);
        firstEditFlag = PrefsHelper.getInstance(this).getString("firstEdit_channel");
        presetChannels = (BbsForumListAPIResult) getIntent().getSerializableExtra("allList");
        memberDao = new MemberViewDao(this);
        member = memberDao.find();
        //默认频道
        myChannelRecycler = (RecyclerView) findViewById(R.id.id_recyclerview);
        // Both adapters start empty; showChannels or a network response fills them later.
        myChannelAdapter = new ChannelListAdapter(this, myChannels, isEditing);
        otherChannelAdapter = new ChannelSubscribeAdapter(this, otherChannels);
        // Three columns, scrolling vertically.
        layoutManager = new SpanGridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        myChannelRecycler.setLayoutManager(layoutManager);
        myChannelRecycler.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        myChannelRecycler.setAdapter(myChannelAdapter);

        //其他频道
        otherChannelRecycler = (RecyclerView) findViewById(R.id.other_recyclerview);
        SpanGridLayoutManager layoutManager2 = new SpanGridLayoutManager(this, 3);

        SpanGridLayoutManager layoutManager3 = new SpanGridLayoutManager(this, 3);
        layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager3.setSmoothScrollbarEnabled(true);
        otherChannelRecycler.setLayoutManager(layoutManager3);
        otherChannelRecycler.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        otherChannelRecycler.setAdapter(otherChannelAdapter);

        // A drag flag of 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8), so items can be dragged any way. The
        // swipe flag of 0 turns swiping off, which is why onSwiped is empty.
        android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback callback = new android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback(15, 0) { //拖拽 侧滑 的方向
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

                // Positions 0 and 1 are pinned: they can neither be dragged nor become a drop
                // target, and nothing moves outside edit mode. Returning false tells the
                // touch helper the move was refused.
                if (fromPosition == 0 || fromPosition == 1 || toPosition == 0 || toPosition == 1 || isNormalMode) {
                    return false;
                } else {
                    if (fromPosition < toPosition) {//如果拖动的位置比目标位置要小
                        //分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(myChannelAdapter.getItems(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(myChannelAdapter.getItems(), i, i - 1);
                        }
                    }
                    // The list has already been reordered, so this only tells the recycler to
                    // animate the same move.
                    myChannelAdapter.notifyItemMoved(fromPosition, toPosition);
                    channelsChanged = true;
                    MobclickAgent.onEvent(ChannelActivity.this, "module_manage_drag");
                    Analytics.reportEvent(ChannelActivity.this, "module_manage_drag");
                    if (isNormalMode) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        };

        itemTouchHelper  = new android.support.v7.widget.helper.ItemTouchHelper(callback);

        // Attached only to the user's grid; the other-channel grid cannot be dragged.
        itemTouchHelper .attachToRecyclerView(myChannelRecycler);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("频道管理");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        // Both adapters report to this activity. Judged by what they do, onItemClick handles taps
        // in the other-channel grid and onItemClick2 handles taps in the user's grid.
        myChannelAdapter.setItemClickListener(this);
        otherChannelAdapter.setItemClickListener(this);
    }

    /**
     * Moves a tapped other channel into the user's grid at index 2, right after the two fixed
     * entries. It does nothing while the user's list is empty.
     */
    @Override
    public void onItemClick(View view, int position, BbsForumView bbsForumView) {
        if (!myChannelAdapter.getItems().isEmpty()) {
            channelsChanged = true;
            // 获取至底部的镜像
            final ImageView snapshot = createViewSnapshot(view);
            TextView textView = (TextView) view.findViewById(R.id.text_item);

            int[] startPoint = new int[2];
            // Start point in window coordinates, read before the insert below can shift views.
            textView.getLocationInWindow(startPoint);

            myChannelAdapter.addItem(2, bbsForumView);
            // The 50 ms delay lets the recycler lay out the inserted item before the end point is
            // read from the child at index size-1. Any failure silently skips the animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] endPoint = new int[2];
                        View endView = myChannelRecycler.getChildAt(myChannelAdapter.getItems().size() - 1);
                        endView.getLocationInWindow(endPoint);
                        animateFlyToTarget(snapshot, startPoint, endPoint);

                    } catch (Exception ex) {
                    }
                }
            }, 50);
            // position is the tapped index in the other-channel grid; the item was already handed
            // to the user's adapter above.
            otherChannelAdapter.removeItem(position);
            MobclickAgent.onEvent(this, "module_manage_play_add");
            Analytics.reportEvent(this, "module_manage_play_add");
        }
    }

    @Override
    public void onItemClick2(View view, int position, BbsForumView bbsForumView) {//0 1 编辑时不能移除
        // Outside edit mode a tap opens the channel by its key and name, and the list is left
        // alone.
        if (isNormalMode) {
            StrategyContentActivity.start(this, bbsForumView.getKey(), bbsForumView.getName());
            return;
        }
        // The first two channels are fixed and cannot be removed.
        if (position==0 || position==1) {
            return;
        }
        channelsChanged = true;
        // 获取至底部的镜像
        final ImageView snapshot = createViewSnapshot(view);
        TextView textView = (TextView) view.findViewById(R.id.text_item);

        int[] startPoint = new int[2];
        textView.getLocationInWindow(startPoint);

        // Re-inserted at index 1 of the other-channel grid, and the flight heads for that grid's
        // first visible child.
        otherChannelAdapter.addItem(1, bbsForumView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] endPoint = new int[2];

                    int last = otherChannelRecycler.getChildCount() - 1;

                    View endView = otherChannelRecycler.getChildAt(0);
                    endView.getLocationInWindow(endPoint);

                    animateFlyToTarget(snapshot, startPoint, endPoint);

                } catch (Exception ex) {
                    // Any failure while reading the end view, such as no child at index 0, only
                    // skips the flight animation; the item still moves.
                }
            }
        }, 50);
        // Removed after the animation is posted; the snapshot and start point were captured
        // earlier, so removing the view does not affect them.
        myChannelAdapter.removeItem(position);
        MobclickAgent.onEvent(this, "module_manage_ play_del");
        Analytics.reportEvent(this, "module_manage_ play_del");
    }

    /**
     * 将View的镜像从起点平移动画到终点
     *
     * @param view       the view
     * @param startPoint the start point array contains[x, y]
     * @param endPoint   the end point array contains[x, y]
     */
    private void animateFlyToTarget(View view, int[] startPoint, int[] endPoint) {
        // Mounts the snapshot on a fresh full-window overlay, offset by its own window location,
        // then plays a 300 ms translation. onAnimationEnd removes the snapshot from that overlay.
        int[] startPoint2 = new int[2];
        view.getLocationInWindow(startPoint2);

        ViewGroup rootView = createOverlayLayout();
        addViewAtOffset(rootView, view, startPoint2);

        // TranslateAnimation takes fromXDelta, toXDelta, fromYDelta, toYDelta, so these window
        // coordinates act as offsets from the snapshot's laid-out position.
        TranslateAnimation animator = new TranslateAnimation(startPoint[0], endPoint[0], startPoint[1], endPoint[1]);
        animator.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        // The view would jump back after the animation, but onAnimationEnd detaches it anyway.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(animator);
        view.startAnimation(animationSet);

        final ViewGroup finalRootView = rootView;
        final View finalView = view;
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finalRootView.removeView(finalView);
            }
        });
    }

    /**
     * The view is added first and given LinearLayout params afterwards, because the overlay from
     * createOverlayLayout is a LinearLayout. The margins place it at offset [x, y].
     */
    private View addViewAtOffset(ViewGroup rootView, View targetView, int[] offset) {
        int marginLeft = offset[0];
        int marginTop = offset[1];

        rootView.addView(targetView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        targetView.setLayoutParams(layoutParams);

        return targetView;
    }

    /**
     * Each call adds a new match-parent LinearLayout to the window's decor view, so the snapshot
     * draws above all activity content.
     */
    private ViewGroup createOverlayLayout() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        linearLayout.setLayoutParams(params);
        rootView.addView(linearLayout);

        return linearLayout;
    }

    private ImageView createViewSnapshot(View view) {
        // 获取view的缓存图像
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = view.getDrawingCache();
        // 拷贝获取的缓存图片
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        // 关闭绘图缓存
        view.setDrawingCacheEnabled(false);

        // 获取snapshot
        ImageView snapshot = new ImageView(this);
        snapshot.setImageBitmap(bitmap);
        return snapshot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_edit:
                // Enters edit mode. Dragging and removal only work while isNormalMode is false.
                if (isNormalMode) {
                    editButton.setText("完成");
                    myCategoryTipText.setVisibility(View.GONE);
                    myCategoryText.setText("拖动更改排序");
                    isNormalMode = false;
                    isEditing = true;
                    // Tells the adapter to show or hide its edit-mode icons.
                    myChannelAdapter.setShowAddIcon(isEditing);
                } else {
                    editButton.setText("编辑");
                    myCategoryTipText.setVisibility(View.VISIBLE);
                    myCategoryText.setText("我的频道");
                    isNormalMode = true;
                    isEditing = false;
                    myChannelAdapter.setShowAddIcon(isEditing);
                }
                break;
            case R.id.topBackButtonLayout:
                // Leaving by the title-bar button goes through the same save path as the hardware
                // back key.
                saveAndExit(0);
                MobclickAgent.onEvent(this, "module_manage_back");
                Analytics.reportEvent(this, "module_manage_back");
                break;
            default:
                break;
        }
    }

    /**
     * Used when an sid exists. It shows channels at once from the intent extra, or failing that
     * from the cache, and shows a loading dialog only when neither exists. It then fetches the
     * subscription list and replaces both grids.
     */
    public void loadChannels() {
        final HashMap<String, String> params = new HashMap<String, String>();
        final VolleyDataCache cache = new VolleyDataCache("https://api.forum.example/ec/bbs/app/v1/bbsSubcribeCates.htm", params);
        String jsonData = cache.queryCacheData("https://api.forum.example/ec/bbs/app/v1/bbsSubcribeCates.htm");
        remoteChannels = JsonUtils.fromJson(jsonData, BbsForumListAPIResult.class);

        // Added before doGet, so getParams hands memberId to the request when one exists.
        if (member != null) {
            params.put("memberId", member.getPartyId());
        }
        if (presetChannels != null) {
            showChannels(presetChannels);
        } else if (StringUtils.isNotEmpty(jsonData)) {
            showChannels(remoteChannels);
        } else {
            showProgressDialog("正在加载...");
        }
        VolleyService.newInstance("https://api.forum.example/ec/bbs/app/v1/bbsSubcribeCates.htm").setTypeClass(BbsForumListAPIResult.class)
                .setRequest(new IRequest(){
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BbsForumListAPIResult>() {
                    @Override
                    public void onSuccess(String url, String data, BbsForumListAPIResult response) {
                        handleResult(url, data, response);
                    }

                    public void handleResult(String url, String data, BbsForumListAPIResult response){
                        hideProgressDialog();
                        // New channels are looked for only when the response holds more channels
                        // in total than the cache. For example, a cached 5+10 against a fresh 5+12
                        // scans the 12, and any entry not found by contains (BbsForumView
                        // equality) is recorded as new. With no cache, nothing is marked.
                        if (remoteChannels != null && response.getBbsForumViews().size() + response.getBbsForumViews2().size() > remoteChannels.getBbsForumViews().size() + remoteChannels.getBbsForumViews2().size()) {
                            for (int i = 0; i < response.getBbsForumViews2().size(); i++) {
                                if (!remoteChannels.getBbsForumViews2().contains(response.getBbsForumViews2().get(i))) {
                                    newChannelNames.add(response.getBbsForumViews2().get(i).getName());
                                }
                            }
                            otherChannelAdapter.setData(response.getBbsForumViews2(), newChannelNames);
                        }
                        // Saves the fresh response as the next cache, then shows it in both grids.
                        cache.onSaveCacheData("https://api.forum.example/ec/bbs/app/v1/bbsSubcribeCates.htm", JsonUtils.toJson2(response));
                        showChannels(response);
                    }

                    @Override
                    public void onFailure(String url, int code, String msg) {
                        // On failure, whatever was shown from the intent or cache stays on screen.
                        hideProgressDialog();
                    }
                }).doGet();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is routed through saveAndExit and reported as handled, so the default back action
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit(0);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * position is used only for the "check_number" extra, as a string; both callers pass 0, giving
     * "0".
     */
    protected void saveAndExit(int position) {
        // 退出频道编辑时排序发生变化，则自动刷新接口数据。否则不刷新。或频道发生新增删除时
        if (channelsChanged) {
            List<BbsForumView> myChannelList = myChannelAdapter.getItems();
             // Entries named "订阅" are skipped. For [A(k1), 订阅, B(k2)] this appends "k1,k2," to
             // userChannelKeys.
             for (int i = 0; i < myChannelList.size(); i++) {
                 if (!myChannelList.get(i).getName().equals("订阅")) {
                     userChannelKeys = userChannelKeys + myChannelAdapter.getItems().get(i).getKey() + ",";
                 }
            }

            // With an sid, the keys are posted to the server and both lists are returned as the
            // result. finish runs right away, without waiting for the request.
            if (StringUtils.isNotEmpty(PrefsHelper.getInstance(this).getString("sid"))) {
                HashMap<String, String> params = new HashMap<String, String>();
                if (member != null) {
                    params.put("memberId", member.getPartyId());
                }
                final BbsForumListAPIResult bbsForumListAPIResult = new BbsForumListAPIResult();
                bbsForumListAPIResult.setBbsForumViews(myChannelAdapter.getItems());
                bbsForumListAPIResult.setBbsForumViews2(otherChannelAdapter.getItems());
                unsubscribeChannels(userChannelKeys);
                Intent intent = new Intent();
                intent.putExtra("dataList", (Serializable) myChannelAdapter.getItems());
                intent.putExtra("allList", bbsForumListAPIResult);
                setResult(RESULT_OK, intent);
                finish();
                return;
            } else {
                // Without an sid, the keys are stored under "user_channel", which loadUserChannels
                // sends on the next open.
                PrefsHelper.getInstance(this).putString("user_channel", userChannelKeys);
                VolleyDataCache cacheData2 = new VolleyDataCache("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm", buildChannelParams());
                String jsonData2 = cacheData2.queryCacheData("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm");
                // List equals compares element by element using BbsForumView equality. An
                // unchanged list finishes with no result set.
                if (StringUtils.isNotEmpty(jsonData2) && myChannelAdapter.getItems().equals(JsonUtils.fromJson(jsonData2, BbsForumListAPIResult.class).getBbsForumViews())) {
                    finish();
                } else {
                    final BbsForumListAPIResult bbsForumListAPIResult = new BbsForumListAPIResult();
                    bbsForumListAPIResult.setBbsForumViews(myChannelAdapter.getItems());
                    bbsForumListAPIResult.setBbsForumViews2(otherChannelAdapter.getItems());
                    // The result written to the cache carries status "200" and both current lists;
                    // onCreate reads this entry on the next open without an sid.
                    bbsForumListAPIResult.setStatusCode("200");
                    cacheData2.onSaveCacheData("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm", JsonUtils.toJson2(bbsForumListAPIResult));
                    Intent intent = new Intent();
                    intent.putExtra("user_channel", userChannelKeys);
                    intent.putExtra("dataList", (Serializable) myChannelAdapter.getItems());
                    intent.putExtra("allList", bbsForumListAPIResult);
                    intent.putExtra("check_number", position + "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        } else {
            finish();
        }
    }

    /**
     * A null result is ignored. The first list fills the user's grid, and the second fills the
     * other-channel grid with newChannelNames marked.
     */
    public void showChannels(BbsForumListAPIResult channelsResult) {

        if (channelsResult != null) {
            List<BbsForumView> myChannelList = channelsResult.getBbsForumViews();
            BbsForumView delBbsForum = new BbsForumView();
            List<BbsForumView> otherChannelList = channelsResult.getBbsForumViews2();
            myChannelAdapter.setItems(myChannelList);
            otherChannelAdapter.setData(otherChannelList, newChannelNames);
        }
    }

    /**
     * onCreate and saveAndExit both build the same cateKeys parameter for the forum-list URL, so
     * they read and write the same cache entry.
     */
    public HashMap<String, String> buildChannelParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cateKeys", PrefsHelper.getInstance(this).getString("cateKey"));
        return params;
    }

    /**
     * Does nothing for an empty argument. The POST carries the userChannelKeys field along with
     * memberId and isDelete "Y"; a failure is ignored.
     */
    public void unsubscribeChannels(String cateKeys) {

        if (StringUtils.isNotEmpty(cateKeys)) {

            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("cateKeys", userChannelKeys);
            if (member != null) {
                params.put("memberId", member.getPartyId());
            }
            params.put("isDelete", "Y");
            VolleyService.newInstance("https://api.forum.example/ec/bbs/app/v1/bbsSubcribeCates.htm").setTypeClass(BaseAPIResult.class)
                    .setRequest(new IRequest() {
                @Override
                    public HashMap<String, String> getParams(String url) {
                            return params;
                    }
                })
                    .setResponse(new IResponse<BaseAPIResult>() {
                            @Override
                            public void onSuccess(String url, String data, BaseAPIResult response) {
                                handleResult(url, data, response);
                            }

                            public void handleResult(String url, String data, BaseAPIResult response) {
                                // saveAndExit finishes right after starting this request, so the
                                // callback arrives while the activity is finishing.
                                onUnsubscribeSuccess();
                            }

                            @Override
                            public void onFailure(String url, int code, String msg) {
                            }
                }).doPost();
        }
    }

    /**
     * The point award applies when the stored first-edit flag is missing or "Y".
     */
    public void onUnsubscribeSuccess() {
        if (StringUtils.isEmpty(firstEditFlag) || "Y".equals(firstEditFlag)) {
            FollowApi.awardPoint(1);
        }
    }

    /**
     * Used when no sid exists. The baseline cache is looked up under the "cateKey" preference, but
     * the request sends the "user_channel" keys from saveAndExit, with isFirst "N".
     */
    public void loadUserChannels() {
        HashMap<String, String> params0 =  new HashMap<String, String>();
        params0.put("cateKeys", PrefsHelper.getInstance(this).getString("cateKey"));
        final VolleyDataCache cache2 = new VolleyDataCache("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm", params0);
        String jsonData2 = cache2.queryCacheData("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm");
        remoteChannels = JsonUtils.fromJson(jsonData2, BbsForumListAPIResult.class);

        VolleyService.newInstance("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm").setTypeClass(BbsForumListAPIResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("cateKeys", PrefsHelper.getInstance(ChannelActivity.this).getString("user_channel"));
                        params.put("isFirst", "N");
                        return params;
                    }
                })
                .setResponse(new IResponse<BbsForumListAPIResult>() {
                    @Override
                    public void onSuccess(String url, String data, BbsForumListAPIResult response) {
                       handleResult(url, data, response);
                    }

                    public void handleResult(String url, String data, BbsForumListAPIResult response){
                        if (response != null) {
                            // Same new-channel check as in loadChannels: names are collected only
                            // when the fresh total exceeds the cached total.
                            if (remoteChannels != null && (response.getBbsForumViews().size() + response.getBbsForumViews2().size()) > (remoteChannels.getBbsForumViews().size() + remoteChannels.getBbsForumViews2().size())) {
                                for (int i = 0; i < response.getBbsForumViews2().size(); i++) {
                                    if (!remoteChannels.getBbsForumViews2().contains(response.getBbsForumViews2().get(i))) {
                                        newChannelNames.add(response.getBbsForumViews2().get(i).getName());
                                    }
                                }
                            }
                            myChannelAdapter.setItems(response.getBbsForumViews());
                            otherChannelAdapter.setData(response.getBbsForumViews2(), newChannelNames);
                            // Unlike loadChannels, a null response leaves both the grids and the
                            // cache untouched.
                            cache2.onSaveCacheData("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm", JsonUtils.toJson2(response));
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg) {
                        // No dialog is shown on this path, so hiding one here only covers a dialog
                        // opened elsewhere.
                        hideProgressDialog();
                    }
                }).doGet();
    }
}
