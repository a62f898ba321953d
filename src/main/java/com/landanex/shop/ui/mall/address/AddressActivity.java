/*
 * Lists the signed-in user's shipping addresses and hands a chosen address back to the caller in
 * an "addrView" extra. onCreate reads the confirm_selection flag and builds the views and an empty
 * adapter. loadAddresses then sends a GET, and its "addrViews" JSON array arrives in onSuccess,
 * which picks a default selection, toggles the empty-state layout and refreshes the adapter.
 * Adding an address opens MyAddressActivity with request code 3; on an OK result the list reloads
 * and its last entry is returned. Back and the top back button return the only address when
 * exactly one exists, and null otherwise.
 */
package com.landanex.shop.ui.mall.address;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.mall.address.AddressAdapter;
import com.landanex.shop.bean.mall.AddrView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.data.helper.DataHelper;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.network.volley.IDataCache;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AddressActivity extends BaseActivity implements View.OnClickListener,
		IDataCache, IRequest, IResponse<Object> {

	Button addAddressButton;
	LinearLayout addLayout;
	LinearLayout reloadLayout;
	ListView listView;
	int screenWidth;
	AddressAdapter adapter;
	DataHelper dataHelper;
	/**
	 * Id of the highlighted address. It comes from a non-empty "selectId" extra, or else onSuccess
	 * fills it from an address marked default.
	 */
	String selectedId = "";
	TextView addAddressView;
	private Button confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// The field is declared further down. When true, the OK button is wired, it is shown once
		// the list is non-empty, and the back key sets no result.
		confirmSelection = getIntent().getBooleanExtra("confirm_selection",
				false);

		initViews();
	}

	public void initViews() {
		addAddressView = (TextView) findViewById(R.id.add_address);

		TextView topTitle = (TextView) findViewById(R.id.title);
		topTitle.setText(getString(R.string.address));
		LinearLayout topBackButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		addLayout = (LinearLayout) findViewById(R.id.liner_add);
		addLayout.setOnClickListener(this);
		reloadLayout = (LinearLayout) findViewById(R.id.reloadLayout);
		reloadLayout.setOnClickListener(this);
		topBackButtonLayout.setVisibility(View.VISIBLE);
		topBackButtonLayout.setOnClickListener(this);
		TextView topRightText = (TextView) findViewById(R.id.topRightButton);

		confirmButton = (Button) findViewById(R.id.btn_ok);
		if (confirmSelection) {
			confirmButton.setOnClickListener(this);
		}

		this.addAddressButton = (Button) findViewById(R.id.btaddAddress);
		this.addAddressButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);

		dataHelper = new DataHelper(this);
		String intentSelectId = getIntent().getStringExtra("selectId");
		if (StringUtils.isNotEmpty(intentSelectId)) {
			selectedId = intentSelectId;
		}

		boolean is = getIntent().getBooleanExtra("fromAddressActivity", false);

		// The adapter starts empty and receives intentSelectId, which may be null, unlike
		// selectedId.
		adapter = new AddressAdapter(this, new ArrayList(), screenWidth,
				intentSelectId, is, confirmSelection);
		listView.setAdapter(adapter);
		loadAddresses();
	}

	/**
	 * 获取地址列表
	 */
	private void loadAddresses() {
		showProgressDialog(getString(R.string.loading), true);
		VolleyService
				.newInstance(ApiUrls.ADDRESS_LIST)
				.setJsonKey("addrViews")
				.setTypeToken(
						new AddressListToken(AddressActivity.this))
				.setRequest(this).setResponse(this).doGet();

	}

	/**
	 * Set for request code 3 so that the next successful list load finishes with the newest entry
	 * instead of only redisplaying.
	 */
	private boolean returnedFromAdd;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:

			// With zero or several addresses the result is still RESULT_OK but carries a null
			// "addrView", so callers must check the extra.
			if (adapter.getAddresses() != null
					&& adapter.getAddresses().size() == 1) {
				Intent intent = new Intent();
				intent.putExtra("addrView",
						(Serializable) adapter.getAddresses().get(0));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("addrView", (Serializable) null);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		case R.id.reloadLayout:
			loadAddresses();
			break;
		case R.id.liner_add:
		case R.id.btaddAddress:
			Intent addAddressIntent = new Intent(AddressActivity.this,
					MyAddressActivity.class);
			startActivityForResult(addAddressIntent, 3);
			break;
		case R.id.btn_ok:
			// With no selection a toast is shown and the screen stays open.
			AddrView addr = adapter.getSelected();
			if (addr == null) {
				ToastUtils.show("请添加或选择收货地址");
				break;
			}
			Intent intentt = new Intent();
			intentt.putExtra("addrView", addr);
			setResult(RESULT_OK, intentt);
			finish();
			break;
		}
	}

	/**
	 * onActivityResult 刷新界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results reload, so a cancelled add leaves the list as it was; code 4 reloads
		// without returning anything.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				// 新增地址返回后刷新列表，并回传新地址
				returnedFromAdd = true;
				loadAddresses();
			} else if (requestCode == 4) {
				// 刷新列表页面
				loadAddresses();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In confirm-selection mode the back key sets no result here and falls through to the
			// default handling.
			if (!confirmSelection) {
				if (adapter.getAddresses() != null
						&& adapter.getAddresses().size() == 1) {
					Intent intent = new Intent();
					intent.putExtra("addrView",
							(Serializable) adapter.getAddresses().get(0));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("addrView", (Serializable) null);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public String queryCacheData(String url) {
		// Returns no cached data, and onSaveCacheData stores nothing.
		return null;
	}

	@Override
	public void onSaveCacheData(String url, String jsonString) {
	}

	private boolean confirmSelection = false;

	@Override
	public void onSuccess(String requestUrl, String cacheKey, Object object) {
		hideProgressDialog();
		if (requestUrl.equals(ApiUrls.ADDRESS_LIST)) {
			// A set flag discards this response: the flag is cleared and a fresh request is sent,
			// and that second response is the one displayed.
			if (reloading) {
				reloading = !reloading;
				loadAddresses();
			} else {
				new AddressTypeToken(AddressActivity.this).getType();
				ArrayList<AddrView> list = null;
				if (StringUtils.isNotEmpty(object)) {
					// The cast matches the list token given to setTypeToken in loadAddresses.
					list = (ArrayList<AddrView>) object;
					if (confirmSelection && list.size() > 0) {
						confirmButton.setVisibility(View.VISIBLE);
					} else {
						confirmButton.setVisibility(View.GONE);
					}
					// The loop keeps the last address marked "Y". If the second and fourth are
					// both "Y", the fourth wins; if none is, selectedId stays empty.
					if (StringUtils.isEmpty(selectedId)) {
						for (AddrView address : list) {
							if (address.getIsDefault().equals("Y")) {
								selectedId = address.getId();
							}
						}
					}
					if (returnedFromAdd) {
						returnedFromAdd = false;
						Intent intent = new Intent();
						// The newest address is taken to be the last one in the list. finish()
						// does not return early, so the adapter refresh below still runs.
						intent.putExtra("addrView", list.get(list.size() - 1));
						setResult(RESULT_OK, intent);
						finish();
					}
				}

				// A null or empty list clears the adapter and shows the shoppingLayout empty
				// state.
				if (list == null || list.isEmpty()) {
					adapter.refresh(new ArrayList<AddrView>(), selectedId);
					findViewById(R.id.shoppingLayout).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.shoppingLayout).setVisibility(View.GONE);
					adapter.refresh(list, selectedId);
				}

			}
		} else if (requestUrl.equals(pendingTag)) {
			loadAddresses();
		}

	}

	@Override
	public void onFailure(String requestUrl, int errorNo, String strMsg) {
		// On failure the dialog is dismissed and the list keeps its previous contents; tapping
		// reloadLayout retries.
		hideProgressDialog();
	}

	@Override
	public HashMap<String, String> getParams(String key) {
		HashMap<String, String> param = null;
		// Only the address-list request gets parameters, namely the stored "sid"; any other key
		// gets null.
		if (key.equals(ApiUrls.ADDRESS_LIST)) {
			param = new HashMap<String, String>();
			param.put("sid", PrefsHelper.getInstance(this).getString("sid"));
		}
		return param;
	}

	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	/**
	 * Read in onSuccess; within this class it is only ever set back to false.
	 */
	public boolean reloading;

	public String pendingTag = "";
}
