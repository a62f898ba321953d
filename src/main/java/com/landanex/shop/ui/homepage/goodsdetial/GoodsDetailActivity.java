package com.landanex.shop.ui.homepage.goodsdetial;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.shop.bean.cart.CartBean;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.bean.goodsdetial.ProdMediaView;
import com.landanex.shop.bean.goodsdetial.SaleSkuView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.util.LoginCheck;

import java.util.HashMap;

/**
 * The detail of one sku (extra "skuId"): its images, name, spec and prices; the user adds it to
 * the cart, keeps it among the favourites or shares it.
 */
public class GoodsDetailActivity extends BaseActivity {

	String skuId;
	SaleSkuView skuView;

	LinearLayout imageLayout;
	TextView nameText;
	TextView specText;
	TextView priceText;
	TextView listPriceText;
	TextView favQtyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		initTitle();
		titleHelper.setStyle(4);
		titleHelper.setTitle(getString(R.string.goods_detail_title));
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		imageLayout = (LinearLayout) findViewById(R.id.goods_image_layout);
		nameText = (TextView) findViewById(R.id.goods_name_text);
		specText = (TextView) findViewById(R.id.goods_spec_text);
		priceText = (TextView) findViewById(R.id.goods_price_text);
		listPriceText = (TextView) findViewById(R.id.goods_list_price_text);
		favQtyText = (TextView) findViewById(R.id.goods_fav_qty_text);
		findViewById(R.id.goods_add_cart_button).setOnClickListener(this);
		findViewById(R.id.goods_favorite_button).setOnClickListener(this);
		findViewById(R.id.goods_share_button).setOnClickListener(this);

		skuId = getIntent().getStringExtra("skuId");
		loadDetail();
	}

	private HashMap<String, String> sidParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		String sid = TokenHelper.getToken(this);
		if (StringUtils.isNotEmpty(sid)) {
			params.put("sid", sid);
		}
		return params;
	}

	private void loadDetail() {
		showProgressDialog(getString(R.string.loading));
		VolleyService.<SaleSkuView>newInstance(ApiUrls.GOODS_DETAIL.replace("{skuId}", skuId))
				.setJsonKey("saleSkuView").setTypeClass(SaleSkuView.class).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String apiName) {
				return sidParams();
			}
		}).setResponse(new IResponse<SaleSkuView>() {
			@Override
			public void onSuccess(String url, String msg, SaleSkuView result) {
				hideProgressDialog();
				showDetail(result);
			}

			@Override
			public void onFailure(String url, int code, String msg) {
				hideProgressDialog();
			}
		}).doGet();
	}

	void showDetail(SaleSkuView sku) {
		skuView = sku;
		if (sku == null) {
			return;
		}
		nameText.setText(sku.getSkuName());
		specText.setText(StringUtils.nullToEmpty(sku.getSkuSpec()));
		if (sku.getSalesPrice() != null) {
			priceText.setText(getString(R.string.goods_price, sku.getSalesPrice()));
		}
		if (sku.getListPrice() != null) {
			listPriceText.setText(getString(R.string.goods_price, sku.getListPrice()));
		}
		favQtyText.setText(getString(R.string.goods_fav_qty, sku.getFavQty() == null ? 0 : sku.getFavQty()));
		imageLayout.removeAllViews();
		if (sku.getMediaViews() != null) {
			for (ProdMediaView media : sku.getMediaViews()) {
				IntroduceImageView imageView = new IntroduceImageView(this, R.drawable.waterfall_deflaut_goods);
				imageLayout.addView(imageView, new LinearLayout.LayoutParams(
						getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.MATCH_PARENT));
				imageView.loadImage(media.getCloudPath());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (skuView == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.goods_add_cart_button:
				addToCart();
				break;
			case R.id.goods_favorite_button:
				if (LoginCheck.checkLogin(this)) {
					addFavorite();
				}
				break;
			case R.id.goods_share_button:
				ShareManager.getInstance(this).share(this, ApiUrls.GOODS_DETAIL.replace("{skuId}", skuId),
						skuView.getSkuName(), StringUtils.nullToEmpty(skuView.getSkuSpec()),
						skuView.getMainMediaView() == null ? null : skuView.getMainMediaView().getCloudPath(),
						R.drawable.waterfall_deflaut_goods);
				break;
			default:
				break;
		}
	}

	private void addToCart() {
		final HashMap<String, String> params = sidParams();
		params.put("cartId", TokenHelper.getCartId(this));
		params.put("prodSkuId", skuView.getId());
		params.put("qty", "1");
		params.put("callType", "app");
		VolleyService.<CartBean>newInstance(ApiUrls.ADD_TO_CART).setTypeClass(CartBean.class).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String apiName) {
				return params;
			}
		}).setResponse(new IResponse<CartBean>() {
			@Override
			public void onSuccess(String url, String msg, CartBean result) {
				CartEntityView cart = result == null ? null : result.getCartEntityView();
				if (cart != null) {
					TokenHelper.saveShoppingCart(GoodsDetailActivity.this, cart.getId(), cart.getQty());
				}
				ToastUtils.show(getString(R.string.goods_added_to_cart));
			}

			@Override
			public void onFailure(String url, int code, String msg) {
			}
		}).doPost();
	}

	private void addFavorite() {
		final HashMap<String, String> params = sidParams();
		params.put("skuId", skuView.getId());
		VolleyService.newInstance(ApiUrls.ActivityApis.FAVORITE).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String apiName) {
				return params;
			}
		}).setResponse(new IResponse<Object>() {
			@Override
			public void onSuccess(String url, String msg, Object result) {
				ToastUtils.show(getString(R.string.goods_favorite_added));
			}

			@Override
			public void onFailure(String url, int code, String msg) {
			}
		}).doPost();
	}
}
