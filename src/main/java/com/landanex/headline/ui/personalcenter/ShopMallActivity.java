/*
 * Hosts three tab fragments (home, mall, user centre) and routes incoming intents. Free-receive
 * and product-detail deep links open other activities, and a "selectIndex" extra switches tabs.
 * onCreate builds the fragments, handles the launch intent, starts push, logs into IM when a
 * session id is stored, and registers a connectivity receiver and a receiver that finishes the
 * activity. Tab changes go through selectTab, which also drives the floating quick-entry icons of
 * the bound float service. The receivers and the binding are released in onDestroy.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.landanex.headline.R;
import com.landanex.shop.bean.cart.ShoppingCart;
import com.landanex.headline.msg.PushMessage;
import com.landanex.headline.utils.NetworkChangeListener;
import com.landanex.shop.msg.Utils;
import com.landanex.shop.msg.im.CustomQuickEntryUtil;
import com.landanex.shop.msg.im.FloatContactActivity;
import com.landanex.shop.msg.im.IMLoginHelper;
import com.landanex.shop.msg.pm.PushMessageUtil;
import com.landanex.headline.network.ListenerRegistry;
import com.landanex.shop.service.FloatService;
import com.landanex.shop.ui.base.BaseFragmentActivity;
import com.landanex.shop.ui.homepage.HomeFragment;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.shop.ui.mall.MallFragment;
import com.landanex.shop.ui.usercentre.FreeBuyActivity;
import com.landanex.shop.ui.usercentre.UserCentreFragment;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ShopMallActivity extends BaseFragmentActivity implements View.OnClickListener, ServiceConnection {

	boolean ready;

	String lastUrl = "";

	/**
	 * Tab fragments keyed by index 0 to 2; the same index, as a string, is the fragment's
	 * transaction tag.
	 */
	Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

	/**
	 * Holds a "url" that onActivityResult consumes and clears when request 100 returns OK.
	 */
	private Bundle pendingExtras = new Bundle();

	BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Passes the network info carried by the connectivity broadcast to every registered
			// listener.
			notifyNetworkChanged(networkInfo);
		}
	};

	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Null messages and negative what values go to the base handler; every other message
			// is consumed with no action.
			if (msg == null) {
				super.handleMessage(msg);
				return;
			}
			int msgId = msg.what;
			if (msgId < 0) {
				super.handleMessage(msg);
				return;
			}
		}
	};

	int lastIndex = 0;
	public int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_mall);

		// 启动指向Activity
		PushMessage message = (PushMessage) getIntent().getSerializableExtra("message");
		// A push message in the launch intent is routed before the tabs are built.
		if (null != message) {
			PushMessageUtil.intentTo(message, this);
		}

		// Fragments exist before any tab switch, since selectTab reads them from the map.
		initFragments();
		setupViews();
		handleIntent(getIntent());

		initPush();
		
		String sid = PrefsHelper.getInstance(this).getString("sid");
		if(StringUtils.isNotEmpty(sid)){//登录了才需要注册用户
			IMLoginHelper helper = new IMLoginHelper(this, null);
			helper.excute();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		registerReceiver(connectivityReceiver, filter);
		CustomQuickEntryUtil.bindService(this, this);
		
		// Both receivers are unregistered in onDestroy; closeDialogReceiver is declared further
		// down, but field initializers run before onCreate, so it is already set.
		registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	private void notifyNetworkChanged(NetworkInfo activeNetwork) {
		// Re-reads the registry's list on each pass and casts every entry to
		// NetworkChangeListener.
		for (int i = 0; i < ListenerRegistry.getListeners().size(); i++) {
			NetworkChangeListener l = (NetworkChangeListener) ListenerRegistry.getListeners().get(i);
			l.onNetworkChanged(activeNetwork);
		}
	}

	private void initPush() {
		Utils.logStringCache = Utils.getLogText(getApplicationContext());

		// 以apikey的方式登录
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
		// 设置自定义的通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(R.layout.notification_view_1, R.id.notification_icon, R.id.notification_title, R.id.notification_text);

		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL); // 设置为可以自动清除




		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND); // 设置为铃声、震动

		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);



		cBuilder.setLayoutDrawable(R.id.notification_icon);

		// 推送高级设置，通知栏样式设置为下面的ID
		PushManager.setNotificationBuilder(this, 1, cBuilder);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		// The link is handled first, then the string extra is parsed; parseInt throws on a
		// non-numeric value, and the current tab is not reselected.
		if(null!=intent.getStringExtra("selectIndex")){
			int index = Integer.parseInt(intent.getStringExtra("selectIndex"));
			if(index==currentIndex)return;
			selectTab(index);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first returns to the home tab and exits only from there.
		if (currentIndex != 0) {
			selectTab(0);
		} else {
			super.onBackPressed();
		}
	};

	private void handleIntent(Intent intent) {
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				// Matched as a substring anywhere in the URI, free-receive first, so a URI
				// containing both is treated as free-receive.
				if (uri.toString().indexOf("/freeReceive") > -1) {
					handleFreeReceiveUri(uri);
				} else if (uri.toString().indexOf("/productDetail") > -1) {
					handleProductDetailUri(uri);
				}
			}
		}
	}

	private void handleFreeReceiveUri(Uri uri) {
		int qindex = uri.toString().indexOf("?");
		// Requires at least one character after the "?"; with no "?" qindex is -1, so the whole
		// URI is split as parameters.
		if (qindex < uri.toString().length() - 1) {
			String params = uri.toString().substring(qindex + 1);
			String[] ps = params.split("&");
			String url = null;
			for (int i = 0; i < ps.length; i++) {
				int index = ps[i].toString().indexOf("=");
				// parameters without "=" are skipped
				if (index > -1 && index < ps[i].length() - 1) {
					if ("url".equals(ps[i].substring(0, index))) {
						url = Uri.decode(ps[i].substring(index + 1));
						break;
					}
				}
			}
			// When no url was found it stays null, and openFreeBuy then does nothing.
			openFreeBuy(url);

		}
	}

	private void openFreeBuy(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, FreeBuyActivity.class);
			intent.putExtra("url", url.indexOf("?") > -1 ? url + "&from=app" : url + "?from=app");
			startActivity(intent);
		}
	}

	private void handleProductDetailUri(Uri uri) {
		String skuId = null;
		String saleId = null;
		// URI.create throws IllegalArgumentException on a string that is not a valid URI; a
		// repeated skuId keeps its last value.
		List<NameValuePair> ps = URLEncodedUtils.parse(URI.create(uri.toString()), "UTF-8");
		for (NameValuePair p : ps) {
			if ("skuId".equals(p.getName())) {
				skuId = p.getValue();
			} else if ("saleId".equals(p.getName())) {
				saleId = p.getValue();
			}
		}
		// Only skuId is passed on, and nothing opens without it.
		if (!TextUtils.isEmpty(skuId)) {
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("skuId", skuId);
			startActivity(intent);
		}
	}

	private void setupViews() {

	}

	void loadCart() {
		updateCartStatus(TokenHelper.getShoppingCart(this));
	}

	private void updateCartStatus(ShoppingCart cart) {
		// The status mark shows only while the stored cart holds at least one item; a null cart
		// hides it.
		if (cart != null && cart.getQty() > 0) {
			CustomQuickEntryUtil.showMessageStatus(this);
		} else {
			CustomQuickEntryUtil.hideMessageStatus(this);
		}
	}

	public void initFragments() {
		setupFragments();

	}

	private void setupFragments() {
		Fragment currentFragment = null;
		HomeFragment _currentFragment = new HomeFragment();
		currentFragment = _currentFragment;
		fragments.put(0, currentFragment);
		
		MallFragment _currentFragment_mall = new MallFragment();
		currentFragment = _currentFragment_mall;
		fragments.put(1, currentFragment);
		
		UserCentreFragment _currentFragment_p = new UserCentreFragment();
		currentFragment = _currentFragment_p;
		fragments.put(2, currentFragment);

		// After recreation the manager may still hold fragments tagged "0" to "2"; the same
		// transaction removes them so the new instances are not stacked over them.
		FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 3; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag(i + "");
			if (restored != null) {
				trans.remove(restored);
			}
		}
		// Only home is added here; the other tabs are added lazily by selectTab.
		trans.add(R.id.content_frame, fragments.get(0), "0").commit();
	}

	public void selectTab(int index) {
		// Quick entry and the cart refresh belong to the home tab; the leave-home broadcast goes
		// out for any other index, even one that is already showing.
		if(index==0){
			CustomQuickEntryUtil.showQuickEntry(this);
			loadCart();
		}else{
			CustomQuickEntryUtil.hideQuickEntry(this);
		}
		if(index!=0){
			sendBroadcast(new Intent(HomeFragment.ACTION_LEAVE_HOME));
		}
	
		// Reselecting an added current tab stops here; an index with no fragment also returns,
		// leaving currentIndex unchanged.
		if (currentIndex == index && fragments.get(currentIndex).isAdded()) {
			return;
		}

		Fragment currentFragment = fragments.get(index);
		if (currentFragment == null) {
			return;
		}

		currentIndex = index;
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

		// Other tabs are hidden rather than removed, so they keep their state; moving from 0 to 2
		// the first time hides home and adds user centre with tag "2".
		Iterator iterator = fragments.keySet().iterator();
		while (iterator.hasNext()) {
			int key = (Integer) iterator.next();
			if (index != key && fragments.get(key).isAdded()) {
				trans.hide(fragments.get(key));
			}
		}
		if (currentFragment.isAdded()) {
			trans.show(currentFragment);
		} else {
			trans.add(R.id.content_frame, currentFragment, index + "");
		}

		trans.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Quick entry reappears only on the home tab, but the cart is reloaded on every resume.
		if (currentIndex == 0) {
			CustomQuickEntryUtil.showQuickEntry(this);
		}
		loadCart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CustomQuickEntryUtil.hideQuickEntry(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(closeDialogReceiver);
		CustomQuickEntryUtil.unbindService(this, this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the free-buy page with the kept url, then clears it so it is used once.
		if (resultCode == RESULT_OK && requestCode == 100) {
			openFreeBuy(pendingExtras.getString("url"));
			pendingExtras.clear();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only when the bound service hands back a FloatService.LocalBinder, as an
		// in-process bind of that service does.
		FloatService.LocalBinder binder = (FloatService.LocalBinder) service;
		FloatService mService = binder.getService();

		mService.floatIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopMallActivity.this, FloatContactActivity.class);
				startActivity(intent);
			}
		});

		mService.cartIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The floating cart icon switches to the mall tab, index 1.
				selectTab(1);
			}
		});

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
	
	private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered for ACTION_CLOSE_SYSTEM_DIALOGS, so this activity finishes whenever
			// system dialogs are closed.
			finish();
		}
	};
}
