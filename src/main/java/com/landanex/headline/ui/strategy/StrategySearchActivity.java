/*
 * Lets the user search forum topics by keyword. The screen shows a grid of hot keywords, a short
 * history list and paged search results with a subscribe bar. Typing only resets state and shows
 * history. A search starts from the keyboard search action, a history row or a hot keyword. Each
 * of these first asks StrategyLauncher.openForumIfExists, and only if that returns false calls
 * loadSearchResults(1), which appends pages to the shared topics list and stores the keyword in
 * history. The fields keyword, sid, topics and subscribeView are shared by the listeners and the
 * network callbacks. onCreate must run initViews before initAdapters, because the latter uses the
 * views the former finds.
 */
package com.landanex.headline.ui.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.history.SearchHistoryAdapter;
import com.landanex.headline.adapter.history.SearchHistoryBindingAdapter;
import com.landanex.headline.adapter2.HtmlTopicListAdapter;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.daren.BbsTopicResult;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.serach.BbsSearchHistoryView;
import com.landanex.headline.bean.serach.BbsSearchHistoryViews;
import com.landanex.headline.bean.serach.BbsSubscribeView;
import com.landanex.headline.bean.serach.bbsSearchHistoryViewInfo;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.OrderPortrait;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.SearchHistoryDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is registered as the click listener for both subscribe bars and both subscribe
 * buttons, and routes those clicks through onClick below.
 */
public class StrategySearchActivity extends BaseActivity {
    private EditText searchEdit;
    private ListView nativeKeywordList;
    private PagingListViewLayout pagingLayout;
    private View footerView;
    private View clearButton;//清楚搜索内容的按钮
    private SearchHistoryBindingAdapter historyAdapter;
    private HtmlTopicListAdapter topicAdapter;
    /**
     * Login session id, read once in initAdapters. When it is empty the user is treated as a
     * guest, history comes only from the local database and remote history deletes are skipped.
     */
    private String sid;
    private GridView hotGrid;
    private SearchHistoryAdapter hotAdapter;
    private LinearLayout searchTitleLayout;
    /**
     * The floating* views belong to the overlay bar and the header* views to the copy shown in the
     * list header. Every subscribe state change updates both pairs together, so they stay in step.
     */
    private TextView footText, floatingSubscribeName, headerSubscribeName, floatingSubscribeButton, headerSubscribeButton;
    private RelativeLayout floatingSubscribeLayout, headerSubscribeLayout;
    private View headerView;
    private SearchHistoryDao historyDao = new SearchHistoryDao();
    /**
     * Holds every loaded page of results and is the same list the topic adapter renders.
     * resetSearchState clears it and each successful page appends to it.
     */
    private ArrayList<BbsTopicView> topics = new ArrayList<BbsTopicView>();
    /**
     * Filled once by loadHotKeywords. The grid click handler indexes into it by position, so its
     * order must match the adapter.
     */
    private List<bbsSearchHistoryViewInfo> hotKeywords = new ArrayList<bbsSearchHistoryViewInfo>();
    /**
     * The current trimmed query. The text watcher, history selection and hot-keyword taps
     * overwrite it, and the request params read it when they are built.
     */
    private String keyword = "";
    private SearchHistoryBindingAdapter.SearchHistoryListener historyListener = new SearchHistoryBindingAdapter.SearchHistoryListener() {
        @Override
        public void onDelete(BbsSearchHistoryView historyView) {
            // The row is removed from the database first. The adapter count is then checked, and
            // when it reads zero the expand/clear footer is dropped so no empty footer is left
            // behind.
            historyDao.delete(historyView);
            if (historyAdapter.getCount() == 0) {
                nativeKeywordList.removeFooterView(footerView);
            }
            // The remote copy is deleted only for a logged-in user. Guests have local rows only.
            if (!TextUtils.isEmpty(sid)) deleteHistory(historyView);
        }

        @Override
        public void onSelect(BbsSearchHistoryView historyView) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The reported keyword is the value held before this selection is applied, because
            // keyword is only reassigned below.
            params.put("keyword", keyword);
            Analytics.reportEvent(StrategySearchActivity.this, "search_keyword_click", params);
            MobclickAgent.onEvent(StrategySearchActivity.this, "search_keyword_click", params);
            resetSearchState();
            // setText fires the text watcher, which resets results, shows the title layout and
            // hides the header bar. The visibility changes further down must stay after this call
            // or the watcher would undo them.
            searchEdit.setText(historyView.getKeyWord());
            // Puts the cursor at the end of the inserted keyword.
            searchEdit.setSelection(historyView.getKeyWord().length());
            keyword = historyView.getKeyWord();
            // If a forum matches the keyword it is opened instead, and no search request or
            // progress dialog is started.
            if (StrategyLauncher.openForumIfExists(StrategySearchActivity.this, keyword)) {
                return;
            }
            showProgressDialog(getString(R.string.loading));
            nativeKeywordList.setVisibility(View.GONE);
            pagingLayout.setVisibility(View.VISIBLE);
            floatingSubscribeLayout.setVisibility(View.VISIBLE);
            searchTitleLayout.setVisibility(View.GONE);
            loadSearchResults(1);
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit brings the history list back, even before the new text is known.
            nativeKeywordList.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means whitespace-only input takes the empty branch and shows history rather
            // than search state.
            keyword = s.toString().trim();
            if (keyword.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.VISIBLE);
                pagingLayout.hideLoadMore();
                headerSubscribeLayout.setVisibility(View.GONE);
                // Earlier results are discarded on every keystroke. No request is sent until a
                // search is actually triggered.
                resetSearchState();
                // Keeps the history list drawn above the results layout while it is visible.
                if (nativeKeywordList.isShown()) nativeKeywordList.bringToFront();
            } else {
                clearButton.setVisibility(View.GONE);
                nativeKeywordList.setVisibility(View.VISIBLE);
                pagingLayout.setVisibility(View.GONE);
                floatingSubscribeLayout.setVisibility(View.GONE);
                // This branch always reads the local database, even for a logged-in user.
                loadLocalHistory();
            }
        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed and returns true. Other IME actions fall through
            // to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast(R.string.keyword_empty_hint);
                } else if (StrategyLauncher.openForumIfExists(StrategySearchActivity.this, keyword)) {
                    // When a forum matches, the keyword is still recorded in history and the list
                    // is refreshed, but no search request is made.
                    saveSearchHistory();
                    loadLocalHistory();
                } else {
                    StrategySearchActivity.this.searchTitleLayout.setVisibility(View.GONE);
                    StrategySearchActivity.this.nativeKeywordList.setVisibility(View.GONE);
                    showProgressDialog(getString(R.string.loading));
                    // Resetting before the request ensures page 1 starts from an empty list and a
                    // reset paging layout.
                    resetSearchState();
                    loadSearchResults(1);
                    pagingLayout.setVisibility(View.VISIBLE);
                }
                handled = true;
            }
            return handled;
        }
    };

    private PagingListViewLayout.OnLoadMoreListener loadMoreListener = new PagingListViewLayout.OnLoadMoreListener() {
        @Override
        public void onNextPage(int currentPageIndex) {
            // The paging layout supplies the page index to fetch when the user reaches the end of
            // the list.
            loadSearchResults(currentPageIndex);
        }
    };
    OrderPortrait headerPortraitView;
    OrderPortrait portraitView;
    MemberViewDao userStore;
    /**
     * True while the history list is cut down to two rows. The footer click then expands the list
     * instead of clearing it.
     */
    boolean isHistoryCollapsed = false;
    /**
     * Set true by the footer's expand click and never set back to false in this class, so later
     * history loads show every row returned.
     */
    boolean showAllHistory = false;
    MemberView currentMember;

    /**
     * Subscribe target taken from the latest search response. It stays null until a response
     * carries one, and the click handlers do nothing while it is null.
     */
    BbsSubscribeView subscribeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_search);
        initViews();

        initAdapters();

        loadHotKeywords();
    }

    /**
     * 加载热门搜索
     */
    private void loadHotKeywords() {
        // The dialog is dismissed in both the success and failure callbacks.
        showProgressDialog("正在拼命加载");
        VolleyService.newInstance("https://api.bbs-portal.example/ec/bbs/app/v1/historyHots.htm").setTypeClass(BbsSearchHistoryViews.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<>();
                // Reads sid straight from preferences rather than the sid field.
                params.put("sid", PrefsHelper.getInstance(StrategySearchActivity.this).getString("sid"));
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String result, Object obj) {
                handleHotKeywords(url, result, (BbsSearchHistoryViews) obj);
            }

            public void handleHotKeywords(String url, String result, BbsSearchHistoryViews views) {
                hideProgressDialog();
                DensityUtils.hideKeyboard(StrategySearchActivity.this, searchEdit);
                if (views != null) {
                    // Appends rather than replaces, which is correct only because this is called
                    // once from onCreate. A null response leaves the grid empty.
                    hotKeywords.addAll(views.getBbsSearchHistoryViews());
                    hotAdapter.setKeywords(hotKeywords);
                }
            }

            @Override
            public void onFailure(String url, int error, String message) {
                hideProgressDialog();
                DensityUtils.hideKeyboard(StrategySearchActivity.this, searchEdit);
            }
        }).doPost();
    }

    private void initAdapters() {
        // Hidden until showHistory finds at least one entry.
        nativeKeywordList.setVisibility(View.GONE);
        hotAdapter = new SearchHistoryAdapter(this, hotKeywords);
        hotGrid.setAdapter(hotAdapter);

        // The adapter shares the topics list, so clearing or appending to topics changes what it
        // shows. The keyword passed here is still empty at this point.
        topicAdapter = new HtmlTopicListAdapter(this, topics, keyword);
        pagingLayout.setAdapter(topicAdapter);
        pagingLayout.setOnLoadMoreListener(loadMoreListener);
        sid = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid");
        MobclickAgent.onEvent(this, "search_history_click");
        Analytics.reportEvent(this, "search_history_click");
        // A logged-in user gets the server history, which is also cached locally. A guest gets
        // only the local database.
        if (!TextUtils.isEmpty(sid)) {
            loadRemoteHistory();
        } else {
            loadLocalHistory();
        }
    }


    private void initViews() {
        pagingLayout = (PagingListViewLayout) this.findViewById(R.id.pg_remote_keyword);
        // The header is added to the list before initAdapters sets an adapter, which older Android
        // ListView versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_serach_list_header, null);
        pagingLayout.getListView().addHeaderView(headerView);
        // One footer view serves as both the "show all" and "clear all" control. showHistory sets
        // its label and the collapsed flag that the click handler reads.
        footerView = getLayoutInflater().inflate(R.layout.layout_search_footer_view, null, false);
        footText = (TextView) footerView.findViewById(R.id.foot_text);
        floatingSubscribeName = (TextView) findViewById(R.id.text_name);
        headerSubscribeName = (TextView) findViewById(R.id.text_names);
        floatingSubscribeButton = (TextView) findViewById(R.id.text_fouse);
        headerSubscribeButton = (TextView) findViewById(R.id.text_fouses);
        floatingSubscribeButton.setOnClickListener(this);
        headerSubscribeButton.setOnClickListener(this);
        portraitView = (OrderPortrait) findViewById(R.id.image_photo);
        headerPortraitView = (OrderPortrait) headerView.findViewById(R.id.image_photos);
        floatingSubscribeLayout = (RelativeLayout) findViewById(R.id.frame_layout);
        headerSubscribeLayout = (RelativeLayout) findViewById(R.id.frame_layouts);
        floatingSubscribeLayout.setOnClickListener(this);
        headerSubscribeLayout.setOnClickListener(this);
        userStore = new MemberViewDao(StrategySearchActivity.this);
        currentMember = userStore.find();

        historyAdapter = new SearchHistoryBindingAdapter(this, historyListener);

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchTitleLayout = (LinearLayout) findViewById(R.id.ll_serach);
        nativeKeywordList = (ListView) findViewById(R.id.lv_native_keyword);
        hotGrid = (GridView) findViewById(R.id.serach_grid);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        clearButton = findViewById(R.id.icon_del);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field runs the watcher's empty branch, which hides results and
                // reloads local history.
                searchEdit.setText("");  // 清空text
                StrategySearchActivity.this.searchTitleLayout.setVisibility(View.VISIBLE);  // 显示热门搜索、历史搜索的标题
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MobclickAgent.onEvent(StrategySearchActivity.this, "search_cancle_click");
                Analytics.reportEvent(StrategySearchActivity.this, "search_cancle_click");
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In collapsed mode the click only expands the list. Otherwise it clears the
                // history.
                if (isHistoryCollapsed) {
                    showAllHistory = true;
                    loadLocalHistory();
                } else {
                    // A logged-in user's local rows are all wiped and a remote delete is sent with
                    // an empty keyword. A guest only removes rows tagged with the guest id.
                    if (new MemberViewDao(StrategySearchActivity.this).find() != null) {
                        historyDao.clearAll();
                        deleteHistory(null);
                    } else {
                        historyDao.clearByMeId("nativeUser");
                    }
                    // Empties the adapter and hides the list immediately instead of waiting for a
                    // reload.
                    historyAdapter.setItems(new ArrayList<BbsSearchHistoryView>());
                    nativeKeywordList.removeFooterView(footerView);
                    nativeKeywordList.setVisibility(View.GONE);
                    MobclickAgent.onEvent(StrategySearchActivity.this, "search_clear_history_click");
                    Analytics.reportEvent(StrategySearchActivity.this, "search_clear_history_click");
                }

            }
        });
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keyword = hotKeywords.get(position).getKeyWord();
                if (StrategyLauncher.openForumIfExists(StrategySearchActivity.this, keyword)) {
                    return;
                }
                // As with history selection, setText runs the watcher first, and the visibility
                // changes after it override what the watcher set.
                searchEdit.setText(keyword);
                showProgressDialog(getString(R.string.loading));
                resetSearchState();
                nativeKeywordList.setVisibility(View.GONE);
                pagingLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
                loadSearchResults(1);
            }
        });
        pagingLayout.setScrollStateChangeListener(new PagingListViewLayout.OnScrollChangeListener() {
            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {
            }

            @Override
            public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the list header holding the inline subscribe bar. Once it scrolls
                // off (firstVisibleItem 1 or more) the floating bar takes its place, and at 0 the
                // floating bar is hidden so the bar is not shown twice.
                if (firstVisibleItem >= 1) {
                    floatingSubscribeLayout.setVisibility(View.VISIBLE);
                } else {
                    floatingSubscribeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void resetSearchState() {
        // The paging state is reset together with the data list and the adapter is notified, so
        // stale rows are not drawn against the new keyword.
        pagingLayout.reset();
        topics.clear();
        topicAdapter.setKeyword(keyword);
        topicAdapter.notifyDataSetChanged();
    }


    private void showHistory(List<BbsSearchHistoryView> historyViews) {
        // The footer is added only when the list has none yet, so repeated loads do not stack
        // footers. An empty list leaves the list's visibility as it was.
        if (historyViews != null && historyViews.size() > 0) {
            nativeKeywordList.setVisibility(View.VISIBLE);
            if (nativeKeywordList.getFooterViewsCount() == 0) {
                nativeKeywordList.addFooterView(footerView);
            }
        }
        // With more than two entries and the expand flag not set, only the first two are shown.
        // For example, five entries show two and the footer offers the full list. Otherwise every
        // entry is shown and the footer offers to clear them.
        if (historyViews.size() > 2 && !showAllHistory) {
            footText.setText("全部搜索记录");
            isHistoryCollapsed = true;
            historyAdapter.setItems(historyViews.subList(0, 2));
        } else {// 想要全部显示，就要置位
            isHistoryCollapsed = false;
            footText.setText("清除所有记录");
            historyAdapter.setItems(historyViews);
        }
        // The adapter is reattached on every call so the list picks up the footer added above.
        nativeKeywordList.setAdapter(historyAdapter);
    }

    private void loadLocalHistory() {
        MemberView member = new MemberViewDao(StrategySearchActivity.this).find();
        // Rows are keyed by the member's party id, or by the fixed guest id when no member is
        // stored. saveSearchHistory uses the same key.
        List<BbsSearchHistoryView> historyViews = historyDao.queryByMeId(member != null ? member.getPartyId() : "nativeUser", 5);
        showHistory(historyViews);
    }

    private void loadRemoteHistory() {
        // The response array under the given JSON key is parsed into a list of history views
        // through the Gson type token.
        VolleyService.newInstance("https://api.bbs-portal.example/ec/bbs/app/v1/historyList.htm").setJsonKey("bbsSearchHistoryViews").setTypeToken(new TypeToken<ArrayList<BbsSearchHistoryView>>() {
        }).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<>();
                params.put("sid", sid);
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String result, Object obj) {
                handleHistoryList(url, result, (ArrayList<BbsSearchHistoryView>) obj);
            }

            public void handleHistoryList(String url, String result, ArrayList<BbsSearchHistoryView> list) {
                if (list != null) {
                    showHistory(list);
                    // The database receives its own copy of the list. showHistory may have handed
                    // the adapter a subList view backed by the original.
                    ArrayList<BbsSearchHistoryView> tmp = new ArrayList<>(list.size());
                    tmp.addAll(0, list);
                    cacheHistoryList(tmp);
                }
            }

            @Override
            public void onFailure(String url, int error, String message) {
                // On failure only an error hint is shown, and the history list stays hidden.
                VolleyHelper.handleErrorHint(error, message);
            }
        }).doPost();
    }

    private void loadSearchResults(final int page) {
        DensityUtils.hideKeyboard(this, searchEdit);
        // Any in-flight search is cancelled first, so a response for an older keyword or page
        // cannot append to the freshly reset list.
        VolleyService.newInstance().cancelAll("https://api.bbs-portal.example/ec/bbs/app/v191/search.htm");
        VolleyService.newInstance("https://api.bbs-portal.example/ec/bbs/app/v191/search.htm").setTypeClass(BbsTopicResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                // Fixed page size. The paging layout receives each page's actual item count below.
                params.put("pageSize", "15");
                params.put("keyWord", keyword);
                params.put("sid", sid);
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String result, Object obj) {
                handleSearchResult(url, result, (BbsTopicResult) obj);
            }

            public void handleSearchResult(String url, String result, BbsTopicResult bbsTopicResult1) {
                hideProgressDialog();
                // A response without a topic list hides both subscribe bars and returns before
                // history is saved. A null response instead fails inside the try block, and that
                // keyword is still saved afterwards.
                if (bbsTopicResult1 != null && bbsTopicResult1.getAppBbsTopicViews() == null) {
                    floatingSubscribeLayout.setVisibility(View.GONE);
                    headerSubscribeLayout.setVisibility(View.GONE);
                    return;
                }
                try {
                    headerSubscribeLayout.setVisibility(View.VISIBLE);
                    floatingSubscribeLayout.setVisibility(View.VISIBLE);
                    // An empty first page hides only the inline header bar. The floating bar stays
                    // visible.
                    if (page == 1 && bbsTopicResult1.getAppBbsTopicViews().size() == 0) {
                        headerSubscribeLayout.setVisibility(View.GONE);
                    }
                    subscribeView = bbsTopicResult1.getBbsSubscribeView();
                    if (subscribeView != null) {

                        floatingSubscribeName.setText(subscribeView.getText());
                        headerSubscribeName.setText(subscribeView.getText());
                        portraitView.setTextSize(12);
                        headerPortraitView.setTextSize(12);
                        portraitView.setData(subscribeView.getImage(), subscribeView.getId(), subscribeView.getText());
                        headerPortraitView.setData(subscribeView.getImage(), subscribeView.getId(), subscribeView.getText());
                        // Button labels are set only from page 1, so loading later pages leaves
                        // any state the user toggled in the meantime untouched.
                        if ("Y".equals(subscribeView.getIsSubscribe()) && page == 1) {
                            floatingSubscribeButton.setText("已订阅");
                            floatingSubscribeButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                            headerSubscribeButton.setText("已订阅");
                            headerSubscribeButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                        } else if (page == 1) {
                            floatingSubscribeButton.setText("订阅");
                            floatingSubscribeButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                            headerSubscribeButton.setText("订阅");
                            headerSubscribeButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                        }
                    }
                    ArrayList<BbsTopicView> bbsTopicViews = (ArrayList<BbsTopicView>) bbsTopicResult1.getAppBbsTopicViews();
                    // Pages accumulate in the shared list. The adapter receives that same list
                    // again along with the current keyword for highlighting.
                    topics.addAll(bbsTopicViews);
                    topicAdapter.setKeyword(keyword);
                    topicAdapter.setTopics(topics);
                    pagingLayout.onPageLoaded(bbsTopicViews.size());
                    pagingLayout.bringToFront();
                } catch (Exception ex) {
                    // Any exception while applying the page makes the paging layout record zero
                    // total items.
                    pagingLayout.onTotalCountLoaded(0);
                    ex.printStackTrace();
                }
                // Runs for every successful page, not only the first, so a keyword is saved again
                // on each load-more.
                saveSearchHistory();
            }

            @Override
            public void onFailure(String url, int error, String message) {
                hideProgressDialog();
                DensityUtils.hideKeyboard(StrategySearchActivity.this, searchEdit);
                VolleyHelper.handleErrorHint(error, message);
                // Both subscribe bars are hidden after a failed request, whatever page was being
                // loaded.
                floatingSubscribeLayout.setVisibility(View.GONE);
                headerSubscribeLayout.setVisibility(View.GONE);
            }
        }).doGet();
    }

    private void deleteHistory(final BbsSearchHistoryView historyView) {
        VolleyService.newInstance("https://api.bbs-portal.example/ec/bbs/app/v1/historyDel.htm").setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<>();
                params.put("sid", sid);
                // A null view sends an empty keyword, which is the form the clear-all footer uses.
                // The response is ignored, and the local database has already been changed by the
                // caller.
                params.put("keyWord", historyView != null ? historyView.getKeyWord() : "");
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String result, Object obj) {

            }

            @Override
            public void onFailure(String url, int error, String message) {

            }
        }).doPost();
    }

    private void saveSearchHistory() {
        BbsSearchHistoryView view = new BbsSearchHistoryView();
        view.setKeyWord(keyword);
        // The current member is looked up on each save, so a login during the activity changes the
        // owner id of later entries.
        MemberView member = new MemberViewDao(this).find();
        view.setMeId(member != null ? member.getPartyId() : "nativeUser");
        historyDao.save(view);
    }

    private void cacheHistoryList(List<BbsSearchHistoryView> list) {
        historyDao.saveAll(list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.frame_layout:
            case R.id.frame_layouts:
                // Either bar opens the subscription detail with request code 100. onActivityResult
                // reads its result flag back.
                if (subscribeView == null) break;
                Intent intent = new Intent(this, SubscribeDetailActivity.class);
                intent.putExtra("isbscribe", subscribeView.getIsSubscribe());
                intent.putExtra("url", subscribeView.getImage());
                intent.putExtra("content", subscribeView.getText());
                intent.putExtra("id", subscribeView.getId());
                startActivityForResult(intent, 100);
                break;
            case R.id.text_fouse:
            case R.id.text_fouses:
                if (subscribeView == null) break;
                // Without a login sid the login screen opens with request code 200. On return,
                // onActivityResult subscribes directly.
                if (StringUtils.isEmpty(PrefsHelper.getLoginSid())) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 200);
                    return;
                }
                // The direction is chosen from the floating button's label, not from
                // subscribeView's flag, so the label must be kept current.
                if (floatingSubscribeButton.getText().toString().equals("已订阅")) // 取消订阅
                    toggleSubscribe("");
                else // 订阅
                    toggleSubscribe("add");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent is processed. Request 200 always
        // subscribes. Other requests apply the returned "Y" or "N" flag, and any other value
        // leaves the UI unchanged.
        if (data != null) {
            String isbscribe = data.getStringExtra("isbscribe");
            if (requestCode == 200) {
                toggleSubscribe("add");
            } else {
                if ("Y".equals(isbscribe)) // 已订阅
                {
                    floatingSubscribeButton.setText("已订阅");
                    floatingSubscribeButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                    headerSubscribeButton.setText("已订阅");
                    headerSubscribeButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                    subscribeView.setIsSubscribe("Y");
                } else if ("N".equals(isbscribe)) // 未订阅
                {
                    floatingSubscribeButton.setText("订阅");
                    floatingSubscribeButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                    headerSubscribeButton.setText("订阅");
                    headerSubscribeButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                    subscribeView.setIsSubscribe("N");
                }
            }
        }
    }

    /**
     * subscribeView must be non-null, since its id is read here before the request is built. A
     * non-empty flag adds type=add. An empty flag omits type, and that request unsubscribes.
     */
    public void toggleSubscribe(final String flag) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", PrefsHelper.getInstance(this).getString("sid"));
        params.put("subscribeId", subscribeView.getId());
        if (StringUtils.isNotEmpty(flag))
            params.put("type", "add");
        VolleyService.newInstance("https://api.bbs-portal.example/ec/bbs/app/v170/bbsSubscribes.htm").setTypeClass(BaseAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse() {

            @Override
            public void onSuccess(String url, String jsonString, Object obj) {
                handleSubscribeResult(url, jsonString, (BaseAPIResult) obj);
            }

            public void handleSubscribeResult(String url, String jsonString, BaseAPIResult baseAPIResult) {
                // Any success callback counts; the parsed result is not inspected. The flag
                // decides whether both buttons flip to subscribed or unsubscribed, and
                // subscribeView is updated to match.
                if (StringUtils.isNotEmpty(flag)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("keyword", keyword);
                    Analytics.reportEvent(StrategySearchActivity.this, "search_keyword_subscribe", params);
                    MobclickAgent.onEvent(StrategySearchActivity.this, "search_keyword_subscribe", params);
                    subscribeView.setIsSubscribe("Y");
                    floatingSubscribeButton.setText("已订阅");
                    floatingSubscribeButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                    headerSubscribeButton.setText("已订阅");
                    headerSubscribeButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("keyword", keyword);
                    Analytics.reportEvent(StrategySearchActivity.this, "serach_keyword_cancel", params);
                    MobclickAgent.onEvent(StrategySearchActivity.this, "serach_keyword_cancel", params);
                    subscribeView.setIsSubscribe("N");
                    floatingSubscribeButton.setText("订阅");
                    floatingSubscribeButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                    headerSubscribeButton.setText("订阅");
                    headerSubscribeButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                }

            }

            @Override
            public void onFailure(String url, int error, String message) {
                // On failure only a toast is shown, and the button labels and subscribeView keep
                // their previous state.
                if (StringUtils.isNotEmpty(flag)) {
                    Toast.makeText(StrategySearchActivity.this, "订阅失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StrategySearchActivity.this, "取消订阅成失败", Toast.LENGTH_SHORT).show();
                }
            }


        }).doPost();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume events here are paired with the end and pause events in onPause
        // for both analytics trackers, under the same page name.
        MobclickAgent.onPageStart("search_subscribe_enter");
        Analytics.reportPageStart("search_subscribe_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("search_subscribe_enter");
        Analytics.reportPageEnd("search_subscribe_enter");
        Analytics.reportPageOut(this);
        MobclickAgent.onPause(this);
    }
}
