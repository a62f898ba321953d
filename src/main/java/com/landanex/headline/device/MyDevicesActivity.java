/*
 * Lists the user's devices and routes to Bluetooth pairing or control. onCreate builds the header,
 * then the sliding menu, then the recycler view that shows that menu as its header row. It then
 * fetches the device list over HTTP into the adapter and queues a one-off upload of the last use
 * record through the handler. The menu click opens the BLE control page, the Bluetooth search page
 * or a request to turn Bluetooth on, depending on the stored BLE_REQUIRED_KEY flag and the adapter
 * state. Results from the Wi-Fi control flow reload the list or close the screen.
 */
package com.landanex.headline.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.device.DeviceListAdapter;
import com.landanex.headline.bean.NursedInfo;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.NursedNotesDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.ble.BleControlWebActivity;
import com.landanex.headline.skgplus.ble.BluetoothSearchActivity;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.slidingmenu.SlidingMenu;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.plus.ble.BluetoothLeManager;
import com.landanex.plus.ble.RequireBleDevice;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备管理
 */
public class MyDevicesActivity extends BaseActivity {
	
	LinearLayout backLayout;	//返回
	TextView titleView;
	private SlidingMenu slidingMenu;
    private RecyclerView recyclerView;
    private DeviceListAdapter adapter;
    private boolean bleRequired ;
    private SKGHeadlineApplication app;
    private String tag = MyDevicesActivity.class.getSimpleName();
    private List<UserDeviceBean> devices;
    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so message 1
     * runs uploadUseHistory there.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					uploadUseHistory();
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicemanager);
		initViews();
		// The sliding menu must exist before initRecyclerView, which adds it as the list's header
		// view; swapping these two calls would pass a null header.
		initSlidingMenu();
		initRecyclerView() ;
		loadDeviceList();
		// Queued on handler instead of called directly, so uploadUseHistory runs only after
		// onCreate has returned.
		handler.obtainMessage(1).sendToTarget();
	}

	private void loadDeviceList() {
		showLoading("正在加载中......");

		BluetoothLeManager manager = BluetoothLeManager.getInstance(this);
		// With Bluetooth off, the stored BLE-required flag is cleared, so even after Bluetooth is
		// turned on the menu click opens the search page, not the control page, until the flag is
		// set again.
		if (!manager.isEnabled())
			PrefsHelper.getInstance()
					.put(RequireBleDevice.BLE_REQUIRED_KEY, false);


		VolleyService.newInstance("https://smart.vendor.example/api/v1/device/manage/list")
				.setDataParse(false)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						HashMap<String, String> map = new HashMap<String, String>();
						return map;
					}
				}).setResponse(new IResponse<Object>() {
			@Override
			public void onSuccess(String url, String result, Object data) {
				hideLoading();
				devices = new ArrayList<UserDeviceBean>();
				Gson gson = new Gson();
				// Parses the raw body as a JSON array of devices, replacing any earlier list, and
				// hands the result to the adapter.
				devices = gson.fromJson(result, new TypeToken<List<UserDeviceBean>>(){}.getType());
				adapter.setDevices(devices);
			}

			@Override
			public void onFailure(String url, int responseCode, String result) {
				// Failure only hides the loading indicator and leaves the status code and body to
				// VolleyHelper; the list keeps whatever it showed before.
				hideLoading();
				VolleyHelper.handleResponseCode(responseCode, result);
			}
		}).doGet();
	}

	private void initViews() {
		app = (SKGHeadlineApplication) getApplication();

		bleRequired = PrefsHelper.getInstance()
				.getBoolean(RequireBleDevice.BLE_REQUIRED_KEY, false);

		//初始化头部
		backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("设备管理");
        backLayout.setOnClickListener(this);
        
	}

    /**
     * 初始化RecyclerView
     * */
    private void initRecyclerView() {

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView_dev);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceListAdapter(this);
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        loadMoreAdapter.addHeaderView(slidingMenu);
        recyclerView.setAdapter(loadMoreAdapter);

    }

    private void initSlidingMenu(){
    	slidingMenu = new SlidingMenu(this,null);
    	slidingMenu.setOnClickListener1(new SlidingMenu.OnMenuItemClickListener() {
			@Override
			public void onItemClick() {

				// Three cases: flag set and Bluetooth on opens the control page; flag unset and
				// Bluetooth on opens the search page; Bluetooth off asks the user to enable it
				// with request code 100, whose result arrives in onActivityResult.
				if (PrefsHelper.getInstance().getBoolean(RequireBleDevice.BLE_REQUIRED_KEY, false)&&
						BluetoothLeManager.getInstance(MyDevicesActivity.this).isEnabled()){
					openBleControl();
				}else {
					if (BluetoothLeManager.getInstance(MyDevicesActivity.this).isEnabled()) {
						openBluetoothSearch();
					} else {
						BluetoothLeManager.getInstance(MyDevicesActivity.this).requestEnable(MyDevicesActivity.this, 100);
					}
				}
			}
		});
    }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.topBackButtonLayout:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the Bluetooth-enable request made from the menu; the manager judges the
		// result, and only when it reports Bluetooth on is the search page opened.
		if(requestCode  == 100){

			BluetoothLeManager manager = BluetoothLeManager.getInstance(MyDevicesActivity.this);
			manager.onActivityResult(100, requestCode, resultCode, new BluetoothLeManager.EnableResultListener() {
				@Override
				public void onEnableResult(boolean enabled) {
					if (enabled) {
						openBluetoothSearch();
					}
				}
			});


		}else if(requestCode == AppHelper.requestCodeWifiControl){
			if(resultCode == AppHelper.requestCodeBind){//绑定
				loadDeviceList();

			}else if(resultCode == AppHelper.requestCodeDetail){//设备详情
				loadDeviceList();

			}else if(resultCode == AppHelper.requestCodeNetwork){//配网
				loadDeviceList();

			}else if(resultCode == AppHelper.requestCodeReset){//恢复出厂设置
				loadDeviceList();

			}else if(resultCode == AppHelper.requestCodeUpdate){//固件升级

				finish();
			}
		}
	}

	/*
    开启蓝牙搜索界面
    * */
	private void openBluetoothSearch() {
		Intent intent = new Intent(this, BluetoothSearchActivity.class);
		startActivity(intent);

		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "myDevice_bleSearch");
		Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "myDevice_bleSearch");
	}

	/*
	开启BLE蓝牙控制界面
	* */
	private void openBleControl() {
		Intent intent = new Intent(this, BleControlWebActivity.class);
		intent.putExtra("url", "https://lifetest.vendor.example/smart-bra/index.html");
		// The control page gets the page address plus the application's stored BLE device object
		// as require_devices.
		intent.putExtra("require_devices", app.getBleDevice());
		startActivity(intent);

		// Each launch is counted twice, in the Umeng agent and in the app's Analytics, under one
		// event key.
		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "myDevice_control");
		Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "myDevice_control");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The LE scan is stopped after super has begun finishing the activity, so scanning does
		// not continue once this screen is left with the back key.
		BluetoothLeManager.getInstance(this).stopLeScan();
	}
    
	@Override
	protected void onRestart() {
		super.onRestart();
	}


	public void uploadUseHistory(){
		// onSuccess below writes today's date to the "date" preference; when that equals the last
		// use day the upload is skipped, and a failed upload leaves "date" unchanged so the next
		// creation tries again.
		String useDate = PrefsHelper.getInstance().getString(RequireBleDevice.LAST_USE_DATE_KEY, "1949-10-01");
		String date = PrefsHelper.getInstance().getString("date","");
		if(!date.equals(useDate)) {
			// Splits "yyyy-MM-dd" at the last dash, e.g. "2020-03-07" gives month "2020-03" and
			// day "07"; day 1 is the first entry of the per-day minute array of that month's record.
			int index = useDate.lastIndexOf("-");
			String month  = useDate.substring(0,index);
			String day = useDate.substring(index+1,useDate.length());
			// The month string is the lookup key for that month's record; with no record nothing
			// is sent.
			NursedInfo nursedInfo = new NursedNotesDao(this).findByYearMonth(month);
			if(nursedInfo!=null) {
				int [] data = nursedInfo.getMinute();

				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", PrefsHelper.getInstance(this).getString("sid"));
				params.put("productModel", "");
				params.put("useDate", useDate);
				// The day's entry of the record's getMinute array is sent as useSecond; for day 7
				// this is data[6].
				params.put("useSecond", "" + data[Integer.valueOf(day) - 1]);
				VolleyService.newInstance("https://api.news.example/api/v2/smart/bra/history.htm")
						.setRequest(new IRequest() {
							@Override
							public HashMap<String, String> getParams(String str) {
								return params;
							}
						})
						.setResponse(new IResponse<Object>() {
							@Override
							public void onSuccess(String url, String result, Object data) {
								long id = System.currentTimeMillis();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								String today = sdf.format(id);
								PrefsHelper.getInstance().putString("date",today);
							}

							@Override
							public void onFailure(String url, int responseCode, String result) {
							}
						})
						.doPost();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, including returns from the Bluetooth and Wi-Fi screens this
		// activity opens.
		slidingMenu.refresh(this);
		MobclickAgent.onPageStart("myDevice_enter");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myDevice_enter");
		MobclickAgent.onPause(this);

	}
}
