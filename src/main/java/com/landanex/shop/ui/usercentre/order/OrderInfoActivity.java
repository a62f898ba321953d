/*
 * Drives an order screen that either checks out a cart passed in as cartEntityView or shows an
 * existing order fetched by soNo, and then pays through Alipay, WeChat Pay or UnionPay. On the
 * cart path, setup fills the item list from the cart and starts parallel requests for stock,
 * shipping settings, addresses, coupons and pay-type ids, and several of their callbacks recompute
 * the shown totals from cartEntity, shippingFee, pointDiscount and the coupon discount. Pressing
 * pay runs a WeChat availability check and a stock check, then either creates the order on the
 * server and pays it or pays an order already created. The shared submitting flag blocks a second
 * submit and the back key while a payment is in flight, and failure callbacks clear it. Alipay
 * results arrive through a Handler, WeChat results through a broadcast receiver and UnionPay
 * results through onActivityResult and payManager's listeners, and success on any of them ends in
 * onPaySuccess.
 */
package com.landanex.shop.ui.usercentre.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.shop.adapter.order.OrderItemAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.bean.cart.CartItemView;
import com.landanex.shop.bean.cart.CreateOrder;
import com.landanex.shop.bean.goodsdetial.GoodsSummary;
import com.landanex.shop.bean.goodsdetial.PackageCartItemView;
import com.landanex.shop.bean.goodsdetial.PackageSoItemView;
import com.landanex.shop.bean.goodsdetial.SaleSkuView;
import com.landanex.shop.bean.mall.AddrView;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.bean.order.SoInvoiceView;
import com.landanex.shop.bean.order.SoItemView;
import com.landanex.shop.bean.order.SoPayView;
import com.landanex.shop.bean.status.SoEntityDetAPIResult;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.common.NoScrollListview;
import com.landanex.shop.ui.mall.address.AddressActivity;
import com.landanex.shop.ui.usercentre.OrderGoodsHolder;
import com.landanex.shop.ui.usercentre.SettlePaySuccessDialogActivity;
import com.landanex.shop.util.ConfigManager;
import com.landanex.shop.utils.MathUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.utils.pay.AlipayResult;
import com.landanex.shop.utils.pay.UnionPayHelper;
import com.landanex.shop.utils.pay.wechat.WeChatPay;
import com.landanex.shop.utils.wechat.WeChatHelper;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	String TAG = "OrderInfoActivity";
	/** 支付宝 */
	String ALIPAY_CODE = "";
	/** 微信 */
	String WECHAT_CODE = "";
	/** 银联 */
	String UNION_CODE = "";

	/**
	 * Pay-type id of the chosen method, compared with the three ids to pick a payment route, and
	 * sent as payTypeId when the order is created.
	 */
	String selectedPayCode = "";
	/**
	 * Set once in onCreate from whether a cart was passed; when false the coupon and points rows
	 * are hidden, when true WeChat becomes the default pay type.
	 */
	boolean fromCart;

	/**
	 * Server-created order; a statusCode of "200" marks it as already created, so startPayment
	 * pays it again instead of creating another. It is saved and restored across instance-state
	 * recreation.
	 */
	CreateOrder order = new CreateOrder();
	/**
	 * Shipping charge added by getPayableTotal2; a negative value makes startPayment refuse to
	 * create the order.
	 */
	double shippingFee = 0;
	/**
	 * Cart being checked out, or null when an existing order is shown; the amount helpers read its
	 * total, discount and cash deduction, so they belong to the cart path.
	 */
	CartEntityView cartEntity = new CartEntityView();
	ArrayList<String> payCodes = new ArrayList<String>();
	/**
	 * Sale and SKU ids of each cart item, published to OrderGoodsHolder; buildSoEntityFromCart
	 * appends to it, so it is cleared before a rebuild.
	 */
	ArrayList<GoodsSummary> goodsList = new ArrayList<GoodsSummary>();
	/** 支付方式 */
	private int payType = 0;
	/**
	 * Read only by isPayReady, which treats a created order as directly payable when this is
	 * false.
	 */
	boolean payAllowed = true;

	/**
	 * Set by checkStockAvailable and read by its confirm button: 1 and 3 remove the listed items,
	 * 2 goes on to payment.
	 */
	int stockAction = 0; // 0无，1全部移除，2部分移除，3移除部分商品
	/**
	 * Delivery address for the order; submitOrder refuses to run while it or its id is empty.
	 */
	AddrView selectedAddress;
	/**
	 * Coupons with status "unuse" collected by loadCoupons; it is the list shown in couponDialog,
	 * and its size is the usable-coupon count.
	 */
	List<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();
	/**
	 * Coupon picker built lazily by refreshCouponDialog; picking an entry stores its code in
	 * couponId and reprices the cart.
	 */
	RegionPickerDialog couponDialog;

	/**
	 * Receives Alipay result strings in msg.obj and passes them to handlePayResult on the thread
	 * that created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlePayResult(msg);
		}
	};

	boolean reBuying = false;

	RelativeLayout wechatLayout;
	RelativeLayout alipayLayout;
	RelativeLayout unionPayLayout;

	NoScrollListview orderList;
	OrderItemAdapter orderAdapter;

	RelativeLayout addressLayout;

	// views
	TextView nameText;
	TextView phoneText;
	TextView addressText;

	TextView goodsPriceText;
	TextView orderMoneyText;
	TextView settleMoneyText;
	TextView transportationText;
	TextView orderNumText;
	TextView orderStatusText;
	TextView pointText;
	TextView couponText;
	TextView couponUsableText;
	TextView receiptText;
	TextView contentText;
	TextView billTitleText;
	Button payButton;
	LinearLayout menuLayout;
	ScrollView scrollView;
	LinearLayout billTitleLayout;
	LinearLayout receiverLayout;
	TextView receiverText;
	CheckBox pointCheckBox;
	CheckBox couponCheckBox;
	LinearLayout couponCheckBoxLayout;

	TextView cashText;

	RelativeLayout cashCouponLayout;

	PayResultReceiver payReceiver;

	/**
	 * Money taken off by points, worked out by updatePointsUsed and subtracted only while
	 * pointCheckBox is checked.
	 */
	double pointDiscount = 0;
	String receiveType;
	/**
	 * Points to spend; updatePointsUsed cuts it down to what point_pay_percent allows.
	 */
	int pointsToUse;
	/**
	 * Detail of an existing order; when set, queryOrderBySoNo, rebuy and onPaySuccess read the
	 * order from it rather than from order.
	 */
	SoEntityDetAPIResult detailResult;
	/**
	 * True while an order is being created or paid; it blocks startPayment, rebuy and the back
	 * key, and failure callbacks and onResume reset it.
	 */
	boolean submitting;
	/**
	 * Amount an existing order paid by points or cash coupon, found in showOrderDetail and
	 * subtracted in showOrderStatus.
	 */
	double pointPayAmount = 0;
	/**
	 * Code of the chosen coupon, set to empty when the coupon is cleared, and sent with the order
	 * as an empty string when null.
	 */
	String couponId;
	/**
	 * Invoice title, content type and type, filled from ReceiptActivity results or an existing
	 * order; refreshReceiptInfo shows them only when all three are set.
	 */
	String billTitle;
	String invoiceForType;
	String invoiceType;

	LinearLayout receiptLayout;

	/**
	 * Response of the Alipay order request, stored by payWithOrder and createOrderFromView.
	 */
	String lastPayInfo = "";

	/**
	 * WeChat payment payload from the WEIXIN_PAY request; payCreatedOrder reuses it instead of
	 * asking again.
	 */
	String payUrl = "";

	/**
	 * Number of an existing order from the intent; when present, loadPayTypes fetches its detail
	 * once the pay-type ids are known.
	 */
	String soNo;
	String detailUrl;

	// 支付相关
	UnionPayHelper payManager;

	/**
	 * Setup order matters: fromCart must be set before initViews, which uses it to hide menus and
	 * build the adapter, and the views must exist before initCartOrder fills them. restoreOrder
	 * runs last, putting back an order created before recreation so paying does not create a
	 * second one.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		Intent intent = getIntent();
		cartEntity = (CartEntityView) intent.getSerializableExtra("cartEntityView");
		soNo = intent.getStringExtra("soNo");
		if (StringUtils.isEmpty(soNo) && cartEntity == null) {
			// 订单创建失败
			Toast.makeText(this, getString(R.string.orderCreateError), Toast.LENGTH_SHORT).show();
			finish();
		}
		fromCart = cartEntity != null;
		initViews();
		initCartOrder();
		registerPayReceiver();
		initPayManager();
		restoreOrder(savedInstanceState);
	}

	/**
	 * Success from UnionPayHelper goes to this activity's onPaySuccess; failure only clears
	 * submitting so the user can press pay again.
	 */
	private void initPayManager() {
		payManager = new UnionPayHelper(this);
		payManager.setOnPaySuccessListener(new UnionPayHelper.OnPaySuccessListener() {

			@Override
			public void onPaySuccess() {
				OrderInfoActivity.this.onPaySuccess();
			}
		});
		payManager.setOnPayFailListener(new UnionPayHelper.OnPayFailListener() {

			@Override
			public void onPayFail() {
				submitting = false;
			}
		});
	}

	/**
	 * Reloads the delivery type from preferences each time the screen comes back, and clears
	 * submitting for WeChat payments, whose outcome arrives separately by broadcast, so pay and
	 * back work again after returning.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshReceiveType();
		if (submitting && selectedPayCode.equals(WECHAT_CODE)) {
			submitting = false;
		}
	}

	/**
	 * Maps a stored receType of all, work or holiday to its label; an empty preference sets
	 * receiveType to all without touching the label, and any other value is kept in receiveType
	 * with no label change.
	 */
	final void refreshReceiveType() {
		// 配送方式
		if (StringUtils.isEmpty(PrefsHelper.getInstance(this).getString("receType"))) {
			receiveType = "all";
		} else {
			receiveType = PrefsHelper.getInstance(this).getString("receType");
			if (receiveType.equals("all")) {

				receiverText.setText(getResources().getString(R.string.delver_all));
			} else if (receiveType.equals("work")) {

				receiverText.setText(getResources().getString(R.string.delver_work));
			} else if (receiveType.equals("holiday")) {

				receiverText.setText(getResources().getString(R.string.delver_holiday));
			}
		}
	}

	/**
	 * Binds views and listeners and sets the starting display of zero deductions and no coupons.
	 * It stores all as the delivery type when none is saved, lets the delivery row react only for
	 * a cart with an id, and hides the coupon and points rows for order detail or for a cart
	 * holding any rush item. orderAdapter must be built before initPayButtons, which fills it from
	 * the cart.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		initTitle();
		titleHelper.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (StringUtils.isEmpty(PrefsHelper.getInstance(this).getString("receType"))) {
			receiveType = "all";
			PrefsHelper.getInstance(this).putString("receType", receiveType);
		}
		receiverText = (TextView) findViewById(R.id.text_receiver);
		receiverLayout = (LinearLayout) findViewById(R.id.ll_receiver);
		if (cartEntity != null && !StringUtils.isEmpty(cartEntity.getId())) {
			receiverLayout.setOnClickListener(this);
		}
		titleHelper.setRightVisibility(4);
		titleHelper.setTitle(getString(R.string.orderDetial));
		orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		orderStatusText = (TextView) findViewById(R.id.tv_order_statu);
		settleMoneyText = (TextView) findViewById(R.id.me_lable_settle_order_money);
		orderList = (NoScrollListview) findViewById(R.id.lv_order_list);
		billTitleText = (TextView) findViewById(R.id.et_bill_title);
		contentText = (TextView) findViewById(R.id.content);
		billTitleLayout = (LinearLayout) findViewById(R.id.lay_bill_title);
		receiptLayout = (LinearLayout) findViewById(R.id.receiptLayout);
		receiptText = (TextView) findViewById(R.id.receipt);
		payButton = (Button) findViewById(R.id.btn_pay_order);
		transportationText = (TextView) findViewById(R.id.transportation);
		couponText = (TextView) findViewById(R.id.coupon);
		cashText = (TextView) findViewById(R.id.cash);
		cashCouponLayout = (RelativeLayout) findViewById(R.id.cashCouponLayout);
		cashCouponLayout.setVisibility(View.GONE);
		goodsPriceText = (TextView) findViewById(R.id.goodSettlementPrice);
		((TextView)findViewById(R.id.deductPoints)).setText("－" + getString(R.string.price, "0"));
		couponText.setText("－" + getString(R.string.price, "0"));
		addressText = (TextView) findViewById(R.id.address);
		nameText = (TextView) findViewById(R.id.name);
		phoneText = (TextView) findViewById(R.id.phone);
		addressLayout = (RelativeLayout) findViewById(R.id.addressTitle);
		pointText = (TextView) findViewById(R.id.pointUsable);
		pointText.setText(getString(R.string.pointTotal, "0", "0"));
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		couponUsableText = (TextView) findViewById(R.id.couponUsable);
		couponUsableText.setText(getString(R.string.haveCouponNum, "0"));
		// 3个支付方式
		alipayLayout = (RelativeLayout) findViewById(R.id.iv_settle_ico_alipay);
		wechatLayout = (RelativeLayout) findViewById(R.id.iv_settle_ico_wechat);
		unionPayLayout = (RelativeLayout) findViewById(R.id.iv_settle_ico_pay_union);
		
		billTitleLayout.setVisibility(View.GONE);
		pointCheckBox = (CheckBox) findViewById(R.id.checkBox);
		pointCheckBox.setChecked(false);
		couponCheckBox = (CheckBox) findViewById(R.id.couponCheckBox);
		couponCheckBox.setChecked(false);
		couponCheckBoxLayout = (LinearLayout) findViewById(R.id.couponCheckBoxLayout);
		couponCheckBoxLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		findViewById(R.id.couponLayout).setOnClickListener(this);
		if (!fromCart) {
			findViewById(R.id.couponLayout).setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
		}
		// Starts empty; buildSoEntityFromCart or showOrderDetail later gives it the items.
		orderAdapter = new OrderItemAdapter(this, new ArrayList<SoItemView>(), null, fromCart);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		scrollView.setOnTouchListener(this);
		initPayButtons();
		orderList.setAdapter(orderAdapter);
		if (cartEntity != null) {
			ArrayList<CartItemView> cartItemViews = cartEntity.getCartItemViews();
			if (cartItemViews != null) {
				for (CartItemView cartItemView : cartItemViews) {
					if ("rush".equals(cartItemView.getSaveType())) {
						//限时抢购隐藏积分抵现和优惠券
						menuLayout.setVisibility(View.GONE);
						findViewById(R.id.couponLayout).setVisibility(View.GONE);
						break;
					}
				}
			}
		}
	}

	/**
	 * Fetches all addresses and selects the first as the delivery address, or clears the address
	 * when the list is empty or the request gives nothing. It also refreshes the coupon dialog
	 * with the current coupon list.
	 */
	private void loadAddressList() {
		VolleyService.newInstance(ApiUrls.ADDRESS_LIST).setJsonKey("addrViews").setTypeToken(new TypeToken<List<AddrView>>() {
		}).setResponse(new VolleyService.ResponseCallback<List<AddrView>>() {

			@Override
			public void onCallback(List<AddrView> response) {
				if (response != null && !response.isEmpty()) {
					showAddress(response.get(0));
				} else {
					showAddress(null);
				}
				refreshCouponDialog();
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", "all");
				setParams(params);
			}
		}).doGet();
	}

	/**
	 * Asks for the first page of up to 20 available coupons and keeps only those with status
	 * unuse. The list is cleared first so a reload replaces old entries, then the count label and
	 * the dialog are updated.
	 */
	private void loadCoupons() {
		VolleyService.newInstance(ApiUrls.COUPON_LIST).setJsonKey("couponEntityViews").setTypeToken(new TypeToken<List<HashMap<String, String>>>() {
		}).setResponse(new VolleyService.ResponseCallback<List<HashMap<String, String>>>() {

			@Override
			public void onCallback(List<HashMap<String, String>> response) {
				addressList.clear();
				if (response != null) {
					for (HashMap<String, String> coupon : response) {
						if ("unuse".equals(coupon.get("status"))) {
							addressList.add(coupon);
						}
					}
				}
				couponUsableText.setText(getString(R.string.haveCouponNum, addressList.size() + ""));
				refreshCouponDialog();
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", PrefsHelper.getInstance(OrderInfoActivity.this).getString("sid"));
				params.put("page", "1");
				params.put("pageSize", "20");
				params.put("isAvailable", "true");
				setParams(params);
			}
		}).doGet();
	}

	/**
	 * Posts a coupon code and stores the discount it gives on this cart in cartEntity; a response
	 * without discountAmount leaves the old discount. An empty code clears the coupon, since the
	 * checkbox ends checked only for a non-empty code. Totals and the discount label are then
	 * redrawn from the new amount.
	 */
	private void loadPayInfo(final String couponId2) {
		showProgressDialog(getString(R.string.loading));
		VolleyService.newInstance(ApiUrls.COUPON_PRICE).setTypeToken(new TypeToken<HashMap<String, Object>>() {
		}).setResponse(new VolleyService.ResponseCallback<HashMap<String, Object>>() {

			@Override
			public void onCallback(HashMap<String, Object> response) {
				if (response != null && response.get("discountAmount") != null) {
					cartEntity.setDiscountAmount(new BigDecimal(String.valueOf(response.get("discountAmount"))));
				}
				couponCheckBox.setChecked(StringUtils.isNotEmpty(couponId2));
				updateAmountViews();
				couponText.setText("- " + getString(R.string.price, MathUtils.round(getDiscountTotal(), 2, 4) + ""));
				hideProgressDialog();
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("couponId", couponId2);
				setParams(params);
			}
		}).doPost();
	}

	final void updateShippingFee() {
		if (cartEntity.isFreeShip()) {
			shippingFee = 0;
		} else if (ConfigManager.getInstance().isLoaded()) {
			double shipping_line = ConfigManager.getInstance().getDouble("need_shipping_line");
			double shipping_amount = ConfigManager.getInstance().getDouble("shipping_amount");
			if ((getGoodsTotal() - getDiscountTotal()) < shipping_line) {
				shippingFee = shipping_amount;
			} else {
				shippingFee = 0;
			}
		}
		transportationText.setText(getString(R.string.price, shippingFee + ""));
	}

	/**
	 * Two independent GETs: one adds the server's pay codes to payCodes, the other triggers a
	 * recomputation of shipping and totals when it answers, whatever its body holds.
	 */
	private void loadCartSettings() {
		VolleyService.newInstance(ApiUrls.CART_PAY_CODES).setTypeToken(new TypeToken<ArrayList<String>>() {
		}).setResponse(new VolleyService.ResponseCallback<ArrayList<String>>() {

			@Override
			public void onCallback(ArrayList<String> response) {
				if (response != null) {
					payCodes.addAll(response);
				}
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				setParams(null);
			}
		}).doGet();
		VolleyService.newInstance(ApiUrls.CART_SETTINGS).setTypeToken(new TypeToken<HashMap<String, Object>>() {
		}).setResponse(new VolleyService.ResponseCallback<HashMap<String, Object>>() {

			@Override
			public void onCallback(HashMap<String, Object> response) {
				// 更新运费
				updateShippingFee();
				updateAmountViews();
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				setParams(null);
			}
		}).doGet();
	}

	/**
	 * Builds the dialog on first call and afterwards only swaps in the current list, so the
	 * selection listener is set once. Both loadAddressList and loadCoupons call it, so whichever
	 * answers first creates it.
	 */
	final void refreshCouponDialog() {
		if (couponDialog == null) {
			couponDialog = new RegionPickerDialog(OrderInfoActivity.this, new RegionPickerDialog.OnSelectListener() {

				@Override
				public void onSelect(HashMap<String, String> params) {
					couponId = params.get("code");
					loadPayInfo(params.get("code"));
				}
			}, addressList);
		} else {
			couponDialog.setItems(addressList);
		}
	}

	// 获取支付方式的id
	private void loadPayTypes() {
		// Maps each pay type whose code is Alipay, WeChatPay or UnionPay to its id and ignores
		// other codes. The order detail is requested only after this, so updatePayTypeSelection
		// can compare the order's pay type with known ids.
		showProgressDialog(getString(R.string.loading), true);
		VolleyService.newInstance(ApiUrls.PAY_TYPES).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				setParams(null);
			}
		}).setJsonKey("payTypeViews").setTypeToken(new TypeToken<List<HashMap<String, String>>>() {
		}).setResponse(new VolleyService.ResponseCallback<List<HashMap<String, String>>>() {

			@Override
			public void onCallback(List<HashMap<String, String>> response) {
				hideProgressDialog();
				if (response != null) {
					for (HashMap<String, String> payTypeView : response) {
						if ("Alipay".equals(payTypeView.get("code"))) {
							ALIPAY_CODE = payTypeView.get("id");
						} else if ("WeChatPay".equals(payTypeView.get("code"))) {
							WECHAT_CODE = payTypeView.get("id");
						} else if ("UnionPay".equals(payTypeView.get("code"))) {
							UNION_CODE = payTypeView.get("id");
						}
					}
				}
				if (fromCart) {
					// 购物车下单默认选中微信支付
					selectedPayCode = WECHAT_CODE;
				}
				if (!StringUtils.isEmpty(soNo)) {
					loadOrderDetail();
				}
			}
		}).doGet();
	}

	/* 请求订单详情 */
	final void loadOrderDetail() {
		// The detail is kept in detailResult before it is shown, because later payment and success
		// handling read the order from there; a null response leaves the screen as it is.
		detailUrl = ApiUrls.ORDER_DETAIL.replace("{soNo}", soNo);
		VolleyService.newInstance(detailUrl).setTypeClass(SoEntityDetAPIResult.class).setResponse(new VolleyService.ResponseCallback<SoEntityDetAPIResult>() {

			@Override
			public void onCallback(SoEntityDetAPIResult response) {
				if (response != null) {
					detailResult = response;
					showOrderDetail(response);
				}
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				setParams(null);
			}
		}).doGet();
	}

	/**
	 * Points may cover at most point_pay_percent of goods minus discount, each point worth
	 * point_exchange_percent. Example: percent 0.5, rate 0.01, goods 100, discount 20 give a cap
	 * of 40, or 4000 points; asking for 3000 gives a discount of 30, asking for 5000 is cut to
	 * 4000 points and 40. With no points the points row is hidden; with missing config nothing
	 * changes.
	 */
	final void updatePointsUsed() {
		double m;
		double d;
		if (ConfigManager.getInstance().isLoaded()) {
			// 1积分的钱数
			m = ConfigManager.getInstance().getDouble("point_exchange_percent");
			// 支付金额百分比可用积分
			d = ConfigManager.getInstance().getDouble("point_pay_percent");
		} else {
			d = 0;
			m = 0;
		}
		if (d != 0 && m != 0) {
			if (pointsToUse > 0) {
				double amount = d * (getGoodsTotal() - getDiscountTotal());
				double points = amount / m;
				if (pointsToUse <= points) {
					// 优惠金额
					pointDiscount = (pointsToUse * m);
				} else {
					pointsToUse = (int) points;
					pointDiscount = amount;
				}
				// 更新页面积分价格
				pointText.setText(getString(R.string.pointTotal, pointsToUse + "", MathUtils.round(pointDiscount, 2, 4) + ""));
				// Toggling only redraws totals; getPayableTotal2 reads the box to decide whether
				// pointDiscount counts.
				pointCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						updateAmountViews();
					}
				});
			} else {
				pointDiscount = 0;
				menuLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the server order from cart, address, delivery type, pay type, coupon and invoice
	 * fields, sending null optional fields as empty strings. Only a response with statusCode "200"
	 * is kept in order and paid at once; anything else shows an error and clears submitting.
	 */
	private void submitOrder() {

		if (selectedAddress == null || StringUtils.isEmpty(selectedAddress.getId())) {

			Toast.makeText(OrderInfoActivity.this, "请先选择收货地址", Toast.LENGTH_SHORT).show();

			submitting = false;
			return;
		}
		// Set before the request goes out so a second tap is ignored while it runs.
		submitting = true;
		VolleyService.newInstance(ApiUrls.CREATE_ORDER).setTypeToken(new TypeToken<CreateOrder>() {
		}).setResponse(new VolleyService.ResponseCallback<CreateOrder>() {

			@Override
			public void onCallback(CreateOrder response) {
				if (response != null && String.valueOf(200).equals(response.getStatusCode())) {
					order = response;
					payOrder();
				} else {
					Toast.makeText(OrderInfoActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
					submitting = false;
				}
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cartId", cartEntity.getId());
				params.put("addrId", selectedAddress.getId());
				params.put("receType", receiveType);
				params.put("payTypeId", selectedPayCode);
				params.put("couponId", couponId == null ? "" : couponId);
				params.put("invoiceTitle", billTitle == null ? "" : billTitle);
				params.put("invoiceForType", invoiceForType == null ? "" : invoiceForType);
				params.put("invoiceType", invoiceType == null ? "" : invoiceType);
				setParams(params);
			}
		}).doPost();
	}

	/**
	 * A paid_off order needs no payment and goes straight to the success screen; otherwise the
	 * selected pay type picks Alipay, WeChat or UnionPay, and a selected id matching none of them
	 * does nothing.
	 */
	final void payOrder() {
		if (order.getPayStatus().equals("paid_off")) {
			// 0元订单支付成功
			Map<String, String> map = new HashMap<String, String>();
			map.put("createTime", order.getCreateTime());
			map.put("soNo", order.getSoNo());
			// The analytics value is the total minus the cart discount cast to int, so 12.99 is
			// recorded as 12.
			double total = order.getTotal();
			if (cartEntity != null && cartEntity.getDiscountAmount() != null) {
				total = MathUtils.round(total - cartEntity.getDiscountAmount().doubleValue(), 2, 4);
			}
			MobclickAgent.onEventValue(this, "order", map, (int) total);
			Intent intent = new Intent(OrderInfoActivity.this, SettlePaySuccessDialogActivity.class);
			intent.putExtra("orderMoney", total + "");
			intent.putExtra("soNo", order.getSoNo());
			startActivity(intent);
			finish();
		} else if (selectedPayCode.equals(ALIPAY_CODE)) {
			payWithOrder(order);
		} else if (selectedPayCode.equals(WECHAT_CODE)) {
			payCreatedOrder(order);
		} else if (selectedPayCode.equals(UNION_CODE)) {
			payManager.pay(order.getSoId(), order.getSoNo(), getCouponPayAmount(), order.getPayTypeId());
		}
	}

	/**
	 * On the cart path draws the first totals, then starts stock, settings, address and coupon
	 * requests, whose answers may come in any order; a cart without items closes the screen. Pay
	 * types load on both paths. removeCartItems calls this again after deleting items.
	 */
	final void initCartOrder() {
		if (cartEntity != null) {
			findViewById(R.id.orderStatusLayout).setVisibility(View.GONE);
			if (cartEntity.getCartItemViews() == null) {
				Toast.makeText(OrderInfoActivity.this, "订单不正确", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			updateAmountViews();

			loadStockInfo();

			loadCartSettings();
			loadAddressList();
			loadCoupons();
			couponText.setText("- " + getString(R.string.price, MathUtils.round(cartEntity.getDiscountAmount().doubleValue(), 2, 4) + ""));
		}
		loadPayTypes();
	}

	/**
	 * Cart total rounded with MathUtils.round; this and the other amount helpers dereference
	 * cartEntity, so they apply to the cart path.
	 */
	final double getGoodsTotal() {
		return MathUtils.round(cartEntity.getTotal(), 2, 4);
	}

	final double getDiscountTotal() {
		return cartEntity.getDiscountAmount().doubleValue();
	}

	/**
	 * Goods minus coupon discount, minus points when checked, plus shipping, minus cash deduction.
	 * Example: goods 100, discount 20, points 30 checked, shipping 0, cash 5 gives 45; with points
	 * unchecked it gives 75.
	 */
	final double getPayableTotal2() {
		if (pointCheckBox.isChecked()) {
			return MathUtils.round(getGoodsTotal() - getDiscountTotal() - pointDiscount + shippingFee - cartEntity.getCashDeduct().doubleValue(), 2, 4);
		} else {
			return MathUtils.round(getGoodsTotal() - getDiscountTotal() + shippingFee - cartEntity.getCashDeduct().doubleValue(), 2, 4);
		}
	}

	/**
	 * Amount handed to UnionPay. With a cash coupon checked the goods total is returned as is,
	 * without discount, points or shipping; in every other case it is getPayableTotal2, and a
	 * checked non-cash coupon also records an analytics event on each call.
	 */
	final double getCouponPayAmount() {
		if (couponCheckBox.isChecked()) {
			if (StringUtils.isNotEmpty(cartEntity.getCouponType()) && cartEntity.getCouponType().equals("cash")) {
				// 现金券
				return getGoodsTotal();
			} else {
				MobclickAgent.onEvent(OrderInfoActivity.this, "Order_DedutionCoupon");
				return getPayableTotal2();
			}
		} else {
			return getPayableTotal2();
		}
	}

	/**
	 * Recomputes shippingFee as updateShippingFee does, except that missing config counts as a
	 * zero line and fee, so shipping drops to zero; then redraws goods, settle and order amounts.
	 * Shipping is set first because the payable total includes it.
	 */
	private void updateAmountViews() {
		if (cartEntity.isFreeShip()) {
			shippingFee = 0;
		} else {
			double line;
			double fee;
			if (ConfigManager.getInstance().isLoaded()) {
				// 满多少可以包邮
				line = ConfigManager.getInstance().getDouble("need_shipping_line");
				// 运费
				fee = ConfigManager.getInstance().getDouble("shipping_amount");
			} else {
				fee = 0;
				line = 0;
			}
			if ((getGoodsTotal() - getDiscountTotal()) < line) {
				shippingFee = fee;
			} else {
				shippingFee = 0;
			}
		}
		transportationText.setText(getString(R.string.price, shippingFee + ""));

		goodsPriceText.setText(getString(R.string.price, MathUtils.round(getGoodsTotal(), 2, 4) + ""));
		settleMoneyText.setText(getString(R.string.price, MathUtils.round(getPayableTotal2(), 2, 4) + ""));
		orderMoneyText.setText(getString(R.string.price, MathUtils.round(getPayableTotal2(), 2, 4) + ""));
	}

	/**
	 * Asks for the status of every cart SKU and copies each returned status onto the SaleSkuView
	 * with the same id; checkStockAvailable later reads those statuses. A null response leaves
	 * them unchanged.
	 */
	private void loadStockInfo() {
		VolleyService.newInstance(ApiUrls.STOCK_QUERY).setTypeToken(new TypeToken<List<SaleSkuView>>() {
		}).setResponse(new VolleyService.ResponseCallback<List<SaleSkuView>>() {

			@Override
			public void onCallback(List<SaleSkuView> response) {
				if (response == null) {
					return;
				}
				// 更新商品库存状态
				for (CartItemView cartItemView : cartEntity.getCartItemViews()) {
					if (cartItemView.getSaleSkuViews() == null) {
						continue;
					}
					for (SaleSkuView saleSkuView : cartItemView.getSaleSkuViews()) {
						for (SaleSkuView stockView : response) {
							if (saleSkuView.getId().equals(stockView.getId())) {
								saleSkuView.setStatus(stockView.getStatus());
							}
						}
					}
				}
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				// Each id gets a leading comma and the first comma is dropped afterwards, so ids a
				// and b become "a,b"; an empty cart sends an empty string.
				String skuIds = "";
				for (CartItemView cartItemView : cartEntity.getCartItemViews()) {
					skuIds = skuIds + "," + cartItemView.getProdSkuId();
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("skuIds", StringUtils.isNotEmpty(skuIds) ? skuIds.substring(1) : skuIds);
				setParams(params);
			}
		}).doGet();
	}

	/**
	 * Rebuys an order: the server returns a new order entity, paid through the Alipay request when
	 * Alipay is selected and through WeChat otherwise. A null argument only shows a toast; a null
	 * response clears submitting and shows a dialog that closes the screen.
	 */
	public void sendSoEntity(final SoEntityView soEntityView) {
		if (soEntityView == null) {
			Toast.makeText(OrderInfoActivity.this, "获取商品失败", Toast.LENGTH_SHORT).show();
		} else {
			submitting = true;
			VolleyService.newInstance(ApiUrls.REBUY_ORDER).setTypeToken(new TypeToken<SoEntityView>() {
			}).setResponse(new VolleyService.ResponseCallback<SoEntityView>() {

				@Override
				public void onCallback(SoEntityView response) {
					if (response == null) {
						submitting = false;
						showMessageDialog(getString(R.string.orderCreateError));
					} else if (selectedPayCode.equals(ALIPAY_CODE)) {
						confirmCreateOrder(response);
					} else {
						payEntity(response);
					}
				}
			}).setRequest(new VolleyService.RequestCallback() {

				@Override
				public void onCallback() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("soNo", soEntityView.getSoNo());
					setParams(params);
				}
			}).doPost();
		}
	}

	/**
	 * For a cart, fills the item list, shows the settle bar, hides rebuy and highlights WeChat to
	 * match the default; the pay, address and invoice rows react to taps only on this path.
	 */
	@SuppressLint("NewApi")
	private void initPayButtons() {
		if (cartEntity != null) {
			buildSoEntityFromCart();
			findViewById(R.id.rl_settle_accounts).setVisibility(View.VISIBLE);
			findViewById(R.id.reBuyLayout).setVisibility(View.GONE);
			alipayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
			wechatLayout.setBackgroundResource(R.drawable.pay_bg_select);
			unionPayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);

			alipayLayout.setOnClickListener(this);
			wechatLayout.setOnClickListener(this);
			unionPayLayout.setOnClickListener(this);
			addressLayout.setOnClickListener(this);
			receiptLayout.setOnClickListener(this);
		}
	}

	/**
	 * Turns each cart item into a SoItemView for the adapter, attaching the SaleSkuView whose id
	 * matches the item's SKU and copying package sub-items. It also appends one GoodsSummary per
	 * item to goodsList and publishes it, so a caller that rebuilds must clear goodsList first.
	 */
	public void buildSoEntityFromCart() {
		if (cartEntity.getCartItemViews() == null) {
			return;
		}
		SoEntityView soEntityView = new SoEntityView();
		List<SoItemView> soItemViews = new ArrayList<SoItemView>();
		for (CartItemView cartItemView : cartEntity.getCartItemViews()) {
			SoItemView soItemView = new SoItemView();
			soItemView.setAmount(cartItemView.getAmount());
			soItemView.setCount(cartItemView.getQty());
			// 销售价格
			soItemView.setSalesPrice(cartItemView.getAmount());
			if (cartItemView.getSaleSkuViews() != null) {
				for (SaleSkuView saleSkuView : cartItemView.getSaleSkuViews()) {
					if (cartItemView.getProdSkuId().equals(saleSkuView.getId())) {
						soItemView.setSaleSkuView(saleSkuView);
					}
				}
			}
			soItemView.setMainCloudPath(cartItemView.getMainCloudPath());
			soItemView.setId(cartItemView.getId());
			soItemViews.add(soItemView);
			soItemView.setMainId(cartItemView.getMainId());
			soItemView.setName(cartItemView.getName());
			// 套装商品需设置子项packageSoItemView
			List<PackageSoItemView> packageSoItemViews = new ArrayList<PackageSoItemView>();
			List<PackageCartItemView> packageSaleSkuViews = cartItemView.getPackageSaleSkuViews();
			if (packageSaleSkuViews != null) {
				for (PackageCartItemView cartSku : packageSaleSkuViews) {
					PackageSoItemView soSku = new PackageSoItemView();
					soSku.setCount(cartSku.getQty());
					soSku.setSalesPrice(cartSku.getSalePrice());
					soSku.setMainCloudPath(cartSku.getMainCloudPath());
					soSku.setProdSkuName(cartSku.getName());
					packageSoItemViews.add(soSku);
				}
			}
			soItemView.setPackageItemsSoitemItemViews(packageSoItemViews);
			GoodsSummary goodsSummary = new GoodsSummary();
			goodsSummary.setSaleId(cartItemView.getProdId());
			goodsSummary.setId(cartItemView.getProdSkuId());
			goodsList.add(goodsSummary);
		}
		soEntityView.setSoItemView(soItemViews);
		orderAdapter.setSoEntityView(soEntityView);
		OrderGoodsHolder.getInstance().setGoodsSummaries(goodsList);
	}

	/**
	 * Single-button dialog that touch outside, cancel and the back key cannot dismiss; its button
	 * closes the screen.
	 */
	private void showMessageDialog(String message) {
		ConfirmDialog reBuyDialog = new ConfirmDialog(this, 1, message, "", null, new ConfirmDialog.OnDialogClickListener() {

			@Override
			public void onClick() {
				OrderInfoActivity.this.finish();
			}
		});
		reBuyDialog.setCanceledOnTouchOutside(false);
		reBuyDialog.setCancelable(false);
		reBuyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true; // 消费不再往下传递
				}
				return false;
			}
		});
		reBuyDialog.setSingleButtonText(getString(R.string.sure));
		reBuyDialog.show();
	}

	/**
	 * Status "9000" leads to onPaySuccess, "8000" only shows a toast, and any other status shows a
	 * failure dialog whose button just dismisses it.
	 */
	private void handlePayResult(Message msg) {
		AlipayResult payResult = new AlipayResult((String) msg.obj);
		payResult.parse();
		String resultStatus = payResult.getResultStatus();
		if (TextUtils.equals(resultStatus, "9000")) {

			onPaySuccess();
		} else {
			// “8000”代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(OrderInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				// 其他值判断为支付失败
				ConfirmDialog reBuyDialog = new ConfirmDialog(OrderInfoActivity.this, 1, "支付失败", "", null, new ConfirmDialog.OnDialogClickListener() {

					@Override
					public void onClick() {
					}
				});
				reBuyDialog.setCanceledOnTouchOutside(false);
				reBuyDialog.setCanceledOnTouchOutside(false);
				reBuyDialog.setCancelable(false);
				reBuyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							return true; // 消费不再往下传递
						}
						return false;
					}
				});
				reBuyDialog.setSingleButtonText(getString(R.string.sure));
				reBuyDialog.show();
			}
		}
	}

	/**
	 * Sets selectedAddress and shows its four address parts joined with no separator; null clears
	 * the fields, and submitOrder then refuses until an address is picked. The view scrolls back
	 * to the top.
	 */
	private void showAddress(AddrView addressViews) {
		addressText.setText("");
		scrollView.scrollTo(0, 0);
		selectedAddress = addressViews;
		if (addressViews != null) {
			addressText.setText(addressViews.getPrName() + addressViews.getCiName() + addressViews.getArName() + addressViews.getAddr());
			nameText.setText(addressViews.getPerson());
			phoneText.setText(addressViews.getMobile());
		} else {
			addressText.setText("");
			nameText.setText("");
			phoneText.setText("");
		}
	}

	/**
	 * Starts WeChat Pay for a created order, reusing payUrl once fetched; otherwise it requests
	 * the payload by order number and pays when it arrives, and an empty payload clears
	 * submitting. The toast appears as soon as the request is sent.
	 */
	protected void payCreatedOrder(final CreateOrder order) {
		submitting = true;
		if (StringUtils.isNotEmpty(payUrl) && order != null) {
			new WeChatPay().pay(this, payUrl);
		} else {
			VolleyService.newInstance(ApiUrls.WEIXIN_PAY).setTypeToken(new TypeToken<String>() {
			}).setResponse(new VolleyService.ResponseCallback<String>() {

				@Override
				public void onCallback(String response) {
					if (StringUtils.isNotEmpty(response)) {
						payUrl = response;
						new WeChatPay().pay(OrderInfoActivity.this, payUrl);
					} else {
						submitting = false;
					}
				}
			}).setRequest(new VolleyService.RequestCallback() {

				@Override
				public void onCallback() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("soNo", order != null ? order.getSoNo() : "");
					setParams(params);
				}
			}).doGet();
			Toast.makeText(OrderInfoActivity.this, "订单生成成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same WeChat flow for an existing order entity, always fetching a fresh payload and
	 * overwriting payUrl.
	 */
	protected void payExistingOrder(final SoEntityView soEntityView) {
		submitting = true;
		VolleyService.newInstance(ApiUrls.WEIXIN_PAY).setTypeToken(new TypeToken<String>() {
		}).setResponse(new VolleyService.ResponseCallback<String>() {

			@Override
			public void onCallback(String response) {
				if (StringUtils.isNotEmpty(response)) {
					payUrl = response;
					new WeChatPay().pay(OrderInfoActivity.this, payUrl);
				} else {
					submitting = false;
				}
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("soNo", soEntityView != null ? soEntityView.getSoNo() : "");
				setParams(params);
			}
		}).doGet();
	}

	/**
	 * Fills the screen from an existing order: address, invoice, points or cash-coupon payment,
	 * status and items, then highlights its pay type. pointPayAmount must be set here before
	 * showOrderStatus, which subtracts it.
	 */
	private void showOrderDetail(SoEntityDetAPIResult detailResult) {
		if (!StringUtils.isEmpty(detailResult.getSoNo())) {
			orderNumText.setText(detailResult.getSoNo());
		}
		addressText.setText(detailResult.getSoEntityView().getSoAddrView().toAddress());
		nameText.setText(detailResult.getSoEntityView().getSoAddrView().getPerson());
		phoneText.setText(detailResult.getSoEntityView().getSoAddrView().getMobile());
		SoInvoiceView soInvoiceView = detailResult.getSoEntityView().getSoInvoiceView();
		billTitle = soInvoiceView.getTitle();
		invoiceForType = soInvoiceView.getForType();
		invoiceType = soInvoiceView.getType();
		refreshReceiptInfo();
		// Only the first PointPay or CashCouponPay entry counts; both write the same label and
		// field.
		for (SoPayView soPay : detailResult.getSoEntityView().getSoPayViewList()) {
			if (soPay.getPayTypeCode().equals("PointPay")) {
				pointPayAmount = MathUtils.round(soPay.getMoney(), 2, 4);
				((TextView)findViewById(R.id.deductPoints)).setText("－" + getString(R.string.price, pointPayAmount + ""));
				break;
			} else if(soPay.getPayTypeCode().equals("CashCouponPay")){
				pointPayAmount = MathUtils.round(soPay.getMoney(), 2, 4);
				((TextView)findViewById(R.id.deductPoints)).setText("－" + getString(R.string.price, pointPayAmount + ""));
				break;
			}
		}
		showOrderStatus(detailResult);
		orderAdapter.setSoEntityView(detailResult.getSoEntityView());
		updatePayTypeSelection(detailResult.getPayTypeId());
	}

	/**
	 * Highlights the method matching the order's pay type id and copies the id into
	 * selectedPayCode, so a later pay press uses the same method; an id matching no known method
	 * is still copied, with the highlight left alone.
	 */
	private void updatePayTypeSelection(String payTypeId) {
		if (!StringUtils.isEmpty(payTypeId)) {
			if (payTypeId.equals(ALIPAY_CODE)) {
				alipayLayout.setBackgroundResource(R.drawable.pay_bg_select);
				wechatLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
				unionPayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
				alipayLayout.setVisibility(View.VISIBLE);
			} else if (payTypeId.equals(WECHAT_CODE)) {
				wechatLayout.setVisibility(View.VISIBLE);
				unionPayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
				alipayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
				wechatLayout.setBackgroundResource(R.drawable.pay_bg_select);
			} else if (payTypeId.equals(UNION_CODE)) {
				unionPayLayout.setVisibility(View.VISIBLE);
				wechatLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
				alipayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
				unionPayLayout.setBackgroundResource(R.drawable.pay_bg_select);
			} 
			selectedPayCode = payTypeId;
		}
	}

	/**
	 * Draws shipping, subtotal, money and status for an existing order. Without a cart id, orders
	 * not awaiting payment or cancelled hide the pay button and show total minus discount minus
	 * pointPayAmount, e.g. 100 - 10 - 5 = 85, while payable ones show payableTotal. The status
	 * checks are separate ifs: only awaiting_pay shows the settle bar, and a cancelled non-package
	 * order offers rebuy.
	 */
	private void showOrderStatus(SoEntityDetAPIResult detailResult) {
		String soStatus = detailResult.getSoEntityView().getSoStatus();
		transportationText.setText(getString(R.string.price, MathUtils.round(detailResult.getSoEntityView().getShippingAmount().doubleValue(), 2, 4) + ""));
		goodsPriceText.setText(getString(R.string.price, MathUtils.round(detailResult.getSoEntityView().getSubTotal().doubleValue(), 2, 4) + ""));

		if (cartEntity != null && !StringUtils.isEmpty(cartEntity.getId())) {
			findViewById(R.id.orderStatusLayout).setVisibility(View.GONE);
		} else {
			payButton.setVisibility(View.VISIBLE);
			findViewById(R.id.orderStatusLayout).setVisibility(View.VISIBLE);

			if (!soStatus.equals("awaiting_pay") && !soStatus.equals("cancel")) {
				payButton.setVisibility(View.GONE);
				orderMoneyText.setText(getString(R.string.price, MathUtils.round(detailResult.getSoEntityView().getTotal().doubleValue(), 2, 4) + ""));
				settleMoneyText.setText(getString(
						R.string.price,
						MathUtils.round(detailResult.getSoEntityView().getTotal().doubleValue()
								- detailResult.getSoEntityView().getDiscountAmount().doubleValue() - pointPayAmount, 2, 4) + ""));

			} else {
				orderMoneyText.setText(getString(R.string.price, MathUtils.round(detailResult.getSoEntityView().getPayableTotal().doubleValue(), 2, 4) + ""));
				settleMoneyText.setText(getString(R.string.price, MathUtils.round(detailResult.getSoEntityView().getPayableTotal().doubleValue(), 2, 4) + ""));
				payButton.setVisibility(View.VISIBLE);
			}
			couponText.setText("- " + getString(R.string.price, MathUtils.round(detailResult.getSoEntityView().getDiscountAmount().doubleValue(), 2, 4) + ""));

		}
		if (soStatus.equals("awaiting_pay")) {
			orderStatusText.setText("等待支付中");
			findViewById(R.id.rl_settle_accounts).setVisibility(View.VISIBLE);
		}
		if (soStatus.equals("paid_up")) {
			orderStatusText.setText("付款成功,正等待处理");
			findViewById(R.id.rl_settle_accounts).setVisibility(View.GONE);
		}
		if (soStatus.equals("cancel")) {
			orderStatusText.setText("订单已取消");
			findViewById(R.id.rl_settle_accounts).setVisibility(View.GONE);
			if ("package".equals(detailResult.getSoEntityView().getSeType())) {
				findViewById(R.id.reBuyLayout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.reBuyLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.reBuy).setOnClickListener(this);
			}
		}
		if (soStatus.equals("processing")) {
			orderStatusText.setText("订单处理中");
			findViewById(R.id.rl_settle_accounts).setVisibility(View.GONE);
		}
		if (soStatus.equals("done")) {
			orderStatusText.setText("已收货");
			findViewById(R.id.rl_settle_accounts).setVisibility(View.GONE); // 隐藏付款项
			// Replaces the settled amount with payedTotal, written as a bare number without the
			// price format.
			settleMoneyText.setText(MathUtils.round(detailResult.getSoEntityView().getPayedTotal().doubleValue(), 2, 4) + "");
		}
		if (soStatus.equals("completed")) {
			orderStatusText.setText("订单完成");
		}
		if (soStatus.equals("refund")) {
			orderStatusText.setText("已退款");
			findViewById(R.id.rl_settle_accounts).setVisibility(View.GONE);
		}
		if (soStatus.equals("awaiting_refund")) {
			orderStatusText.setText("申请退款");
			findViewById(R.id.rl_settle_accounts).setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the order number to the Alipay order endpoint and keeps the response in lastPayInfo;
	 * the toast and submitting are set right after sending, before any answer.
	 */
	private void createOrderFromView(final SoEntityView soEntityView) {
		VolleyService.newInstance(ApiUrls.ALIPAY_ORDER).setTypeToken(new TypeToken<String>() {
		}).setResponse(new VolleyService.ResponseCallback<String>() {

			@Override
			public void onCallback(String response) {
				lastPayInfo = response;
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("soNo", soEntityView.getSoNo());
				setParams(params);
			}
		}).doPost();
		Toast.makeText(OrderInfoActivity.this, "订单生成成功", Toast.LENGTH_SHORT).show();
		submitting = true;
	}

	/* 是否可以直接支付 */
	private boolean isPayReady() {
		// True only for a created order with a number, UnionPay selected (payType 2) and
		// payAllowed false; startPayment then pays without further checks.
		return !TextUtils.isEmpty(order.getSoNo()) && payType == 2 && !payAllowed;
	}

	/**
	 * Used for existing orders: sends the order number, then pays detailResult's order through
	 * Alipay or WeChat by the current selection, whatever the response holds; other selections do
	 * nothing.
	 */
	private void queryOrderBySoNo(final String soNo2) {
		VolleyService.newInstance(ApiUrls.ORDER_QUERY).setResponse(new VolleyService.ResponseCallback<String>() {

			@Override
			public void onCallback(String response) {
				if (selectedPayCode.equals(ALIPAY_CODE)) {
					confirmCreateOrder(detailResult.getSoEntityView());
				} else if (selectedPayCode.equals(WECHAT_CODE)) {
					payEntity(detailResult.getSoEntityView());
				}
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("soNo", soNo2);
				setParams(params);
			}
		}).doGet();
	}

	/**
	 * Address and invoice pickers return through onActivityResult with request codes 1 and 2,
	 * delivery pattern with 10. Each pay row stores its id in selectedPayCode and its number in
	 * payType: 0 Alipay, 1 WeChat, 2 UnionPay.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addressTitle:
			MobclickAgent.onEvent(OrderInfoActivity.this, "Order_Receiveaddress");
			Intent addIntent = new Intent(OrderInfoActivity.this, AddressActivity.class);
			if (selectedAddress != null) {
				addIntent.putExtra("selectId", selectedAddress.getId());
			}
			addIntent.putExtra("fromAddressActivity", true);
			startActivityForResult(addIntent, 1);
			break;
		case R.id.ll_receiver:
			MobclickAgent.onEvent(OrderInfoActivity.this, "Order_Dispatching");
			Intent receiver_intent = new Intent(OrderInfoActivity.this, DeliverPatternActivity.class);
			startActivityForResult(receiver_intent, 10);
			break;
		case R.id.iv_settle_ico_pay_union:
			MobclickAgent.onEvent(OrderInfoActivity.this, "Order_YinlianPay");
			selectedPayCode = UNION_CODE;
			alipayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
			unionPayLayout.setBackgroundResource(R.drawable.pay_bg_select);
			wechatLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
			payType = 2;
			break;
		case R.id.iv_settle_ico_alipay:
			MobclickAgent.onEvent(OrderInfoActivity.this, "Order_ZhifubaoPay");
			alipayLayout.setBackgroundResource(R.drawable.pay_bg_select);
			wechatLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
			unionPayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
			selectedPayCode = ALIPAY_CODE;
			payType = 0;
			break;
		case R.id.iv_settle_ico_wechat:
			MobclickAgent.onEvent(OrderInfoActivity.this, "Order_WeixinPay");
			selectedPayCode = WECHAT_CODE;
			alipayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
			wechatLayout.setBackgroundResource(R.drawable.pay_bg_select);
			unionPayLayout.setBackgroundResource(R.drawable.pay_bg_unselect);
			payType = 1;
			break;
		case R.id.receiptLayout:
			MobclickAgent.onEvent(OrderInfoActivity.this, "Order_Invoices");
			Intent intent = new Intent(OrderInfoActivity.this, ReceiptActivity.class);
			intent.putExtra("title", billTitle);
			intent.putExtra("type", invoiceType);
			intent.putExtra("forType", invoiceForType);
			startActivityForResult(intent, 2);
			break;
		case R.id.couponCheckBoxLayout:

			// Unchecking posts an empty coupon code to restore the price; checking first clears
			// the points box, then opens the picker, whose choice checks the box once repricing
			// answers.
			if (couponCheckBox.isChecked()) {
				// 取消选中优惠券
				couponId = "";
				loadPayInfo("");
				couponCheckBox.setChecked(false);
			} else {
				pointCheckBox.setChecked(false);
				if (couponDialog != null) {
					couponDialog.show();
				}
			}
			break;
		case R.id.btn_pay_order:// 点击支付按钮
			MobclickAgent.onEvent(OrderInfoActivity.this, "Order_Gopay");
			// 选择微信支付时，判断是否支持微信支付
			if (StringUtils.isNotEmpty(selectedPayCode) && StringUtils.isNotEmpty(WECHAT_CODE) && selectedPayCode.equals(WECHAT_CODE)) {
				WeChatHelper.getInstance(getApplicationContext()).bind(OrderInfoActivity.this);
				boolean isPaySupported = WeChatHelper.getInstance(OrderInfoActivity.this).isPaySupported();
				if (!isPaySupported) {
					WeChatHelper.getInstance(OrderInfoActivity.this).showInstallTip(this);
					break;
				}
			}
			// checkStockAvailable returns false while its dialog is showing; the dialog then
			// continues payment or removes items itself.
			if (checkStockAvailable()) {
				startPayment();
			}
			break;
		case R.id.reBuy:
			// Rebuy runs only when no payment is in flight and reads the order from detailResult.
			if (submitting == false) {
				reBuying = true;
				sendSoEntity(detailResult.getSoEntityView());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pays directly when isPayReady holds; otherwise does nothing while submitting. For a cart it
	 * rejects a negative shipping fee, asks to install the UnionPay plugin when UnionPay is chosen
	 * and missing, pays an already created order whose statusCode is "200", or else creates one.
	 * Without a cart it goes through queryOrderBySoNo.
	 */
	public void startPayment() {
		if (isPayReady()) {
			payManager.pay(order.getSoId(), order.getSoNo(), getCouponPayAmount(), order.getPayTypeId());
		} else {
			if (submitting == false) {
				if (cartEntity != null) {
					if (shippingFee < 0) {
						Toast.makeText(OrderInfoActivity.this, "运费错误，无法生成订单！", Toast.LENGTH_SHORT).show();
						submitting = false;
					} else if (payType == 2 && !payManager.isPluginInstalled()) {
						// 需要检测是否安装银联支付控件
						payManager.installPlugin();
					} else if (String.valueOf(200).equals(order.getStatusCode())) {
						payOrder();
					} else {
						submitOrder();
					}
				} else {
					// 查询订单
					queryOrderBySoNo(detailResult.getSoNo());
				}
			}
		}
	}

	/**
	 * Collects each cart item whose own SKU has an empty, not_on_sell or sold_out status, once per
	 * item, and splits out those that are gifts with a main id. Example: three bad items with one
	 * gift give action 3, removing the other two; no gifts give action 1, removing all three; only
	 * gifts give action 2, and confirming calls startPayment, which does not check stock again.
	 * Returns true when nothing is wrong or there is no cart.
	 */
	public boolean checkStockAvailable() {
		// 校验库存
		if (cartEntity != null) {
			boolean availible = true;
			final ArrayList<CartItemView> stockErrorCartItems = new ArrayList<CartItemView>();
			for (CartItemView cartItemView : cartEntity.getCartItemViews()) {
				if (cartItemView.getSaleSkuViews() != null) {
					for (SaleSkuView skuView : cartItemView.getSaleSkuViews()) {
						if (skuView.getId().equals(cartItemView.getProdSkuId())) {
							if (StringUtils.isEmpty(skuView.getStatus()) || skuView.getStatus().equals("not_on_sell") || skuView.getStatus().equals("sold_out")) {
								if (!stockErrorCartItems.contains(cartItemView)) {
									stockErrorCartItems.add(cartItemView);
								}
								availible = false;
							}
						}
					}
				}
			}
			if (availible == false) {
				String message = "部分商品库存不足，是否继续购买?";
				ArrayList<CartItemView> sameMainItems = new ArrayList<CartItemView>();
				for (CartItemView cartItemView : stockErrorCartItems) {
					if (StringUtils.isNotEmpty(cartItemView.getMainId()) && cartItemView.getSaveType().equals("gift") && !sameMainItems.contains(cartItemView)) {
						sameMainItems.add(cartItemView);
					}
				}
				stockAction = 2;
				if (stockErrorCartItems.size() > sameMainItems.size() && sameMainItems.size() > 0) {
					// 赠品以外的商品库存不足，只移除这些商品
					message = "部分商品库存不足，是否需要移除?";
					stockErrorCartItems.removeAll(sameMainItems);
					stockAction = 3;
				} else if (sameMainItems.size() == 0) {
					message = "部分商品库存不足，是否需要移除?";
					stockAction = 1;
				}

				ConfirmDialog confirmDialog = new ConfirmDialog(this, 2, "", message, new ConfirmDialog.OnDialogClickListener() {

					@Override
					public void onClick() {
						if (stockAction == 1 || stockAction == 3) {
							removeCartItems(stockErrorCartItems);
						} else {
							startPayment();
						}
					}
				}, null);
				if (stockAction == 1 || stockAction == 3) {
					confirmDialog.setButtonTexts(getString(R.string.cancle), getString(R.string.move));
				} else {
					confirmDialog.setButtonTexts("否", "是");
				}
				confirmDialog.show();
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Deletes the given items from the cart and takes the returned cart as the new cartEntity. The
	 * item list is rebuilt and initCartOrder reruns all loads for it; goodsList is cleared first
	 * because rebuilding appends.
	 */
	private void removeCartItems(ArrayList<CartItemView> stockErrorCartItems2) {
		String url = ApiUrls.CART_ITEMS.replace("{id}", cartEntity.getId());
		final String sid = PrefsHelper.getInstance(OrderInfoActivity.this).getString("sid", new String[]{""});
		String ids = "";
		for (CartItemView cartItemView : stockErrorCartItems2) {
			ids = ids + "," + cartItemView.getId();
		}
		String newIDs = "";

		final String trimmedNewIds = StringUtils.isNotEmpty(newIDs) ? newIDs.substring(1, newIDs.length()) : "";
		// Drops the leading comma added in the loop, so ",a,b" becomes "a,b".
		final String trimmedIds = StringUtils.isNotEmpty(ids) ? ids.substring(1, ids.length()) : ids;
		// 删除购物车中的项目
		VolleyService.newInstance(url).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ids", trimmedIds); // 删除的ids
				params.put("newIds", trimmedNewIds);
				params.put("sid", sid);
				setParams(params);
			}
		}).setTypeClass(CartBean.class).setResponse(new VolleyService.ResponseCallback<CartBean>() {

			@Override
			public void onCallback(CartBean response) {
				if (response != null) {
					cartEntity = response.getCartEntityView();
					goodsList.clear();
					buildSoEntityFromCart();
					initCartOrder();
				} else {
					Toast.makeText(OrderInfoActivity.this, R.string.cart_delete_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}).doDelete();
	}

	private void confirmCreateOrder(SoEntityView deepCopy) {
		createOrderFromView(deepCopy);
	}

	final void payEntity(SoEntityView deepCopy) {
		payExistingOrder(deepCopy);
	}

	/**
	 * Handles only results equal to RESULT_OK (-1). Request 1 takes the picked address, reloading
	 * the list when none came back; request 2 takes the invoice fields and redraws the invoice
	 * row; every other request code goes to payManager.handleResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == -1) {
			if (requestCode == 1) {
				// 收货地址
				if (data != null) {
					selectedAddress = (AddrView) data.getSerializableExtra("addrView");
					if (selectedAddress != null) {
						showAddress(selectedAddress);
					} else {
						loadAddressList();
					}
				}
			} else if (requestCode == 2) {
				// 发票信息
				if (data != null) {
					billTitle = data.getStringExtra("title");
					invoiceForType = data.getStringExtra("type_label");
					invoiceType = data.getStringExtra("content_label");
					refreshReceiptInfo();
				} 
			} else {
				// 银联支付结果
				payManager.handleResult(data);
			}
		}
	}

	/**
	 * Alipay path for a created order, matching createOrderFromView but reading the number from
	 * CreateOrder.
	 */
	@SuppressLint("NewApi")
	private void payWithOrder(final CreateOrder order) {
		VolleyService.newInstance(ApiUrls.ALIPAY_ORDER).setTypeToken(new TypeToken<String>() {
		}).setResponse(new VolleyService.ResponseCallback<String>() {

			@Override
			public void onCallback(String response) {
				lastPayInfo = response;
			}
		}).setRequest(new VolleyService.RequestCallback() {

			@Override
			public void onCallback() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("soNo", order.getSoNo());
				setParams(params);
			}
		}).doPost();
		Toast.makeText(OrderInfoActivity.this, "订单生成成功", Toast.LENGTH_SHORT).show();
		submitting = true;
	}

	/**
	 * Empty string until a created order has a number.
	 */
	public String getCurrentSoNo() {
		return order != null && StringUtils.isNotEmpty(order.getSoNo()) ? order.getSoNo() : "";
	}

	/**
	 * All three invoice fields must be non-empty for the details row to show; otherwise the
	 * no-receipt label is used.
	 */
	private void refreshReceiptInfo() {
		// 更新发票信息
		if (StringUtils.isNotEmpty(billTitle) && StringUtils.isNotEmpty(invoiceForType) && StringUtils.isNotEmpty(invoiceType)) {
			billTitleLayout.setVisibility(View.VISIBLE);
			contentText.setText("发票内容：" + invoiceForType + "       " + "发票类型:" + invoiceType);
			billTitleText.setText("发票抬头：" + billTitle);
			receiptText.setText(getString(R.string.pageReceipt));
		} else {
			billTitleLayout.setVisibility(View.GONE);
			receiptText.setText(getString(R.string.noReceipt));
		}
	}

	/**
	 * Returns false so the scroll view still handles the touch after the keyboard is hidden.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.scrollView1:
			hideKeyboard(v);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Records the order in analytics, opens the success screen with the paid amount and closes
	 * this one. An existing order in detailResult takes precedence over a created one; in both the
	 * amount is total minus discount, truncated to int only for analytics. With neither, only the
	 * toast appears.
	 */
	final void onPaySuccess() {
		Toast.makeText(OrderInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

		if (detailResult != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("createTime", detailResult.getSoEntityView().getCreateTime().toString());
			map.put("soNo", detailResult.getSoEntityView().getSoNo());
			double total = MathUtils.round(detailResult.getSoEntityView().getTotal() - detailResult.getSoEntityView().getDiscountAmount(), 2, 4);
			MobclickAgent.onEventValue(OrderInfoActivity.this, "order", map, (int) total);
			Intent intent = new Intent(OrderInfoActivity.this, SettlePaySuccessDialogActivity.class);
			intent.putExtra("orderMoney", String.valueOf(total));
			intent.putExtra("soNo", detailResult.getSoEntityView().getSoNo());
			startActivity(intent);
			finish();

		} else if (order != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("createTime", order.getCreateTime());
			map.put("soNo", order.getSoNo());
			double total = order.getTotal();
			if (cartEntity != null && cartEntity.getDiscountAmount() != null) {
				total = MathUtils.round(total - cartEntity.getDiscountAmount().doubleValue(), 2, 4);
			}
			MobclickAgent.onEventValue(this, "order", map, (int) total);
			Intent intent = new Intent(OrderInfoActivity.this, SettlePaySuccessDialogActivity.class);
			intent.putExtra("orderMoney", String.valueOf(total));
			intent.putExtra("soNo", order.getSoNo());
			startActivity(intent);
			finish();
		}
	}

	/* 微信支付结果返回 */
	private void registerPayReceiver() {
		// Listens for weChatCode broadcasts; onDestroy unregisters the receiver.
		payReceiver = new PayResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("weChatCode");
		registerReceiver(payReceiver, intentFilter);
	}
 
	/**
	 * Clears receType on the way out, so the next order screen starts from all again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
			payReceiver = null;
		}
		sendBroadcast(new Intent("com.landanex.shop.float_hide"));
		PrefsHelper.getInstance(this).putString("receType", "");
	}

	/**
	 * Reads payCode from WeChat broadcasts: 0 goes to onPaySuccess, -2 opens the order list and
	 * closes this screen, and -1 asks the server for the pay status, then reports failure and
	 * clears submitting whatever comes back. A missing code defaults to 1, which matches no
	 * branch.
	 */
	class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("weChatCode")) {
				if (intent != null) {
					int payCode = intent.getIntExtra("payCode", 1);
					if (payCode == 0) {
						onPaySuccess();
					} else if (payCode == -2) {
						// 点击取消
						startActivity(new Intent(OrderInfoActivity.this, MyOrderActivity.class));
						finish();
					} else if (payCode == -1) {
						VolleyService.newInstance(ApiUrls.PAY_STATUS).setTypeToken(new TypeToken<ArrayList<String>>() {
						}).setResponse(new VolleyService.ResponseCallback<ArrayList<String>>() {

							@Override
							public void onCallback(ArrayList<String> response) {
								submitting = false;
								Toast.makeText(OrderInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							}
						}).setRequest(new VolleyService.RequestCallback() {

							@Override
							public void onCallback() {
								HashMap<String, String> params = new HashMap<String, String>();
								// Prefers the existing order's number and falls back to the
								// created order.
								params.put("soNo", detailResult != null ? detailResult.getSoEntityView().getSoNo()
										: order.getSoNo());
								setParams(params);
							}
						}).doGet();
					}
				}
			}
		}
	}

	public interface ResultCallback {
		public void onResult(Object result, boolean success);
	}

	/**
	 * Back is ignored while submitting.
	 */
	@Override
	public void onBackPressed() {
		if (!submitting) {
			super.onBackPressed();
		}
	}

	/**
	 * Keeps the created order across recreation so restoreOrder can put it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("order", order);
		super.onSaveInstanceState(outState);
	}

	/**
	 * A null bundle leaves the empty order set at field initialisation.
	 */
	private void restoreOrder(Bundle state) {
		if (state != null) {
			order = (CreateOrder) state.getSerializable("order");
		}
	}
}
