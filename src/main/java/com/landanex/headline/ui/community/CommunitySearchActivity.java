/*
 * Searches community topics by keyword and pages through the results in a PagingListViewLayout,
 * with a footer button that clears search history. Typing only updates the clear button and wipes
 * old results. A request is sent only when the keyboard's search action fires, or when the list
 * asks for another page. Each search bumps searchGeneration, and every reply compares it with the
 * generation it was issued under, so late replies from an older keyword are dropped. Results
 * accumulate in the topics list that is also handed to the adapter.
 */
package com.landanex.headline.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.HotLatestAdapter;
import com.landanex.headline.adapter.history.SearchHistoryBindingAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.serach.BbsSearchHistoryView;
import com.landanex.headline.bean.strategy.TopicListAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.strategy.StrategyLauncher;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//讨论搜索列表，含搜索历史
public class CommunitySearchActivity  extends BaseActivity{

    private EditText searchEdit;
    private HotLatestAdapter topicAdapter;
    private ArrayList<BbsTopicView> topics = new ArrayList<>();
    private String keyword = "";
    /**
     * Counts searches started by resetSearch; loadPage captures the value so onSuccess can ignore
     * replies that belong to an earlier search.
     */
    private int searchGeneration = 0;
    private PagingListViewLayout resultList;
    private View clearButton;
    private TextView noResultView;
    private SearchHistoryBindingAdapter historyAdapter;
    private View footerView;
    private TextView footerText;
    MemberViewDao memberDao;
    MemberView member;
    /**
     * Read from PrefsHelper in initAdapter and sent with history deletion; loadPage reads sid
     * again when it builds its own params.
     */
    private String sid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
        // initViews must run before initAdapter, which attaches the adapter and load-more listener
        // to the resultList found there.
        initViews();
        initAdapter();

    }

    private void initAdapter() {
    	// The adapter starts with an empty keyword and the same topics list that later results are
    	// appended to.
    	topicAdapter = new HotLatestAdapter(this, topics, keyword);
    	resultList.setAdapter(topicAdapter);
    	resultList.setOnLoadMoreListener(loadMoreListener);
    	
    	PrefsHelper mPrefsHelper=PrefsHelper.getInstance(SKGHeadlineApplication.getInstance());
        this.sid=mPrefsHelper.getString("sid");
    }

    private void initViews() {
    	resultList = (PagingListViewLayout) findViewById(R.id.pg_remote_keyword);
        footerView = getLayoutInflater().inflate(R.layout.layout_search_footer_view,null,false);
        footerText=(TextView)footerView.findViewById(R.id.foot_text);
    	
        noResultView = (TextView)findViewById(R.id.noResult);
        memberDao=new MemberViewDao(this);
        member=memberDao.find();
        
        this.historyAdapter = new SearchHistoryBindingAdapter(this, null);
        searchEdit = (EditText)findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);

        clearButton = findViewById(R.id.icon_del);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");

            }
        });

        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MobclickAgent.onEvent(CommunitySearchActivity.this, "search_cancle_click");
                Analytics.reportEvent(CommunitySearchActivity.this, "search_cancle_click");
            }
        });

        /** 清空搜索历史按钮*/
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While historyClearing is set, a tap only records pendingClear, and nothing is
                // deleted or cleared.
                if(historyClearing){
                    pendingClear = true;
                    return;
                }
                MemberViewDao memberDao = new MemberViewDao(CommunitySearchActivity.this);
                // The server delete is only requested when a member row exists in the local
                // database; the visible history is emptied either way.
                if (memberDao.find() != null) {
                    // Passing null makes deleteHistory send an empty keyWord.
                    deleteHistory(null);
                }

                historyAdapter.setItems(new ArrayList<BbsSearchHistoryView>());
	            MobclickAgent.onEvent(CommunitySearchActivity.this, "search_clear_history_click");
	            Analytics.reportEvent(CommunitySearchActivity.this, "search_clear_history_click");
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so input of only spaces counts as empty and hides the list.
            keyword = s.toString().trim();
            if(keyword.length() > 0){
                clearButton.setVisibility(View.VISIBLE);
                // Any non-empty edit drops the previous results and starts a new generation, but
                // does not fetch; the fetch waits for the search action.
                resultList.hideLoadMore();
                resetSearch();
            }else{
                clearButton.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the search action; any other action returns false so the
            // default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                if(TextUtils.isEmpty(keyword)){
                    ToastUtils.showToast(R.string.keyword_empty_hint);
                } else {
                	// If openForumIfExists returns true, no list search is made and the result
                	// list stays as it was.
                	if (!StrategyLauncher.openForumIfExists(CommunitySearchActivity.this, keyword)) {
                		showProgressDialog(getString(R.string.loading));
                		// Reset before loading page 1, so the request carries the new generation
                		// and the list starts empty.
                		resetSearch();
                		loadPage(1);
                		resultList.setVisibility(View.VISIBLE);
                	}
                }
                return true;
            } else {
                return false;
            }
        }
    };

    private void resetSearch() {
		resultList.reset();
		// Incrementing here invalidates any request still in flight, because its captured
		// generation no longer matches. For example, a reply issued under generation 3 is dropped
		// once typing has moved the counter to 4.
		searchGeneration++;
		topics.clear();
		topicAdapter.setKeyword(keyword);
		topicAdapter.notifyDataSetChanged();
	}

    private void loadPage(int page) {
    	// Page numbers come from the caller: 1 for a new search, higher numbers from
    	// loadMoreListener, which appends to the same generation.
    	noResultView.setVisibility(View.GONE);
    	DensityUtils.hideSoftKeyboard(this, searchEdit);
    	final int currentPage = page;
    	final int generation = searchGeneration;
    	final String searchUrl = "https://api.forum.example/ec/bbs/v191/weixin/findMaxNewTopicByPage.htm";
		
    	// Called on the search URL before the new request is built; the generation check in
    	// onSuccess still guards against older replies that arrive.
    	VolleyService.newInstance().cancelAll(searchUrl);
    	VolleyService.newInstance(searchUrl)
    	.setTypeClass(TopicListAPI.class)
    	.setResponse(new IResponse<TopicListAPI>() {
			
			@Override
			public void onSuccess(String baseUrl, String url, TopicListAPI data) {
	    		// The dialog is hidden before the generation check, so a stale reply still
	    		// dismisses it.
	    		hideProgressDialog();
				if (generation != searchGeneration) {
					return;
				}
				if (data != null) {
					try {
    					List<BbsTopicView> list = data.getAppBbsTopicViews();
    					// Pages are appended, so after two full pages of 15 items topics holds 30.
    					// If the reply has no topic list, addAll throws NullPointerException and
    					// the catch reports a total count of 0 instead.
    					topics.addAll(list);
    					topicAdapter.setKeyword(keyword);
    					topicAdapter.setTopics(topics);
    					resultList.onPageLoaded(list.size());
	    				resultList.bringToFront();
	    				// The no-result view depends on the accumulated list, so an empty later
	    				// page does not show it when earlier pages had items.
	    				if(topics.isEmpty()){
	    					noResultView.setVisibility(View.VISIBLE);
	        			}
	    			} catch (Exception e) {
	    				resultList.onTotalCountLoaded(0);
	    				e.printStackTrace();
	    			}
				}
			}
			
			@Override
			public void onFailure(String baseUrl, int errorCode, String errorMsg) {
				hideProgressDialog();
				DensityUtils.hideSoftKeyboard(CommunitySearchActivity.this, searchEdit);
				VolleyHelper.handleErrorHint(errorCode, errorMsg);
			}
		})
		.setRequest(new IRequest() {
			
			@Override
			public HashMap<String, String> getParams(String url) {
				// sid is read at request time rather than taken from the field.
				String sid = PrefsHelper.getInstance().getString("sid");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", sid);
				params.put("whereType", "search");
				// keyword is read from the field when the params are built, while the page number
				// was fixed when loadPage was called.
				params.put("keyWord", keyword);
				params.put("page", String.valueOf(currentPage));
				params.put("pageSize", "15");
				return params;
			}
		})
		.doGet();
	}

    private PagingListViewLayout.OnLoadMoreListener loadMoreListener = new PagingListViewLayout.OnLoadMoreListener() {
		
		@Override
		public void onNextPage(int page) {
			// The paging layout supplies the page number; no reset happens, so these results join
			// the current search.
			loadPage(page);
		}
	};


    boolean historyClearing = false;
    boolean pendingClear = false;

    /**
     * 清空搜索历史
     *
     */
    private void deleteHistory(final BbsSearchHistoryView history) {
        VolleyService.newInstance("https://api.forum.example/ec/bbs/app/v1/historyDel.htm")
        .setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String baseUrl) {
				HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", sid);
                // A null history sends an empty keyWord, which is what the clear-all button uses.
                params.put("keyWord", history != null ? history.getKeyWord() : "");
				return params;
			}
		})
		.setResponse(new IResponse<Object>() {

            @Override
            public void onSuccess(String baseUrl, String url, Object data) {
            }

            @Override
            public void onFailure(String baseUrl, int errorCode, String errorMsg) {
            }
        }).doPost();


    }

    @Override
    public void onClick(View view) {
    	super.onClick(view);

    }

    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume here pair with page end and pause in onPause under the same page
        // name; both analytics sinks receive each event.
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
    
    public static void start(Context context) {
    	// Starts the search screen with no extras, so the keyword always comes from typing.
    	Intent intent = new Intent(context, CommunitySearchActivity.class);
    	context.startActivity(intent);
    }
}
