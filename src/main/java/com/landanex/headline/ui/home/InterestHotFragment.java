/*
 * Hosts a single strategy InterestFragment as a child in R.id.content, under a manager button and
 * a reload area. The child is created once, kept across view re-creation and refreshed through
 * refreshTopics. A ContentObserver on MemberViewDao data runs at most once per 2 seconds. The
 * first time a session id exists and "selectKeySaved" is unset, it saves category picks and posts
 * forum keys; otherwise it refreshes the child. The manager button opens RoleSelectActivity, and a
 * non-zero result type passes the added keys to the child.
 */
package com.landanex.headline.ui.home;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.callback.EventListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.VideoForumMemberDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.RoleSelectActivity;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.strategy.InterestFragment;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.analytics.EventLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestHotFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Created once in setupFragment and kept for the life of this instance; refreshTopics needs it
	 * to be non-null.
	 */
	private InterestFragment topicFragment;
	private RelativeLayout hotLayout;
	private TextView hotTab;
	private ImageView managerButton;
	private View reloadLayout;
	private RelativeLayout contentLayout;
	/**
	 * Cached so the layout is inflated only once per instance; bindViews still runs on every
	 * onCreateView.
	 */
	private View rootView;
	/**
	 * Time of the last change that got through the throttle; it starts at 0, so the first change
	 * always passes.
	 */
	long lastChangeTime;
	private ContentObserver mContentObserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_interest2,null);
		}
		bindViews();
		setupFragment();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has set topicFragment, so on first creation the child is
		// refreshed again here after setupFragment.
		refreshTopics();

	}

	private void setupFragment() {
		Bundle arg1 = new Bundle();
		arg1.putString("key", "kuaishoucai");
		arg1.putString("moduleName", "热门");
		// The null check keeps a re-created view from adding a second child fragment.
		if (topicFragment == null) {
			topicFragment = new InterestFragment();
			topicFragment.setArguments(arg1);
			topicFragment.setSecondaryMode(true);
			// commit() schedules the add rather than running it immediately.
			getChildFragmentManager().beginTransaction().add(R.id.content, topicFragment).commit();
		}
		refreshTopics();
	
	}

	private void bindViews() {
		hotLayout = (RelativeLayout) rootView.findViewById(R.id.hotLayout);
		hotTab = (TextView)rootView.findViewById(R.id.hot);
		managerButton = (ImageView) rootView.findViewById(R.id.manager);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
		reloadLayout = rootView.findViewById(R.id.reloadLayout);
		managerButton.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		// The Handler is created on the main thread during onCreateView, so onChange runs there.
		mContentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				EventLogger.loadPartyId();
				 // Changes arriving within 2000 ms of the last accepted one are dropped, for
				 // example a change at 11500 after one accepted at 10000.
				 if(System.currentTimeMillis() - lastChangeTime > 2000){
					 lastChangeTime = System.currentTimeMillis();		
					 // getActivity() is null once the fragment is detached, so nothing runs then.
					 if(getActivity()!=null){
						 // "selectKeySaved" becomes true only in onDataEvent, so this branch
						 // repeats on later changes until that callback fires.
						 if(StringUtils.isNotEmpty(PrefsHelper.getSid())&&!PrefsHelper.getInstance().getBoolean("selectKeySaved")){
						 CatePackRefHelper.addCatePackRef(new EventListener() {

							@Override
							public void onEvent(String methodName, int code, String msg) {
								
							}

							@Override
							public void onDataEvent(String methodName, String response, Object data) {
								PrefsHelper.getInstance().put("selectKeySaved", true);								
								refreshTopics();
							}
						});
						 // Sent at once, without waiting for addCatePackRef to answer.
						 addForumMember(PrefsHelper.getSid());
						 }else{						
							 refreshTopics()	;		 
						 }
				
					 }
				 }
					
			}
		};
		MemberViewDao view = new MemberViewDao(SKGHeadlineApplication.getInstance());
		view.registerObserver(mContentObserver);
		
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters the observer that bindViews registered during this view's lifetime.
		new MemberViewDao(SKGHeadlineApplication.getInstance()).unregisterObserver(mContentObserver);
		super.onDestroyView();
	}

	public void refreshTopics() {
		// Requires setupFragment to have created topicFragment first.
		topicFragment.refresh();

	}
	
	
	//添加用户订阅板块
	private void addForumMember(String sid) {
			// Comma-joins the stored forum keys, for example ["a","b"] gives "a,b" after the
			// trailing comma is cut; an empty list sends an empty value.
			String forumKeys = "";
			VideoForumMemberDao forumMemberDao = new VideoForumMemberDao(SKGHeadlineApplication.getInstance());
			ArrayList<String> list = forumMemberDao.findAllForumKeys();
			if (!list.isEmpty()) {
				for (String forumKey : list) {
					forumKeys = forumKeys + forumKey + ",";
				}
				forumKeys=StringUtils.isNotEmpty(forumKeys)?forumKeys.substring(0,forumKeys.length() - 1):""; 
			}
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("forumKeys", forumKeys);
			if (StringUtils.isNotEmpty(sid))
				params.put("sid", sid);
			// Both success and failure only hide the progress dialog; the reply content is not
			// used.
			VolleyService vs = VolleyService.newInstance("https://api.feedapp.example/ec/video/v190/addForumMember.htm")
				.setTypeClass(BaseAPIResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse() {

					@Override
					public void onSuccess(String url, String response, Object object) {
						handleResult(url, response, (BaseAPIResult) object);

					}

				public void handleResult(String url, String response, BaseAPIResult object) {
					hideProgressDialog();	
				}

				@Override
					public void onFailure(String url, int code, String msg) {
						hideProgressDialog();
						}
						});
						vs.doPost();

					}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reloadLayout:
			MobclickAgent.onEvent(getActivity(), "interest_net_outwork_click");
			Analytics.reportEvent(getActivity(), "interest_net_outwork_click");
			// Shows a loading dialog, then asks the child to refresh.
			showProgressDialog("正在拼命加载...");
			refreshTopics();
			break;
		case R.id.manager:
			MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "interest_manager_click");
			Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
					"interest_manager_click");
			Intent i = new Intent(getActivity(), RoleSelectActivity.class);
			i.putExtra("type", 1);
			// Request code 200 is the one onActivityResult checks.
			startActivityForResult(i, 200);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		if (resultCode == 101
				&& requestCode == 200) {
			int type = data.getIntExtra("type", 0);
			// Any non-zero type is handled; a missing extra defaults to 0 and is ignored.
			if (type != 0) {// 添加选择的关键词来重新刷新
				String addKeys = data.getStringExtra("additionalKeys");
				topicFragment.requestByKeys(addKeys);
			}
		}
	}

}
