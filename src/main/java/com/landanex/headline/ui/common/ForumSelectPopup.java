/*
 * Popup window for choosing a forum, built around a content view passed in by the caller. Two
 * header buttons switch between two forum grids, a third grid lists topic tabs, and three bottom
 * buttons report 1, 2 or 3 to tabListener and close the popup. Each list is filled first from the
 * local response cache and then replaced when the matching network request succeeds. currentTab
 * and signVisible carry the selected header tab and whether the sign row should show between
 * calls.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.ForumPopupAdapter;
import com.landanex.headline.adapter.community.TopicTabAdapter;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.bean.commnuity.AppbbsForumViewsApi;
import com.landanex.headline.bean.commnuity.TopicTabBean;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类的描述: 版块选择弹窗
 */

public class ForumSelectPopup extends PopupWindow {
    Context context;
    View anchorView;
    LinearLayout contentLayout;
    LinearLayout signLayout;
    TextView zhongheButton;
    TextView tongchengButton;
    TextView helpButton;
    TextView shareButton;
    TextView courseButton;
    /**
     * Given to both forum adapters, so a tap in either forum grid reaches the same caller
     * callback.
     */
    ForumPopupAdapter.OnForumClickListener itemListener;
    /**
     * Passed to thirdAdapter so taps on topic tabs reach the caller.
     */
    TopicTabAdapter.OnTabClickListener filterListener;
    /**
     * Receives 1, 2 or 3 from helpButton, shareButton and courseButton respectively.
     */
    ResultCallback tabListener;
    GridView firstGrid;
    GridView secondGrid;
    GridView thirdGrid;
    ForumPopupAdapter firstAdapter;
    ForumPopupAdapter secondAdapter;
    TopicTabAdapter thirdAdapter;
    /**
     * Static, so one reference is shared by every popup instance; each showLoadingDialog call
     * replaces it and dismissLoadingDialog closes only the latest.
     */
    static LoadingDialog loadingDialog;
    private Animation dismissAnimation;
    /**
     * 0 while the first forum grid is showing, 1 while the second is.
     */
    int currentTab;
    /**
     * Kept apart from the layout's visibility so that switching back to the first tab can restore
     * the sign row.
     */
    boolean signVisible;

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 选择标签页
     */
    public void selectTab(int tab, boolean showSign) {
        // Any tab other than 0 selects the second grid, and showSign is still stored so a later
        // return to the first tab honours it.
        currentTab = tab;
        signVisible = showSign;

        if (currentTab == 0) {
            selectFirstTab();
            // Set after selectFirstTab because that method leaves signLayout untouched, while
            // selectSecondTab hides it.
            signLayout.setVisibility(showSign ? View.VISIBLE : View.GONE);
        } else {
            selectSecondTab();
        }
    }

    /**
     * 显示版块名称
     */
    public void showSignText(String s) {
        // Marks the entry with key s in the adapter of the current tab; only on the first tab does
        // this also show the sign row and remember it.
        if (currentTab == 0) {
            firstAdapter.selectByKey(s);
            signVisible = true;
            signLayout.setVisibility(View.VISIBLE);
        } else {
            secondAdapter.selectByKey(s);
        }
    }

    public ForumSelectPopup(Context context, View anchorView, int w, int h, ForumPopupAdapter.OnForumClickListener itemListener, int currentStyle) {
        // The passed view becomes the popup's content, so anchorView here is the root of the popup
        // layout rather than a view to anchor to.
        super(anchorView, w, h);

        this.context = context;
        this.anchorView = anchorView;
        this.itemListener = itemListener;

        // 点击空白区域关闭
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Views and adapters must exist before loading, because cached data is applied
        // synchronously and calls into firstAdapter, secondAdapter and thirdAdapter.
        initViews(currentStyle);

        setOutsideTouchable(true);
        setFocusable(true);

        loadForums(context);
        loadTopicTabs();
    }

    /**
     * Shows cached topic tabs at once if there are any, then requests fresh ones; a failed request
     * leaves whatever is already shown.
     */
    private void loadTopicTabs() {
        String url = "https://api.forumapp.example/ec/tab/app/v1/forumTabValues.htm";

        // 1.如果有缓存，则获取缓存
        VolleyDataCache mVolleyDataCache = new VolleyDataCache(url, null);
        String cacheData = mVolleyDataCache.queryCacheData(url);
        if (StringUtils.isNotEmpty(cacheData)) {
            TopicTabBean topicTabBean = JsonUtils.fromJson(cacheData, TopicTabBean.class);
            List<TopicTabBean.TabsBean> tabBeanList = topicTabBean.getTabs();
            setThirdTabs(tabBeanList);
        }

        // 2.刷新缓存
        VolleyService.newInstance(url).setTypeClass(TopicTabBean.class)
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String str) {
                        HashMap<String, String> map = new HashMap<>();

                        return map;
                    }
                })
                .setResponse(new IResponse() {

                    @Override
                    public void onSuccess(String str, String result, Object obj) {
                        onTabsReceived(str, result, (TopicTabBean) obj);
                    }

                    public void onTabsReceived(String str, String result, TopicTabBean bean) {
                        // An empty tab list in the response is ignored so it does not wipe the
                        // cached tabs.
                        if (bean != null && bean.getTabs().size() > 0) {
                            setThirdTabs(bean.getTabs());
                        }
                    }

                    @Override
                    public void onFailure(String str, int code, String msg) {

                    }
                }).doGetAndRefreshCache(mVolleyDataCache);
    }

    /**
     * 初始化界面
     */
    public void initViews(int currentStyle) {
        // All views are looked up inside the popup's content view, not in an activity.
        contentLayout = (LinearLayout) anchorView.findViewById(R.id.linearLayout);
        signLayout = (LinearLayout) anchorView.findViewById(R.id.signLayout);
        // This empty listener consumes taps inside the content area, so only taps on the
        // surrounding root reach the listener that dismisses the popup.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        firstGrid = (GridView) anchorView.findViewById(R.id.gridView1);
        secondGrid = (GridView) anchorView.findViewById(R.id.gridView2);
        thirdGrid = (GridView) anchorView.findViewById(R.id.gridView3);

        zhongheButton = (TextView) anchorView.findViewById(R.id.zhonghe);
        tongchengButton = (TextView) anchorView.findViewById(R.id.tongcheng);
        helpButton = (TextView) anchorView.findViewById(R.id.help);
        shareButton = (TextView) anchorView.findViewById(R.id.share);
        courseButton = (TextView) anchorView.findViewById(R.id.course);

        // Returning to the first tab restores the sign row from signVisible; selectSecondTab hides
        // it without changing the flag.
        zhongheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFirstTab();
                signLayout.setVisibility(signVisible ? View.VISIBLE : View.GONE);
            }
        });

        tongchengButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSecondTab();
            }
        });

        // The three bottom buttons work the same way: the tapped one gets white text on the pink
        // background, the other two go back to black text on the gray outline, then its number
        // goes to tabListener and the popup closes.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpButton.setTextColor(context.getResources().getColor(R.color.white));
                helpButton.setBackgroundResource(R.drawable.btn_pink_bg_normal);
                shareButton.setTextColor(context.getResources().getColor(R.color.black));
                shareButton.setBackgroundResource(R.drawable.circle_gray_stroke_rounded);
                courseButton.setTextColor(context.getResources().getColor(R.color.black));
                courseButton.setBackgroundResource(R.drawable.circle_gray_stroke_rounded);

                tabListener.onResult(1);
                dismiss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareButton.setTextColor(context.getResources().getColor(R.color.white));
                shareButton.setBackgroundResource(R.drawable.btn_pink_bg_normal);
                helpButton.setTextColor(context.getResources().getColor(R.color.black));
                helpButton.setBackgroundResource(R.drawable.circle_gray_stroke_rounded);
                courseButton.setTextColor(context.getResources().getColor(R.color.black));
                courseButton.setBackgroundResource(R.drawable.circle_gray_stroke_rounded);

                tabListener.onResult(2);
                dismiss();
            }
        });

        courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseButton.setTextColor(context.getResources().getColor(R.color.white));
                courseButton.setBackgroundResource(R.drawable.btn_pink_bg_normal);
                shareButton.setTextColor(context.getResources().getColor(R.color.black));
                shareButton.setBackgroundResource(R.drawable.circle_gray_stroke_rounded);
                helpButton.setTextColor(context.getResources().getColor(R.color.black));
                helpButton.setBackgroundResource(R.drawable.circle_gray_stroke_rounded);

                tabListener.onResult(3);
                dismiss();
            }
        });

        // Adapters start with empty lists so the grids can be bound now; setForums and setTabs
        // replace the data later.
        firstAdapter = new ForumPopupAdapter(context, new ArrayList<AppbbsForumViews>(), currentStyle);
        secondAdapter = new ForumPopupAdapter(context, new ArrayList<AppbbsForumViews>(), currentStyle);
        thirdAdapter = new TopicTabAdapter(context, new ArrayList<TopicTabBean.TabsBean>(), currentStyle);
        firstGrid.setAdapter(firstAdapter);
        secondGrid.setAdapter(secondAdapter);
        thirdGrid.setAdapter(thirdAdapter);

        firstAdapter.setOnForumClickListener(itemListener);
        secondAdapter.setOnForumClickListener(itemListener);
        // filterListener is still null during construction, which is why setFilterListener sets it
        // on thirdAdapter again.
        thirdAdapter.setOnTabClickListener(filterListener);

        // The sign row starts hidden until selectTab, showSignText or the first header button
        // turns it on.
        signLayout.setVisibility(View.GONE);
    }

    /**
     * 选择同城标签页
     */
    public void selectSecondTab() {
        // Swaps arrow icons and colours so the second button looks selected, shows only the second
        // grid and hides the sign row while leaving signVisible as it was.
        tongchengButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_ban_up, 0);
        tongchengButton.setTextColor(context.getResources().getColor(R.color.red_f2));
        zhongheButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_ban_down, 0);
        zhongheButton.setTextColor(context.getResources().getColor(R.color.gray_6f));
        firstGrid.setVisibility(View.GONE);
        secondGrid.setVisibility(View.VISIBLE);
        signLayout.setVisibility(View.GONE);
        currentTab = 1;
    }

    /**
     * 选择综合标签页
     */
    public void selectFirstTab() {
        // Mirror of selectSecondTab for the first grid; it does not touch signLayout, so callers
        // decide whether the sign row shows.
        zhongheButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_ban_up, 0);
        zhongheButton.setTextColor(context.getResources().getColor(R.color.red_f2));
        tongchengButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_ban_down, 0);
        tongchengButton.setTextColor(context.getResources().getColor(R.color.gray_6f));
        firstGrid.setVisibility(View.VISIBLE);
        secondGrid.setVisibility(View.GONE);
        currentTab = 0;
    }

    /**
     * 载入版块列表（先读缓存，再刷新缓存）
     * @return 始终为空列表
     */
    public List<AppbbsForumViews> loadForums(final Context context) {
        final List<AppbbsForumViews> forums =  new ArrayList<AppbbsForumViews>();

        String firstCacheUrl = "https://api.forumapp.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinForums&includeSubKey=N&includeComment=Y";

        // 1.如果有缓存，则获取缓存
        VolleyDataCache mFirstCache = new VolleyDataCache(firstCacheUrl, null);
        String firstCacheData = mFirstCache.queryCacheData(firstCacheUrl);

        String secondCacheUrl = "https://api.forumapp.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinCityForums&includeSubKey=N&includeComment=Y";
        VolleyDataCache mSecondCache = new VolleyDataCache(secondCacheUrl, null);
        String secondCacheData = mSecondCache.queryCacheData(secondCacheUrl);

        // The loading dialog appears only when the first list has no cached data; the first
        // request's success or failure closes it, while the second list loads without a dialog
        // either way.
        if (StringUtils.isNotEmpty(firstCacheData)) {
            AppbbsForumViewsApi appbbsForumViewsApi = JsonUtils.fromJson(firstCacheData,
                    AppbbsForumViewsApi.class);
            List<AppbbsForumViews> bbsForumViewsList = appbbsForumViewsApi.getBbsForumViews();
            setFirstForums(bbsForumViewsList);
        } else {
            showLoadingDialog("正在加载...", context);
        }

        if (StringUtils.isNotEmpty(secondCacheData)) {
            AppbbsForumViewsApi appbbsForumViewsApi = JsonUtils.fromJson(secondCacheData,
                    AppbbsForumViewsApi.class);
            List<AppbbsForumViews> bbsForumViewsList = appbbsForumViewsApi.getBbsForumViews();
            setSecondForums(bbsForumViewsList);
        }

        // 2.刷新缓存
        VolleyService.newInstance(firstCacheUrl).setTypeClass(AppbbsForumViewsApi.class)
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String str) {
                        HashMap<String, String> map = new HashMap<>();

                        return map;
                    }
                })
                .setResponse(new IResponse() {

                    @Override
                    public void onSuccess(String str, String result, Object obj) {
                        onForumsReceived(str, result, (AppbbsForumViewsApi) obj);
                    }

                    public void onForumsReceived(String str, String result, AppbbsForumViewsApi api) {
                        // Closed before the null check, so even a null result ends the loading
                        // state.
                        dismissLoadingDialog();
                        if (api != null) {
                            setFirstForums(api.getBbsForumViews());
                        }
                    }

                    @Override
                    public void onFailure(String str, int code, String msg) {
                        // On failure only the dialog is closed; any cached first list stays in the
                        // grid.
                        dismissLoadingDialog();
                    }
                }).doGetAndRefreshCache(mFirstCache);

        // 2.刷新缓存
        VolleyService.newInstance(secondCacheUrl).setTypeClass(AppbbsForumViewsApi.class)
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String str) {
                        HashMap<String, String> map = new HashMap<>();

                        return map;
                    }
                })
                .setResponse(new IResponse() {

                    @Override
                    public void onSuccess(String str, String result, Object obj) {
                        onForumsReceived(str, result, (AppbbsForumViewsApi) obj);
                    }

                    public void onForumsReceived(String str, String result, AppbbsForumViewsApi api) {
                        // A null result keeps the cached second list; failures for this request
                        // are ignored.
                        if (api != null) {
                            setSecondForums(api.getBbsForumViews());
                        }
                    }

                    @Override
                    public void onFailure(String str, int code, String msg) {

                    }
                }).doGetAndRefreshCache(mSecondCache);

        return forums;
    }

    public void setFirstForums(List<AppbbsForumViews> forumList) {
        // Filters a copy so the caller's list is left unchanged, and iterating the original while
        // removing from the copy avoids a ConcurrentModificationException.
        List<AppbbsForumViews> forumList1 = new ArrayList<>();
        forumList1.addAll(forumList);

        for (AppbbsForumViews forums: forumList) {
            // Entries whose key equals either fixed value are dropped, e.g. keys A, 300, B leave A
            // and B in the grid.
            if (forums.getKey().equals("300") || forums.getKey().equals("huodonggonggao12")) {
                forumList1.remove(forums);
            }
        }

        firstAdapter.setForums(forumList1);
    }

    public void setSecondForums(List<AppbbsForumViews> forumList) {
        // The list is passed on unfiltered, unlike in setFirstForums.
        secondAdapter.setForums(forumList);
    }

    public void setThirdTabs(List<TopicTabBean.TabsBean> tabsBeanList) {
        thirdAdapter.setTabs(tabsBeanList);
    }

    @Override
    public void dismiss() {
        // 退出动画
        dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
        // The end listener calls ForumSelectPopup.super.dismiss() because a plain dismiss() would
        // re-enter this override and start another animation.
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ForumSelectPopup.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The animation runs on contentLayout, and PopupWindow's own dismiss is also called
        // straight after it starts.
        contentLayout.startAnimation(dismissAnimation);
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * 显示载入框
     */
    public static void showLoadingDialog(String text,Context context) {
        // A new dialog is made on every call, and it can be cancelled with the back key.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(text);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * 关闭载入框
     */
    public static void dismissLoadingDialog() {
        // The checks make this a no-op when no dialog was created yet or it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Set before the bottom buttons can be tapped, since their handlers call tabListener.onResult
     * directly.
     */
    public void setTabListener(ResultCallback listener) {
        this.tabListener = listener;
    }

    /**
     * Also passes the listener to thirdAdapter, as initViews ran before any listener was stored.
     */
    public void setFilterListener(TopicTabAdapter.OnTabClickListener listener) {
        this.filterListener = listener;
        thirdAdapter.setOnTabClickListener(filterListener);
    }
}
