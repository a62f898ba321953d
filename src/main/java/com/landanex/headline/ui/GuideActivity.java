/*
 * Shows a full-screen guide where a new user picks forum channels from a grid before the main
 * screen opens. onCreate builds the views, shows a loading dialog and fetches the whole channel
 * list in one GET. The response is split locally into 16-item pages stored in forumPages, the same
 * map the ForumGridAdapter was built with. The refresh control steps the adapter through those
 * pages. The complete button or Back joins the adapter's selected keys into a comma-separated
 * string, sets a preference and hands off to MainActivity.
 */
package com.landanex.headline.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.adapter2.ForumGridAdapter;
import com.landanex.headline.bean.personalcenter.BbsForumListAPIResult;
import com.landanex.headline.bean.personalcenter.BbsForumView;
import com.landanex.headline.component.NoScrollGridView;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户引导页面
 *
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private LoadingDialog loadingDialog;
	// 刷新按钮
	LinearLayout refreshLayout;
	// 完成按钮
	ImageView completeImage;
	// 频道gridview
	NoScrollGridView gridView;
	// 底部的字
	TextView guideText;
	// gridview分页适配器
	ForumGridAdapter forumAdapter;
	// 游标
	int cursor = 0;
	// 服务返回的频道总集合
	List<BbsForumView> forumViews = new ArrayList<BbsForumView>();
	// 分页集合
	Map<Integer, List<BbsForumView>> forumPages = new HashMap<Integer, List<BbsForumView>>();
	// 当前页码
	int page = 1;
	// 总页数
	int pageCount;
	// 每页显示数量
	final int pageSize = 16;
	boolean operated = false;
	boolean loaded = false;
	boolean refreshed = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// 全屏、无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, because Android
		// rejects the request afterwards; that is why this call sits above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_guide_item5);

		// 初始化控件
		initViews();
		// 显示loading
		showLoading("正在加载...");
		// 拉取服务数据
		loadForums();

	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		// 获取控件
		completeImage = (ImageView) findViewById(R.id.image_complete);
		gridView = (NoScrollGridView) findViewById(R.id.guide_gridview);
		guideText = (TextView) findViewById(R.id.text_gd);
		refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
		// The adapter gets forumPages while it is still empty; it is filled when the channel list
		// arrives and then passed again through updateForums.
		forumAdapter = new ForumGridAdapter(GuideActivity.this, forumPages);
		gridView.setAdapter(forumAdapter);
		// 添加监听
		refreshLayout.setOnClickListener(this);
		completeImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_refresh:
			// 统计自由切换的次数
			MobclickAgent.onEvent(this, "freerss_change");
			Analytics.reportEvent(this, "freerss_change");
			// 展示下一组频道
			showNextGroup();
			// 如果总频道不足一页，则提示没有更多频道
			if (forumViews.size() <= pageSize) {
				// With 16 or fewer channels there is only one page, so showNextGroup keeps
				// selecting page 1, and this toast tells the user that nothing new appeared.
				Toast.makeText(this, "没有更多频道了咯", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.image_complete:
			// 打开主页面
			openMain();
			break;
		case R.id.guide_text:
			// 打开主页面
			openMain();
			break;
		default:
			break;
		}

	}

	/**
	 * 打开主页面
	 */
	protected void openMain() {
		// 统计选中了几个频道
		MobclickAgent.onEvent(this, "freerss_" + forumAdapter.getSelectedCount());
		// The event name carries the number of selected channels, for example freerss_3 when three
		// are picked.
		Analytics.reportEvent(this, "freerss_" + forumAdapter.getSelectedCount());
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		// 设置为第一次
		PrefsHelper.getInstance(GuideActivity.this).putString("frist", "Y");
		// 获取集合中的key
		String cateKey = "";
		// Appends each selected key followed by a comma, so keys a and b give a,b, and no
		// selection gives an empty string; MainActivity receives the result as the cateKey extra.
		for (int j = 0; j < forumAdapter.getSelectedForums().size(); j++) {
			cateKey += forumAdapter.getSelectedForums().get(j).getKey() + ",";
		}
		intent.putExtra("cateKey", cateKey);
		this.startActivity(intent);
		// Finishing removes the guide from the back stack, so Back on the main screen does not
		// return here.
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back leaves the guide the same way the complete button does; Menu is consumed, and other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openMain();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			result = true;
		} else { // 对于其他的按钮不做监听
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		Analytics.reportPageStart("GuideActivity");
		Analytics.reportPageEnter(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
		Analytics.reportPageEnd("GuideActivity");
		Analytics.reportPageOut(this);

	}

	/**
	 * 显示下一组,刷频道
	 * 
	 */
	private void showNextGroup() {
		if (!forumPages.isEmpty()) {
			// Maps the ever-growing page counter onto 1..pageCount. After loading, page is 2, so
			// with 4 pages the first tap selects 2 % 4 + 1 = 3. The isEmpty check keeps the modulo
			// from running while pageCount is still 0.
			int selectPage = (page % pageCount) + 1;
			page++;
			forumAdapter.setTabIndex(selectPage);
		}
	}

	/**
	 * 拉取频道列表
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void loadForums() {
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		// Asks for up to 999 channels at once; grouping them into pages of 16 happens locally in
		// handleResult.
		map.put("pageSize", "999");
		VolleyService service = VolleyService.newInstance("https://api.headline.example/ec/bbs/app/v1/bbsSubcribeCates/all.htm");
		service.setTypeClass(BbsForumListAPIResult.class).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String url) {
				return map;
			}
		}).setResponse(new IResponse() {
			@Override
			public void onSuccess(String tag, String url, Object obj) {
				handleResult(tag, url, (BbsForumListAPIResult) obj);
			}

			public void handleResult(String tag, String url, BbsForumListAPIResult result) {
				// Dismissed first, so the dialog closes even when the result is null and nothing
				// else changes.
				dismissLoading();
				if (result != null) {
					// 如果首次拉取的频道还不足一页，就隐藏下面的刷新按钮
					if (page == 1 && result.getBbsForumViews().size() < 17) {
						// Fewer than 17 channels fit in one 16-item page, which leaves nothing to
						// flip to, so the refresh control is hidden.
						refreshLayout.setVisibility(View.GONE);
					} else {
						refreshLayout.setVisibility(View.VISIBLE);
					}
					// 获得栏目集合
					forumViews = result.getBbsForumViews();
					// 计算页数
					pageCount = (forumViews.size() - 1) / pageSize + 1;
					// 分页
					for (int i = 1; i <= pageCount; i++) {
						// pageCount is a ceiling division: 40 channels give (40 - 1) / 16 + 1 = 3
						// pages, sliced as [0,16), [16,32) and [32,40). An empty list still yields
						// one empty page because -1 / 16 truncates to 0. Each subList is a view
						// over forumViews, so that list must not be resized afterwards.
						List<BbsForumView> forums = new ArrayList<BbsForumView>();
						forums = forumViews.subList((i - 1) * pageSize, i == pageCount ? forumViews.size() : i
								* pageSize);
						forumPages.put(i, forums);
					}
					// 适配器中更新频道集合
					forumAdapter.updateForums(forumPages, 1);
					// 页码+1
					page++;
				}
			}

			@Override
			public void onFailure(String tag, int errorNo, String strMsg) {
				// A failed request only closes the dialog; the grid stays empty.
				dismissLoading();
			}
		}).doGet();
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showLoading(String msg) {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(msg);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

}
