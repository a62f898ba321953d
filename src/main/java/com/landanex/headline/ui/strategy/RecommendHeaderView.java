/*
 * A header for a recommendation feed that stacks three server-driven sections: an ad carousel, a
 * grid of video categories, and a block holding a two-option vote and a grid of pictures. Each
 * loader first shows any cached JSON for its URL. It then sends a VolleyService request through
 * doGetAndRefreshCache and redraws when the response arrives. The vote block keeps its last
 * response in fields that setData overwrites. The click handlers read those fields when tapped, so
 * a later refresh changes what a tap submits. Casting the context to Activity means the view must
 * be created with an Activity.
 */
package com.landanex.headline.ui.strategy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.adapter2.CategoryAdapter;
import com.landanex.headline.bean.commnuity.AppadEntityViews;
import com.landanex.headline.bean.commnuity.AppadEntityViewsApi;
import com.landanex.headline.bean.serach.VotePicView;
import com.landanex.headline.bean.serach.VoteView;
import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.bean.video.VideoForumResult;
import com.landanex.headline.callback.EventListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.VideoForumDao;
import com.landanex.headline.dialog.PhotoViewDialog;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.common.ShowVoteView;
import com.landanex.headline.ui.common.slideshow.BannerView;
import com.landanex.headline.ui.view.NoscrollRecycleview;
import com.landanex.headline.ui.view.SpanGridLayoutManager;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Builds its layout in the constructor but loads nothing until loadData is called.
 * setOnRequestListener must be called before the carousel request finishes, because both carousel
 * callbacks call the listener.
 */
public class RecommendHeaderView extends RelativeLayout {

    CategoryAdapter adapter;
    LinearLayout headerContainer;
    ImageView defaultImageView;
    RecyclerView listRecycler;
    EventListener requestListener;

    private VotePicView votePicView;
    /**
     * Holds the same list object the picture adapter displays, so sorting it in setData also
     * reorders what the adapter shows.
     */
    private List<VotePicView.BbsInteractModulePicViewsBean> picViews = new ArrayList<>();
    private NoscrollRecycleview lifeImageRecycler;
    private LifeImageAdapter lifeImageAdapter;
    /**
     * Set once in initViews. It sizes the vote result bars and the square picture cells.
     */
    private int screenWidth;
    private List<VotePicView.BbsInteractModuleVoteViewsBean> voteViews = new ArrayList<>();
    private RelativeLayout voteLayout;
    private ImageView voteIcon;
    private TextView voteSubject;
    private Button selectButton1, selectButton2;
    private ShowVoteView showVoteView;
    private LinearLayout voteResultLayout;
    private LinearLayout voteSelectLayout;
    private LinearLayout selectShowLayout;
    private LinearLayout containerLayout;
    private View lifeImageView;
    private LinearLayout lifeImageLayout;

    public RecommendHeaderView(Context context) {
        super(context);

        initViews();
    }

    public void setOnRequestListener(EventListener l) {
        requestListener = l;
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // header views below are found through the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_header, this);

        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));

        headerContainer = (LinearLayout) view.findViewById(R.id.ll_header);

        // Inflated with no parent, so the picture section stays detached until setData adds it to
        // containerLayout.
        lifeImageView = LayoutInflater.from(getContext()).inflate(R.layout.life_image_view, null);
        lifeImageLayout = (LinearLayout) lifeImageView.findViewById(R.id.ll_imageLife);
        defaultImageView = (ImageView) view.findViewById(R.id.defaultImageView);
        listRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);

        adapter = new CategoryAdapter(getContext(), new ArrayList<VideoForum>());
        // Four-column grid for the categories; the picture grid below uses three.
        SpanGridLayoutManager glm = new SpanGridLayoutManager(getContext(), 4);
        glm.setOrientation(RecyclerView.VERTICAL);
        glm.setSmoothScrollbarEnabled(true);
        listRecycler.setLayoutManager(glm);
        listRecycler.setAdapter(adapter);
        bindViews(view);
        // Must run before any picture is bound or any vote result is drawn, since both read
        // screenWidth.
        screenWidth = DensityUtils.getScreenWidth((Activity) getContext());
        //生活图片
        lifeImageRecycler =  (NoscrollRecycleview) lifeImageView.findViewById(R.id.recyclerview_lifeimage);
        SpanGridLayoutManager glm2 = new SpanGridLayoutManager(getContext(), 3);

        lifeImageRecycler.setLayoutManager(glm2);
        lifeImageAdapter = new LifeImageAdapter();
        lifeImageRecycler.setAdapter(lifeImageAdapter);
        // Gives five pixels of spacing; SpaceItemDecoration decides which cell edges receive it.
        lifeImageRecycler.addItemDecoration(new SpaceItemDecoration(5));
    }

    /**
     * 秀场图片列表和投票
     */
    private void loadVotes() {
        // The same map instance is returned on every getParams call. The session id and device id
        // are captured once, at load time.
        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", PrefsHelper.getSid());
        params.put("uuid", DensityUtils.getUuid(getContext()));

        final VolleyDataCache cache = new VolleyDataCache("https://api.news-app.example/ec/bbs/app/v180/interactModuleList.htm",
                params);
        String cachedJson = cache.queryCacheData("https://api.news-app.example/ec/bbs/app/v180/interactModuleList.htm");
        // Parsed before the network call so the last known vote and pictures show at once; setData
        // ignores a null result.
        votePicView = JsonUtils.fromJson(cachedJson, VotePicView.class);
        setData(votePicView);

        // The same URL serves as the request target and the cache key, so the response refreshes
        // the cache entry read above.
        VolleyService.newInstance("https://api.news-app.example/ec/bbs/app/v180/interactModuleList.htm")
                .setTypeClass(VotePicView.class)
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }


                }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String url, String message, Object respData) {
                handleVotes(url, message, (VotePicView) respData);
            }

            // Calls setData first and then adjusts visibility. A list that is null leaves the
            // current visibility unchanged, while an empty list hides its section.
            public void handleVotes(String url, String message, VotePicView respData) {
                setData(respData);
                if (respData == null) {
                    return;
                }
                if (respData.getBbsInteractModuleVoteViews() != null) {
                    if (respData.getBbsInteractModuleVoteViews().size() == 0) {
                        voteSelectLayout.setVisibility(GONE);
                    } else {
                        voteSelectLayout.setVisibility(VISIBLE);
                    }
                }
                if (respData.getBbsInteractModulePicViews() != null) {
                    if (respData.getBbsInteractModulePicViews().size() == 0) {
                        lifeImageLayout.setVisibility(GONE);
                    } else {
                        lifeImageLayout.setVisibility(VISIBLE);
                    }
                }
            }

            // A failed refresh is ignored, so the cached or previous vote content stays on screen.
            @Override
            public void onFailure(String url, int statusCode, String message) {
            }

        }).doGetAndRefreshCache(cache);

    }

    /**
     * Assumes a vote has exactly two options: only indexes 0 and 1 are read and only two buttons
     * exist.
     */
    private void setData(final VotePicView respData) {
        votePicView = respData;
        if (null != votePicView) {
            Log.e("votePicViews", votePicView + "===================");
            /**
             * 设置投票内容
             */
            voteViews = votePicView.getBbsInteractModuleVoteViews();
            // A missing or empty vote list hides the whole vote block, but the subject, section
            // order and pictures below are still applied.
            if (null == voteViews || voteViews.isEmpty()) {
                voteSelectLayout.setVisibility(GONE);
            } else {

                //获取votes信息
                selectButton1.setText(voteViews.get(0).getContent());
                selectButton2.setText(voteViews.get(1).getContent());

                // RemainCount picks the mode. 0 shows the tallied result, 1 shows the two choice
                // buttons, and any other value leaves both layouts as they were.
                if (votePicView.getRemainCount() == 0) {
                    selectShowLayout.setVisibility(View.GONE);
                    voteResultLayout.setVisibility(View.VISIBLE);
                    float countOne = voteViews.get(0).getInteractCount();
                    float countTwo = voteViews.get(1).getInteractCount();
                    Log.e("count", countOne + "====count1====");
                    Log.e("count", countTwo + "====count2====");
                    // Share of option one as a percentage. For example, counts 2 and 1 give 66.67.
                    final double oneTotalCount = countOne * 100.0 / (countOne + countTwo);
                    ShowVoteView.setTvTitle1(voteViews.get(0).getContent());
                    ShowVoteView.setTvTitle2(voteViews.get(1).getContent());
                    ShowVoteView.setTvOneText((int) oneTotalCount + "%");
                    // The second label is derived from the truncated first so the two labels
                    // always add to 100. With counts 2 and 1 the labels read 66% and 34%.
                    ShowVoteView.setTvTwoText(100 - (int) oneTotalCount + "%");
                    //比例转化为所占控件的宽度
                    ShowVoteView.setVoteOneWidth(oneTotalCount, screenWidth);
                    // The bar widths use untruncated shares, here 66.67 and 33.33 of screenWidth,
                    // so they can differ slightly from the labels.
                    double twoTotalCount = countTwo * 100.0 / (countTwo + countOne);
                    ShowVoteView.setVoteTwoWidth(twoTotalCount, screenWidth);

                } else if (votePicView.getRemainCount() == 1) {
                    selectShowLayout.setVisibility(View.VISIBLE);
                    voteResultLayout.setVisibility(View.GONE);
                    // The listeners read the voteViews field when tapped rather than when they are
                    // set, so they submit against whatever the latest setData stored.
                    selectButton1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The vote is sent before the analytics events, which record the
                            // option's module id and text under a per-button event name.
                            submitVote(0, voteViews);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("vote_id", voteViews.get(0).getModuleId());
                            params.put("vote_title", voteViews.get(0).getContent());
                            MobclickAgent.onEvent(getContext(), "vote_button_1_click", params);
                            Analytics.reportEvent(getContext(), "vote_button_1_click", params);
                        }
                    });
                    selectButton2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitVote(1, voteViews);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("vote_id", voteViews.get(1).getModuleId());
                            params.put("vote_title", voteViews.get(1).getContent());
                            MobclickAgent.onEvent(getContext(), "vote_button_2_click", params);
                            Analytics.reportEvent(getContext(), "vote_button_2_click", params);
                        }
                    });
                }
            }
            //设置投票的标题
            voteSubject.setText("     " + votePicView.getSubject());
            //投票和秀场图片列表的排序
            int picRanked = respData.getPicSort();
            int votePicked = respData.getVoteSort();
            // Clearing first lets both sections be added again on every refresh. A view that
            // already has a parent cannot be added a second time.
            containerLayout.removeAllViews();
            // A lower sort value goes first. Equal values put the vote before the pictures.
            if (picRanked < votePicked) {
                //秀场图片排序在前面
                containerLayout.addView(lifeImageView, 0);
                containerLayout.addView(voteSelectLayout, 1);
            } else {
                //投票排序在秀场图片之前
                containerLayout.addView(voteSelectLayout, 0);
                containerLayout.addView(lifeImageView, 1);
            }
            /**
             * 设置秀场图片的内容
             */
            picViews = respData.getBbsInteractModulePicViews();

            if (null != picViews) {

                // Sorts the response's own list in place by ascending getSort. Collections.sort is
                // stable, so items with equal sort values keep the server's order.
                Collections.sort(picViews, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareBeans((VotePicView.BbsInteractModulePicViewsBean) o1, (VotePicView.BbsInteractModulePicViewsBean) o2);
                    }

                    public int compareBeans(VotePicView.BbsInteractModulePicViewsBean v1, VotePicView.BbsInteractModulePicViewsBean v2) {
                        if (v1.getSort() < v2.getSort()) {
                            return -1;
                        }
                        if (v1.getSort() > v2.getSort()) {
                            return 1;
                        }
                        return 0;
                    }

                });
                // Only reached when the list is non-null, so a response without pictures keeps the
                // previously shown images.
                lifeImageAdapter.setItems(picViews);
            }
        }
    }

    /**
     * 提交选择的投票
     */
    private void submitVote(int selectedIndex, List<VotePicView.BbsInteractModuleVoteViewsBean> items) {
        // Both ids are read from the list when the method is called, so later changes to the list
        // do not affect this request.
        final String itemId = items.get(selectedIndex).getId();
        final String moduleId = items.get(selectedIndex).getModuleId();
        VolleyService.newInstance("https://api.news-app.example/ec/bbs/app/v180/voteApp.htm")
                .setTypeClass(VoteView.class)
                .setRequest(new IRequest() {

                    // A field of the anonymous request, so repeated getParams calls overwrite the
                    // same four keys rather than adding new ones.
                    HashMap<String, String> params = new HashMap<>();

                    @Override
                    public HashMap<String, String> getParams(String url) {
                        params.put("moduleItemId", itemId);
                        params.put("moduleId", moduleId);
                        params.put("sid", PrefsHelper.getSid());
                        params.put("uuid", DensityUtils.getUuid(getContext()));
                        return params;
                    }
                }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String url, String message, Object respData) {
                handleVote(url, message, (VoteView) respData);
            }

            // Any non-null reply triggers loadVotes, which re-fetches the module so the remaining
            // count and tallies switch the block to the result view.
            public void handleVote(String url, String message, VoteView respData) {
                if (respData != null) {
                    loadVotes();
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

            }

        }).doGet();
    }

    /**
     * Collects the vote widgets. The vote block starts hidden until a response with vote options
     * makes it visible.
     */
    private void bindViews(View view) {
        voteLayout = (RelativeLayout) view.findViewById(R.id.relative_vote);
        voteIcon = (ImageView) view.findViewById(R.id.btn_vote);
        voteSubject = (TextView) view.findViewById(R.id.tv_vote_show);
        selectButton1 = (Button) view.findViewById(R.id.btn_select_1);
        selectButton2 = (Button) view.findViewById(R.id.btn_select_2);
        showVoteView = (ShowVoteView) view.findViewById(R.id.showVoteView);
        voteResultLayout = (LinearLayout) view.findViewById(R.id.vote_result);
        voteSelectLayout = (LinearLayout) view.findViewById(R.id.vote_select);
        voteSelectLayout.setVisibility(GONE);

        selectShowLayout =(LinearLayout)view.findViewById(R.id.ll_select_show);
        containerLayout = (LinearLayout) view.findViewById(R.id.ll_container);
    }

    /**
     * Starts three independent loads. Each shows cached data first, and their network replies can
     * arrive in any order.
     */
    public void loadData() {
        getCarousel();
        getCategary();
        loadVotes();
    }

    private void getCarousel() {
        // No request parameters are used; the query string in the URL is the whole request key.
        VolleyDataCache cache = new VolleyDataCache("https://api.news-app.example/ec/ad/v1/adEntitys.htm?bnKey=stagery", new HashMap<String, String>());
        String cachedJson = cache.queryCacheData("https://api.news-app.example/ec/ad/v1/adEntitys.htm?bnKey=stagery");
        // Only non-empty cached JSON is parsed. With no cache, the placeholder image is sized so
        // the header keeps its height until the network replies.
        if (StringUtils.isNotEmpty((Object) cachedJson)) {
            AppadEntityViewsApi apiModel = JsonUtils.fromJson(cachedJson, AppadEntityViewsApi.class);
            List<AppadEntityViews> carousels = (null != apiModel && null != apiModel.getAdEntityViews())
                    ? apiModel.getAdEntityViews().getAdEntityViews() : null;
            showCarousel(carousels);
        } else {
            adjustDefaultImage();
        }

        VolleyService.newInstance("https://api.news-app.example/ec/ad/v1/adEntitys.htm?bnKey=stagery")
                .setTypeClass(AppadEntityViewsApi.class)
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        return params;
                    }
                }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String url, String message, Object respData) {
                handleCarousel(url, message, (AppadEntityViewsApi) respData);
            }

            // Redraws only when the reply holds the nested ad list, but always calls onDataEvent
            // afterwards. The listener is therefore told the load ended even when nothing was
            // shown.
            public void handleCarousel(String url, String message, AppadEntityViewsApi respData) {
                if (null != respData && null != respData.getAdEntityViews()) {
                    List<AppadEntityViews> carousels = respData.getAdEntityViews().getAdEntityViews();
                    showCarousel(carousels);
                }
                requestListener.onDataEvent(url, "", null);
            }

            @Override
            public void onFailure(String url, int statusCode, String message) {
                // Passes the failure's status code and message to the listener; the cached or
                // placeholder header stays in place.
                requestListener.onEvent(url, statusCode, message);
            }

        }).doGetAndRefreshCache(cache);
    }

    //设置默认图的大小
    @SuppressLint("NewApi")
    private void adjustDefaultImage() {
        // The width is the full display width. getRealSize, used on newer APIs, includes system
        // decoration areas, unlike the older getWidth.
        int width = 0;
        int height = 0;
        if (DensityUtils.getSdkVersion() > 16) {
            final WindowManager windowManager = ((Activity) this.getContext()).getWindowManager();
            final Display display = windowManager.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            width = outPoint.x;
        } else {
            final WindowManager windowManager = ((Activity) this.getContext()).getWindowManager();
            final Display display = windowManager.getDefaultDisplay();
            width = display.getWidth();
        }
        // The height keeps a 276:640 ratio to the converted screen width. If convertSize returns
        // 1080, the height is 1080 * 276 / 640 = 465 in integer math.
        height = DensityUtils.convertSize(getContext(), DensityUtils.getScreenWidth((Activity) getContext())) * 276 / 640;
        MarginLayoutParams marginParams = new MarginLayoutParams(width, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
        defaultImageView.setLayoutParams(layoutParams);
    }

    /**
     * 获取顶部的分类
     */
    public void getCategary() {
        VolleyDataCache cache = new VolleyDataCache("https://api.news-app.example/ec/video/v190/videoForums.htm", new HashMap<String, String>());
        String cachedJson = cache.queryCacheData("https://api.news-app.example/ec/video/v190/videoForums.htm");
        // Cached categories go straight to the adapter; a valid response then replaces them.
        if (StringUtils.isNotEmpty((Object) cachedJson)) {
            VideoForumResult respData = JsonUtils.fromJson(cachedJson, VideoForumResult.class);
            setForums(respData.getVideoForumViews());
        }

        VolleyService.newInstance("https://api.news-app.example/ec/video/v190/videoForums.htm")
                .setTypeClass(VideoForumResult.class)
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        return params;
                    }
                }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String url, String message, Object respData) {
                handleForums(url, message, (VideoForumResult) respData);
            }

            public void handleForums(String url, String message, VideoForumResult respData) {
                // A null or empty list is ignored, so a bad response never clears categories that
                // were already shown.
                if (respData != null && respData.getVideoForumViews() != null && !respData.getVideoForumViews().isEmpty()) {
                    setForums(respData.getVideoForumViews());
                    ArrayList<VideoForum> tmpList = respData.getVideoForumViews();
                    cacheSubForums(tmpList);
                }
            }

            // Failures are silent; the cached categories stay in the grid.
            @Override
            public void onFailure(String url, int statusCode, String message) {
            }

        }).doGetAndRefreshCache(cache);
    }

    /**
     * Replaces the stored sub-forums on a background thread so the database work stays off the UI
     * thread.
     */
    private void cacheSubForums(final ArrayList<VideoForum> forums) {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                VideoForumDao dbHelper = new VideoForumDao(SKGHeadlineApplication.getInstance());
                // Deletes everything before inserting, so the table ends up holding only the
                // newest sub-forums.
                dbHelper.deleteAll();
                ArrayList<VideoForum> subForums = new ArrayList<VideoForum>();
                // Flattens each top-level forum's subs into one list; the top-level forums
                // themselves are not stored.
                for (VideoForum f : forums) {
                    if (f.getSubs() != null && !f.getSubs().isEmpty()) {
                        subForums.addAll(f.getSubs());
                    }
                }
                dbHelper.insertAll(subForums);
            }
        });

        t.start();
    }

    public void setForums(ArrayList<VideoForum> forums) {
        adapter.setCategories(forums);
    }

    /**
     * Keeps at most one banner: any earlier BannerView at index 0 is removed before the new one is
     * added.
     */
    public void showCarousel(List<AppadEntityViews> carousels) {
        if (headerContainer.getChildAt(0) instanceof BannerView) {
            headerContainer.removeViewAt(0);
        }
        // A null or empty list falls back to the sized placeholder image, and no banner is added.
        if (carousels != null) {
            if (carousels.isEmpty()) {
                adjustDefaultImage();
                return;
            }
            // The slide count and the placement key are passed in; the data is set only if the
            // banner created an adapter.
            BannerView bannerView = new BannerView((Activity) getContext(), null, carousels.size(), "stagery");
            if (bannerView.getAdapter() != null) {
                bannerView.getAdapter().setData(carousels);
            }
            bannerView.setCanSlideShow(true);
            headerContainer.addView(bannerView, 0);
            // The placeholder is hidden once a banner is shown.
            defaultImageView.setVisibility(View.GONE);
        } else {
            adjustDefaultImage();
        }

    }

    /**
     * Returns the first matching index, so duplicate URLs open at their first copy. A URL that is
     * not found falls back to 0, the first image.
     */
    private int indexOfString(String[] urls, String url) {
        for (int i = 0; i < urls.length; i++) {
            if (url.equals(urls[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the sorted picture beans as square images and opens a full-screen viewer on tap.
     */
    class LifeImageAdapter extends RecyclerView.Adapter {

        /**
         * Replaced by reference in setItems, not copied.
         */
        private List<VotePicView.BbsInteractModulePicViewsBean> items = new ArrayList<>();

        public LifeImageAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((LifeImageViewHolder)holder, position);
        }

        class LifeImageViewHolder extends  RecyclerView.ViewHolder{

            private  final ImageView imageView ;

            public LifeImageViewHolder(View itemView) {
                super(itemView);
               imageView = (ImageView) itemView.findViewById(R.id.img_lifeImage);

            }

        }

        public LifeImageViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.item_lifeimage_recyclerview, parent, false);
            return new LifeImageViewHolder(view);
        }

        /**
         * Each binding sets the cell size, loads the image with Glide and attaches a click handler
         * built from the current item list.
         */
        public void bindHolder(final LifeImageViewHolder holder, int position) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Each cell is a third of the screen width, for example 1080 / 3 = 360 pixels. This
            // ignores the spacing the decoration adds.
            layoutParams.width = (screenWidth+0) / 3;
            layoutParams.height = (screenWidth+0) / 3;
            holder.imageView.setLayoutParams(layoutParams);
            final String url = items.get(position).getContent();
            Glide.with(getContext()).load(url).into(holder.imageView);

           // Collects every item's URL so the viewer can page through all pictures, not only the
           // one tapped.
           final String[] urls = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                urls[i] = items.get(i).getContent();
            }
            holder.imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhotoViewDialog photoDialog = new PhotoViewDialog(getContext());
                    // The viewer starts at the tapped picture's position in the URL array.
                    photoDialog.showImages(urls, indexOfString(urls, url));
                    photoDialog.show();
                    MobclickAgent.onEvent(getContext(), "life_picture_click");
                    Analytics.reportEvent(getContext(), "life_picture_click");
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Notifies a full data change, so every visible cell is bound again.
         */
        public void setItems(List<VotePicView.BbsInteractModulePicViewsBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
    /**
     * Spaces the three-column picture grid by adapter position, with a bottom gap under every
     * cell.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int total = lifeImageAdapter.getItemCount();
            int itemPosition = parent.getChildAdapterPosition(view);
            // Top and left are always zero, so the gaps come only from the right and bottom edges.
            outRect.top = 0;
            outRect.bottom = spacing;
            outRect.left = 0;
            // Columns 0 and 1 get a right gap and column 2 none. For example, position 4 is column
            // 1 and gets a right gap, while position 5 is column 2 and gets none.
            if (itemPosition % 3 == 0) {
                outRect.right = spacing;
            }else if (itemPosition % 3 == 1) {
                outRect.right = spacing;
            }else if (itemPosition % 3 == 2) {
                outRect.right = 0;
            }
        }
    }




}
