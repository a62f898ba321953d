/*
 * Shown after a giveaway is claimed: it displays the product name from the intent and, when a
 * skuId is given, requests nine recommended products for a grid of square items a third of the
 * screen wide. The add-cart button checks login, then fetches the user's cart and opens the order
 * page when the cart has items. The shopping button selects the first tab and starts the main
 * screen. The activity is itself the IResponse for the cart fetch, while recommendations, the
 * success template and single-SKU adds use their own request and response helper objects.
 */
package com.landanex.shop.ui.homepage.freegive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.MainActivity;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.SiteTemplateView;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.bean.trial.ProdRecView;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.common.NoScrollGridView;
import com.landanex.shop.ui.homepage.WaterpallImageView;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.shop.ui.usercentre.order.OrderInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeGiveDoneActivity extends BaseActivity implements IResponse {
	String sys;
	String module;
	String templateCode;
	String skuId;
	String prodName;
	String userId;
	/**
	 * Holds the "sid" preference read in addToCart; addSkuToCart uses a local token instead.
	 */
	String sid;
    WebView webView;
    NoScrollGridView recommendGrid;
    /**
     * Set to the activity in onCreate before initViews runs, since initViews passes it to the
     * adapter.
     */
    Context context;
    TextView prodNameView;
    Button addCartButton;
    Button shoppingButton;

    RecommendAdapter recommendAdapter;

    CartBean cartBean;
	CartEntityView cartEntityView;

	class RecommendAdapter extends BaseAdapter {
		Context context;
		ArrayList<ProdRecView> items;

		/**
		 * Each item is square, with a side of one third of the screen width after 20 dp is taken
		 * off; a 1080 px screen at density 3 gives (1080 - 60) / 3 = 340 px.
		 */
		int itemSize;
		LinearLayout.LayoutParams itemLayoutParams;

		@Override
		public Object getItem(int arg0) {
			return getProdRecView(arg0);
		}

		public RecommendAdapter(Context context, ArrayList<ProdRecView> items) {
			this.context = context;
			this.items = items;
			// The cast requires the context to be an Activity.
			itemSize = (DensityUtils.getScreenWidth((Activity)context) - DensityUtils.dip2px(context, 20)) / 3;
			itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public ProdRecView getProdRecView(int index) {
			return this.items.get(index);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so item ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			final ViewHolder holder;
			// A row is inflated only the first time and is reused afterward through the holder
			// stored in its tag. The add-cart listener is replaced on every bind, so a reused row
			// acts on its current item.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(context)
						.inflate(R.layout.item_prod_recommand, null);
				holder.descView = (TextView) arg1.findViewById(R.id.desc);
				holder.priceView = (TextView) arg1.findViewById(R.id.price);
				holder.addCartButton = (Button) arg1.findViewById(R.id.addCart);
				holder.imageView = (WaterpallImageView)arg1.findViewById(R.id.productImageView);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			final ProdRecView prodRec = getProdRecView(arg0);
			holder.descView.setText(prodRec.getName());
			// The raw price is followed by "元"; a price of 19.9 shows as "19.9元".
			holder.priceView.setText(prodRec.getPrice()+"元");
			holder.imageView.setLayoutParams(itemLayoutParams);
			holder.imageView.displayImage(prodRec.getMainCloudPath(), R.drawable.waterfall_deflaut_goods);
			holder.addCartButton.setOnClickListener(new AddRecommendClickListener(this, prodRec));

			return arg1;
		}

		class ViewHolder {
			TextView descView;
			TextView priceView;
			Button addCartButton;
			WaterpallImageView imageView;
		}

		/**
		 * Replaces the list reference without copying it, then tells the grid to redraw.
		 */
		public void setItems(ArrayList<ProdRecView> items) {
			this.items = items;
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_give_done);
		// Must come before initViews, which builds the adapter with context.
		context=this;
		initViews();
	}

	private void initViews() {
		((TextView)findViewById(R.id.title)).setText(R.string.gain_success);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

		recommendGrid = (NoScrollGridView) findViewById(R.id.grid);
		recommendAdapter = new RecommendAdapter(context, new ArrayList<ProdRecView>());
		recommendGrid.setAdapter(recommendAdapter);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings wss = webView.getSettings();
		wss.setDefaultTextEncodingName("UTF-8");
		wss.setUseWideViewPort(true);
		wss.setLoadWithOverviewMode(true);

        prodNameView = (TextView) findViewById(R.id.prod_name);
        addCartButton = (Button) findViewById(R.id.btn_addCart);
        shoppingButton = (Button) findViewById(R.id.btn_shopping);

        addCartButton.setOnClickListener(this);
        shoppingButton.setOnClickListener(this);

		prodName = getIntent().getStringExtra("prod_name");
		skuId = getIntent().getStringExtra("skuId");
        sys = getIntent().getStringExtra("sys");
        module = getIntent().getStringExtra("module");
        // The template code is fixed; only sys and module come from the intent.
        templateCode = "wap_gaveSuccess";
        prodNameView.setText(StringUtils.nullToEmpty(prodName));
        // Recommendations load only for a non-empty skuId; otherwise the grid keeps its empty
        // list.
        if(StringUtils.isNotEmpty(skuId)){
        	loadRecommend();
        }
	}

	/*
	 * 猜你喜欢
	 */
	void loadRecommend() {
        	// Asks for nine "detail_rec" recommendations with medium pictures for the app; the
        	// results are read from the "prodRecViews" key through the type token.
        	HashMap<String, String> params = new HashMap<String, String>();
        	params.put("skuId", skuId);
        	params.put("typeKey", "detail_rec");
        	params.put("recQty", "9");
        	params.put("callType", "app");
        	params.put("picType", "medium");
			VolleyService.newInstance(ApiUrls.PROD_REC_URL)
				.setRequest(new RecommendRequest(this, params))
				.setJsonKey("prodRecViews")
				.setTypeToken(new RecommendTypeToken(this))
				.setResponse(new RecommendResponse(this)).doGet();
	}

	final void loadTemplate() {
		// If either value is missing, both are replaced, so a given sys with no module still ends
		// up as "storewap" and "globalPromo".
		if (TextUtils.isEmpty(sys)||TextUtils.isEmpty(module)){
    		sys = "storewap";
    		module = "globalPromo";
    	}
		VolleyService.newInstance(ApiUrls.SITE_TEMPLATE_URL.replace("{sys}", sys)
				.replace("{module}", module)
				.replace("{code}", templateCode))
			.setJsonKey("siteTemplateView")
			.setTypeClass(SiteTemplateView.class)
			.setResponse(new SuccessTemplateResponse(this)).doGet();
	}

	public void goShopping() {
    	// Selects the first tab before starting MainActivity; this activity is not finished and
    	// stays on the back stack.
    	SKGHeadlineApplication.setSelectedTab(0);
		Intent intent = new Intent(context,MainActivity.class);
		startActivity(intent);
    }

    public void addToCart() {
    	sid = PrefsHelper.getInstance(context).getString("sid");
	 	// This amounts to "sid is empty or no account is stored"; either case shows a login prompt
	 	// instead of fetching the cart.
	 	if (StringUtils.isEmpty((Object)sid) || (StringUtils.isNotEmpty(sid) && new AccountHelper(context).getAccount() == null)) {
	 		ConfirmDialog dialog = new ConfirmDialog(context, 2, "未登录", "使用已有Acme商城账号登录", new AddCartLoginListener(this), null);
	 		dialog.setButtonTexts("取消", "登录");
	 		dialog.show();
	 	}else{
	 		fetchCart();
	 	}

    }

    private void fetchCart() {
		// The token takes the place of {id} in the cart URL, and the result comes back to this
		// activity through onSuccess.
		userId = TokenHelper.getToken(context);
		VolleyService
		.newInstance(ApiUrls.CART_URL.replace("{id}", userId))
		.setRequest(new CartRequest(this))
		.setTypeClass(CartBean.class)
		.setResponse(this)
		.doGet();
	}

	@Override
	public void onSuccess(String requestId, String json, Object object) {
		// The cast expects a CartBean or null, matching the type class set in fetchCart, the only
		// request that uses this activity as its response.
		handleCartResponse(requestId, json, (CartBean) object);
	}

	@Override
	public void onFailure(String errorKey, int errorType, String errorMessage) {

	}

	public void addSkuToCart(String skuId, String quantity) {
		// An empty or null quantity sends no request and shows no dialog.
		if (!StringUtils.isEmpty((Object) quantity)) {
			this.showProgressDialog("正在处理中...");
			String sid = TokenHelper.getToken(context);
			VolleyService.newInstance(ApiUrls.ADD_CART_URL)
					.setTypeClass(CartBean.class)
					.setRequest(new AddSkuRequest(this, skuId, sid, quantity))
					.setResponse(new AddSkuResponse(this,skuId)).doPost();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_shopping:
			goShopping();
			break;
		case R.id.btn_addCart:
			addToCart();
			break;
		}
	}

	public void handleCartResponse(String requestId, String result, CartBean cartBean) {
		// When the typed object is null, the raw JSON is parsed again; if that also gives null,
		// nothing is shown.
		this.cartBean = cartBean;
		if (this.cartBean == null) {
			this.cartBean = JsonUtils.parse(result, CartBean.class);
		}
		if (this.cartBean != null) {
			this.cartEntityView = this.cartBean.getCartEntityView();
			// Only a cart with at least one item moves on to the order page; an empty cart shows a
			// short toast.
			if (this.cartEntityView != null && this.cartEntityView.getCartItemViews().size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("cartEntityView", this.cartEntityView);
				intent.setClass(context, OrderInfoActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "购物车内无商品", Toast.LENGTH_SHORT).show();
			}
		}
	}

	 @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Fetches the cart again only for request code 1 with RESULT_OK; any other result is
         // ignored here.
         if (resultCode == Activity.RESULT_OK && requestCode == 1) {
        	 fetchCart();
         }
     }
}
