/*
 * Shows one member's part in a trial activity: one request loads the join details and another
 * loads a paged list of intent entries, and the screen offers buying the product, publishing a
 * trial report and sharing to Weixin. initView reads actJoinId and actId from the launching intent
 * and fires loadJoinDetail and loadIntendList only when both are non-empty. The paging fields
 * pageNo, hasMore, atEnd and idle are shared by loadIntendList, showIntendList and the two scroll
 * callbacks, so the next page is requested only after the previous list has been shown. Returning
 * from the report screen with RESULT_OK calls refreshJoinState for the current user.
 */
package com.landanex.shop.ui.homepage.trial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.homepage.trial.IntendAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.trial.ActDefView;
import com.landanex.shop.bean.trial.ActIntendView;
import com.landanex.shop.bean.trial.ActJoinView;
import com.landanex.shop.bean.trial.ActReportView;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;
import com.landanex.shop.ui.homepage.WaterpallImageView;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TrialIntentActivity extends FragmentActivity implements OnClickListener, OnScrollListener {

	final String tag = getClass().getSimpleName();

    /**
     * Session id read from preferences under "sid" and sent with the list, join-state and
     * join-detail requests.
     */
    String sid;

    TextView titleText;

    TextView trialNoteText;

    IntendAdapter adapter;

    PullToRefreshListView trialListView;

    /**
     * Taken from the "cling_flag" intent extra and false when the extra is absent.
     */
    boolean clingFlag = false;

    /**
     * True when no list request is in flight: loadIntendList sets it false and showIntendList sets
     * it back to true.
     */
    boolean idle = true;

    /**
     * Cleared by showIntendList once a page comes back shorter than pageSize. While it is false,
     * scrolling no longer requests pages.
     */
    boolean hasMore = true;
    
    /**
     * Set by onScroll when the last row is on screen, and checked by onScrollStateChanged before
     * it loads another page.
     */
    boolean atEnd = false;

    /**
     * 1-based page number sent with the next list request. It advances only when a full page
     * arrives.
     */
    int pageNo = 1;

    /**
     * Rows asked for per page. showIntendList also compares each result's size with it to decide
     * whether more pages exist.
     */
    int pageSize = 10;
    
    ActDefView actDefView;
    
    ActJoinView actJoinView;
    
    AccountHelper accountHelper;

    ImageView weixinShareView;

    TextView actionText;

    ImageView clingShareView;

    TextView levelText;

    TextView noteText;

    TextView noteMoreText;

    WaterpallImageView memberImageView;

    WaterpallImageView productImageView;

    TextView descText;

    TextView skgPriceText;
    
    RelativeLayout publishReportLayout;

    TextView memberNameText;

    TextView buyButton;

    /**
     * A row count rather than an index: the number of rows up to and including the last visible
     * one.
     */
    int lastVisibleItem;
    
    /**
     * Sent to the report screen as the "b_id" extra.
     */
    String bId;

    String actJoinId;
    
    String actId;
    
    String userId;

    /**
     * Sent to the report screen as the "actReportView" extra.
     */
    ActReportView reportView;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.layout_trial_intent);
        
        initView();
    }
    
	/**
	 * Views and listeners are wired before the id check, so the screen still responds to taps when
	 * the extras are missing. It just makes no requests.
	 */
	void initView() {

    	Intent intent = getIntent();
        actJoinId = intent.getStringExtra("actJoinId");
        actId = intent.getStringExtra("actId");
        clingFlag = intent.getBooleanExtra("cling_flag", false);

        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        this.titleText = (TextView)findViewById(R.id.title);
        this.titleText.setText(this.getString(R.string.title_my_trial));

        // Read from the application context's preferences. An absent key goes straight into the
        // request maps.
        this.sid = PrefsHelper.getInstance(this.getApplicationContext()).getString("sid");
        
        accountHelper = new AccountHelper(this);
        // Used as memberId in the list request and again in refreshJoinState after a report is
        // published.
        userId = accountHelper.getUser().getUserId();

        this.productImageView = (WaterpallImageView)findViewById(R.id.productImageView);

        this.memberImageView = (WaterpallImageView)findViewById(R.id.member_img);

        this.descText = (TextView)findViewById(R.id.desc);

        this.skgPriceText = (TextView)findViewById(R.id.skg_price);

        this.buyButton = (TextView)findViewById(R.id.activity_buy);
        this.buyButton.setOnClickListener(this);

        this.memberNameText = (TextView)findViewById(R.id.member_name);

        this.levelText = (TextView)findViewById(R.id.intent_level);

        this.noteText = (TextView)findViewById(R.id.activity_note);

        this.noteMoreText = (TextView)findViewById(R.id.activity_note_more);

        this.publishReportLayout = (RelativeLayout)findViewById(R.id.publish_report);
        this.publishReportLayout.setOnClickListener(this);

        this.weixinShareView = (ImageView)findViewById(R.id.weixin_share);
        this.weixinShareView.setOnClickListener(this);


        this.clingShareView = (ImageView)findViewById(R.id.cling_share);
        this.clingShareView.setOnClickListener(this);

        this.actionText = (TextView)findViewById(R.id.action_text);

        this.trialNoteText = (TextView)findViewById(R.id.trial_note);

        this.trialListView = (PullToRefreshListView) findViewById(R.id.trial_listview);
        // The adapter starts empty. showIntendList only appends pages to it, so rows build up
        // across loads.
        this.adapter = new IntendAdapter(this,new ArrayList<ActIntendView>());
        this.trialListView.setAdapter(this.adapter);
        this.trialListView.setOnScrollListener(this);
        this.trialListView.setOnRefreshListener(new RefreshListener(this));
        
        // Without both ids neither request runs, and the list and join fields stay unset.
        if(StringUtils.isEmpty((Object) actJoinId) || StringUtils.isEmpty((Object) actId)) {
        	return;
        }

        loadJoinDetail();
        loadIntendList();
        	
    }

    @Override
    public void onClick(View v) {
        // Any click handled here hides the cling share image first, whichever branch then runs.
        this.clingShareView.setVisibility(View.GONE);
        switch (v.getId())
        {
            case R.id.topBackButtonLayout:
                this.finish();
            break;
            case R.id.activity_buy:
                Intent goodsDetailIntent = new Intent(this, GoodsDetailActivity.class);

                // actDefView must be non-null before the buy button is tapped. Its skuId and
                // prodId become the detail screen's "skuId" and "saleId".
                goodsDetailIntent.putExtra("skuId", actDefView.getSkuId());
                goodsDetailIntent.putExtra("saleId", actDefView.getProdId());
                this.startActivity(goodsDetailIntent);
                break;
            case R.id.publish_report:
                Intent publishReportIntent = new Intent(this, PublishTrialReportActivity.class);
                publishReportIntent.putExtra("b_id", bId);
                publishReportIntent.putExtra("image_url", actDefView.getSkuImgUrl());
                // Editable is true only when isReport is exactly "Y". Any other value, such as
                // "N", makes it false. A null isReport would throw here.
                publishReportIntent.putExtra("editable", actJoinView.getIsReport().equals("Y") ? true : false);
                publishReportIntent.putExtra("actReportView",reportView);
                // Request code 111 must match the case in onActivityResult, or a published report
                // won't refresh the join state.
                startActivityForResult(publishReportIntent, 111);
                break;
            case R.id.weixin_share:
                shareToWeixin();
                break;
        }
        
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity also hide the cling share image, then fall through to
        // the default handling.
        this.clingShareView.setVisibility(View.GONE);
        return super.onTouchEvent(event);
    }
    
    public void loadIntendList() {

        // Marks a request as in flight so onScrollStateChanged won't start a second one for the
        // same page.
        this.idle = false;

        HashMap<String,String> params = new HashMap<String, String>();

        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sid",this.sid);
        params.put("callType", "app");
        params.put("actId", this.actId);
        params.put("memberId", userId);

        // Rows are read from the "actIntendViews" key of the response JSON and parsed with the
        // type from IntendListType.
        VolleyService.newInstance(ApiUrls.TRIAL_INTEND_LIST)
        .setJsonKey("actIntendViews")
        .setTypeToken(new IntendListType(this))
        .setRequest(new IntendRequest(this, params))
        .setResponse(new IntendResponse(this))
        .doGet();

    }
    
    void showIntendList(ArrayList<ActIntendView> intendViews)
    {
        // Ends the pull-to-refresh indicator before the page checks, including when the list is
        // null or empty.
        this.trialListView.onRefreshComplete();

        this.idle = true;
        
        if(intendViews != null && !intendViews.isEmpty())
        {
            
            // With pageSize 10, a 10-row page moves pageNo from 1 to 2, and a 7-row page sets
            // hasMore false and leaves pageNo unchanged. A null or empty list changes neither.
            if(intendViews.size() == pageSize) {
                this.pageNo++;
            } else {
                hasMore = false;
            }
            
            this.adapter.addData(intendViews);
        }
        
        
        // The empty-list note depends on the adapter's total, not on this page. A later empty page
        // still keeps it hidden if earlier rows exist.
        if(adapter.getCount() == 0)
        {
            this.trialNoteText.setVisibility(View.VISIBLE);
        }
        else {

            this.trialNoteText.setVisibility(View.GONE);
        }
    }

    
    public void refreshJoinState(String user_id)
    {
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("sid", sid);
    	params.put("callType", "app");
    	params.put("actId", actId);
    	params.put("memberId", user_id);
    	
    	// actId and the member id go into the URL template and are also sent again as parameters.
    	// A null user_id would make replace throw.
    	VolleyService.newInstance(ApiUrls.TRIAL_JOIN_STATE
    			.replace("{actId}", actId)
    			.replace("{memberId}", user_id))
    			.setRequest(new JoinStateRequest(this, params))
    			.setResponse(new JoinStateResponse(this))
    			.doGet();
    }
    
    public void loadJoinDetail() {
    	
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("sid", sid);
    	params.put("actJoinId", actJoinId);
    	
        // The only POST among these requests. The {id} placeholder in the template takes
        // actJoinId.
        VolleyService.newInstance(ApiUrls.TRIAL_JOIN_DETAIL
        		.replace("{id}", actJoinId))
        		.setRequest(new JoinDetailRequest(this, params))
        		.setResponse(new JoinDetailResponse(this))
        		.doPost();
    }


    public void shareToWeixin()
    {

        String weixinShareUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid={weixinParams.appId}&redirect_uri={weixinParams.mWebsite}ec%2Fact%2FweiXinShare.htm&response_type=code&scope=snsapi_userinfo&state={actJoinView.id}#wechat_redirect";

        //微信用户授权，带返回
        weixinShareUrl = weixinShareUrl.replace("{weixinParams.appId}", "YOUR_WEIXIN_APP_ID").replace("{weixinParams.mWebsite}", "http://m.shop.example/").replace("{actJoinView.id}", actJoinView.getId());

        String shareTitle = this.getString(R.string.trial_letter_share);
        String shareContent = actDefView.getName();
        Logger.info(tag, "targetUrl " + weixinShareUrl);

        String ImageUrl = actDefView.getSkuImgUrl();
        // With no SKU image URL, a bundled drawable is shared instead. Otherwise -1 is passed
        // along with the URL.
        int imgResId = StringUtils.isEmpty((Object) ImageUrl) ? R.drawable.ic_free_buy_share : -1 ;

        ShareManager.getInstance(this.getApplicationContext()).share(this, weixinShareUrl, shareTitle, shareContent, ImageUrl, imgResId, "", "", "", "",false);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

       // A page loads only when scrolling stops with the last row visible, no request in flight
       // and hasMore still true.
       if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
    		   && atEnd && idle && hasMore) {
            loadIntendList();
        }
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    	// True when the rows counted from the top through the last visible one equal the total.
    	// For example, 5 + 5 equals 10 rows.
    	if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            atEnd = true;
        }
        
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Any result other than RESULT_OK, including a cancel, leaves the join state as it is.
    	if(resultCode == RESULT_OK) {
    		
    		switch (requestCode) {
				case 111:
					refreshJoinState(userId);
					break;

				default:
					break;
			}
    		
    	}
    	
    }
}
