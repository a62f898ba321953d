/*
 * Shows two child pages in a vertical pager and keeps the two header tabs in step with them. Page
 * 0 is a strategy InterestFragment and page 1 is a MySelectFragment, and both are fixed by
 * setupPager. selectTab styles the tabs and moves the pager; it is called from tab clicks and from
 * the page-change listener. A ContentObserver on MemberViewDao data runs at most once per 2
 * seconds. When a session id exists and the "selectKeySaved" flag is not yet set, it saves
 * category picks and posts forum keys; otherwise it refreshes page 0. The manager button opens
 * RoleSelectActivity, and a type-1 result passes the added keys to page 0.
 */
package com.landanex.headline.ui.home;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.callback.EventListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.VerticalViewPager;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.VideoForumMemberDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.RoleSelectActivity;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.strategy.MySelectFragment;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.analytics.EventLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestFragment extends BaseFragment {
	/**
	 * Time in milliseconds of the last observer change that got through the 2-second throttle; it
	 * starts at 0, so the first change always gets through.
	 */
	long lastChangeTime;
	private ContentObserver mContentObserver;
	private VerticalViewPager pager;
	/**
	 * Filled by setupPager in a fixed order, 0 then 1, and handed as the same list object to the
	 * adapter; every index cast in this class relies on that order.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();

	/**
	 * Serves pages straight from the list passed in, so the page count is the list size and page n
	 * is element n.
	 */
	public class InterestPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;
		private FragmentManager fragmentManager;

		public InterestPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentManager = fm;
			this.fragments = fragments;
		}

		@Override
		public Object instantiateItem(ViewGroup containner, int position) {
			return super.instantiateItem(containner, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes a data-set change treat every current page as gone, so
			// the pager rebuilds its pages instead of keeping them in place.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pager is non-null here because onCreateView runs first, so on first creation page 0 is
		// refreshed both here and at the end of setupPager.
		refreshCurrentPage();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_interest, null);
		// bindViews must run before setupPager, which uses pager, childFragmentManager and both
		// tab views.
		bindViews(rootView);
		setupPager();
		return rootView;
	}

	FragmentManager childFragmentManager;
	LinearLayout headerLayout;

	TextView hotTab;
	TextView orderTab;
	View reloadLayout;
	LinearLayout photoLayout;

	private void bindViews(View rootView) {
		// The child fragment manager nests the pager's pages under this fragment's lifecycle.
		childFragmentManager = getChildFragmentManager();
		hotTab = (TextView) rootView.findViewById(R.id.hot);
		orderTab = (TextView) rootView.findViewById(R.id.order);
		pager = (VerticalViewPager) rootView.findViewById(R.id.mViewPager);
		reloadLayout = rootView.findViewById(R.id.reloadLayout);
		// Clicks on these views are dispatched to onClick in this class and matched by view id.
		reloadLayout.setOnClickListener(this);
		rootView.findViewById(R.id.orderLayout).setOnClickListener(this);
		rootView.findViewById(R.id.hotLayout).setOnClickListener(this);
		rootView.findViewById(R.id.manager).setOnClickListener(this);
		photoLayout = (LinearLayout) rootView.findViewById(R.id.ll_photo);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
		// The Handler is created on the thread running onCreateView, the main thread, so onChange
		// can touch views and child fragments.
		mContentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				EventLogger.loadPartyId();
				 // Throttle example: a change at t=10000 passes when lastChangeTime is 0 and sets
				 // it to 10000; a change at 11500 is dropped because 1500 is not above 2000; a
				 // change at 12500 passes.
				 if(System.currentTimeMillis() - lastChangeTime > 2000){
					 lastChangeTime = System.currentTimeMillis();		
					 // getActivity() is null once the fragment is detached, and pager is null
					 // before bindViews, so nothing runs in either state.
					 if(getActivity()!=null&&pager!=null){
						 // The flag is set only inside onDataEvent, so until that callback fires,
						 // every change that passes the throttle takes this branch again.
						 if(StringUtils.isNotEmpty(PrefsHelper.getSid())&&!PrefsHelper.getInstance().getBoolean("selectKeySaved")){
						 CatePackRefHelper.addCatePackRef(new EventListener() {

							@Override
							public void onEvent(String methodName, int code, String msg) {
								
							}

							@Override
							public void onDataEvent(String methodName, String response, Object data) {
								PrefsHelper.getInstance().put("selectKeySaved", true);
								 // Assumes setupPager has put the strategy InterestFragment at
								 // index 0.
								 com.landanex.headline.ui.strategy.InterestFragment hotFragment = (com.landanex.headline.ui.strategy.InterestFragment) fragments.get(0);
								 hotFragment.refresh();	
								
							}
						});
						 // Posted at once, in parallel with addCatePackRef rather than after its
						 // callback.
						 addForumMember(PrefsHelper.getSid());
						 }else{
							 com.landanex.headline.ui.strategy.InterestFragment hotFragment = (com.landanex.headline.ui.strategy.InterestFragment) fragments.get(0);
							 hotFragment.refresh();								 
						 }
				
					 }
				 }
					
			}
		};
		MemberViewDao view = new MemberViewDao(SKGHeadlineApplication.getInstance());
		view.registerObserver(mContentObserver);
		
	}

	// 添加用户订阅板块
	private void addForumMember(String sid) {
		// Joins every stored forum key with commas, for example ["a","b"] gives "a,b," and then
		// "a,b" once the trailing comma is cut. An empty list sends an empty forumKeys value.
		String forumKeys = "";
		VideoForumMemberDao forumMemberDao = new VideoForumMemberDao(
				SKGHeadlineApplication.getInstance());
		ArrayList<String> list = forumMemberDao.findAllForumKeys();
		if (!list.isEmpty()) {
			for (String forumKey : list) {
				forumKeys = forumKeys + forumKey + ",";
			}
			forumKeys=StringUtils.isNotEmpty(forumKeys)?forumKeys.substring(0,forumKeys.length() - 1):""; 
		}
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("forumKeys", forumKeys);
		// sid is sent only when it is non-empty.
		if (StringUtils.isNotEmpty(sid))
			params.put("sid", sid);
		// The reply body is not used; both success and failure only hide the progress dialog.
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
					

	/**
	 * Does nothing until the pager exists. It always refreshes page 0, and it refreshes page 1
	 * only through refreshIfNeeded when that page's needRefresh flag is true.
	 */
	public void refreshCurrentPage() {
		if (pager != null) {
		
			 com.landanex.headline.ui.strategy.InterestFragment hotFragment = (com.landanex.headline.ui.strategy.InterestFragment) fragments.get(0);
					hotFragment.refresh();
			
			MySelectFragment mySelectFragment = (MySelectFragment) fragments.get(1);
			if(mySelectFragment.needRefresh) {
				mySelectFragment.refreshIfNeeded();
			}
		}
	}

	/**
	 * Passed unchanged to page 1's setSecondaryMode in setupPager.
	 */
	MySelectFragment.SelectListener videoSource;

	private void setupPager() {
		// Cleared because onCreateView, and so setupPager, runs again each time the view is
		// re-created while this fragment instance and its list survive.
		fragments.clear();
		Bundle arg1 = new Bundle();
		arg1.putString("key", "kuaishoucai");
		arg1.putString("moduleName", "热门");
		com.landanex.headline.ui.strategy.InterestFragment hotFragment = new com.landanex.headline.ui.strategy.InterestFragment();
		hotFragment.setArguments(arg1);
		fragments.add(hotFragment);
		MySelectFragment mySelectFragment = new MySelectFragment();
		mySelectFragment.setSecondaryMode(videoSource);
		fragments.add(mySelectFragment);
		// The adapter receives the same list object, so later changes to fragments change the
		// pager's pages.
		InterestPagerAdapter adapter = new InterestPagerAdapter(childFragmentManager,
				fragments);
		pager.setAdapter(adapter);
		 pager.setOnPageChangeListener(pageChangeListener);
		com.landanex.headline.ui.strategy.InterestFragment fragment =(com.landanex.headline.ui.strategy.InterestFragment) fragments.get(0);
		fragment.setSecondaryMode(true);
		 pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				    // 滑动到两页之间时，让父布局不拦截触摸事件
				    int offset = v.getScrollX() % v.getWidth();
				    if((offset > 10) && (offset < v.getWidth() -10)){
				    	 pager.getParent().requestDisallowInterceptTouchEvent(true);
				    }
				    
				// Returning false leaves the event for the pager's own touch handling.
				return false;
			}
		});
		 // Starts on page 0 with the hot tab highlighted.
		 selectTab(0);
		 refreshCurrentPage();
	}

	/**
	 * Keeps the tab styling in step when the user swipes instead of tapping a tab.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			selectTab(position);
		}

		public void onPageScrolled(int i, float f, int offsetPixels) {

		}

		public void onPageScrollStateChanged(int i) {

		}

	};

	@Override
	public void onDestroyView() {
		// Unregisters the observer registered in bindViews, so each view lifetime leaves one
		// observer registered at most.
		new MemberViewDao(SKGHeadlineApplication.getInstance()).unregisterObserver(mContentObserver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * TextView.setTextSize(float) reads these as scaled pixels; the selected tab gets 17 and the
	 * other gets 15.
	 */
	final int smallTextSize = 15;
	final int largeTextSize = 17;

	private void selectTab(int position) {
		// Also called from onPageSelected, where the pager is already at this position.
		pager.setCurrentItem(position);
		switch (position) {
		case 0:
			orderTab.setTextColor(getResources().getColor(R.color.gray_6c));
			hotTab.setTextColor(getResources().getColor(R.color.red_f2));
			orderTab.setTextSize(smallTextSize);
			hotTab.setTextSize(largeTextSize);
			break;
		case 1:
			orderTab.setTextColor(getResources().getColor(R.color.red_f2));
			hotTab.setTextColor(getResources().getColor(R.color.gray_6c));
			orderTab.setTextSize(largeTextSize);
			hotTab.setTextSize(smallTextSize);
			// Page 1's refresh() runs only when needRefresh is false; when it is true,
			// refreshCurrentPage handles page 1 through refreshIfNeeded.
			if(!(((MySelectFragment) fragments.get(1)).needRefresh)) {
				((MySelectFragment) fragments.get(1)).refresh();
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reloadLayout:
			MobclickAgent.onEvent(getActivity(), "interest_net_outwork_click");
			Analytics.reportEvent(getActivity(), "interest_net_outwork_click");
			// Shows a loading dialog before refreshing both pages.
			showProgressDialog("正在拼命加载...");
			refreshCurrentPage();
			break;
		case R.id.hotLayout:
			selectTab(0);
			MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "interest_tab_click");
			Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
					"interest_tab_click");
			break;
		case R.id.orderLayout:
			selectTab(1);
			MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "subscrible_tab_click");
			Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
					"subscrible_tab_click");
			break;
		case R.id.manager:
			MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "interest_manager_click");
			Analytics.reportEvent(SKGHeadlineApplication.getInstance(),
					"interest_manager_click");
			Intent i = new Intent(getActivity(), RoleSelectActivity.class);
			// Type 1 and request code 200 are the values onActivityResult checks when the activity
			// returns.
			i.putExtra("type", 1);
			startActivityForResult(i, 200);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No result data means there is nothing to read, so it returns early.
		if (data == null)
			return;
		// Only request 200 from the manager button with result code 101 is handled.
		if (resultCode == 101
				&& requestCode == 200) {
			int type = data.getIntExtra("type", 0);
			switch (type) {
			case 1:// 添加选择的关键词来重新刷新

				// Passed to page 0 as is, including null when the extra is absent.
				String addKeys = data.getStringExtra("additionalKeys");
				com.landanex.headline.ui.strategy.InterestFragment hotFragment = (com.landanex.headline.ui.strategy.InterestFragment) fragments.get(0);
				hotFragment.requestByKeys(addKeys);
				break;
			}
		}
	}

}
