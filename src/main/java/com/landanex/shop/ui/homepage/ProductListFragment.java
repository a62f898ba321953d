package com.landanex.shop.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.goodsdetial.GoodsSummary;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A grid of goods: type 1 lists the goods of the category key in the chosen ordering; type 2
 * lists the user's favourites, where edit mode lets the user pick goods and delete them.
 * A tapped goods opens its detail.
 */
public class ProductListFragment extends Fragment {

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_FAVORITE = 2;

    private String key;
    private int type;
    private String ordering = "time.desc";
    private boolean editMode;
    private final Set<String> selected = new HashSet<String>();

    private GoodsAdapter adapter;
    private TextView emptyText;

    public ProductListFragment() {
    }

    public ProductListFragment(String key, int type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        GridView grid = (GridView) view.findViewById(R.id.product_grid);
        emptyText = (TextView) view.findViewById(R.id.product_empty_text);
        adapter = new GoodsAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GoodsSummary goods = adapter.getItem(position);
                if (editMode) {
                    if (!selected.remove(goods.getId())) {
                        selected.add(goods.getId());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("skuId", goods.getId());
                    startActivity(intent);
                }
            }
        });
        refresh();
        return view;
    }

    /**
     * Lists the goods again in this ordering ("time.desc", "saleQty.desc", "price.desc").
     */
    public void setOrdering(String ordering) {
        this.ordering = ordering;
        refresh();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the first page again; before the view exists the first load waits for it.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        String url;
        String jsonKey;
        if (type == TYPE_FAVORITE) {
            url = ApiUrls.FAVORITE_LIST;
            jsonKey = "favoriteViews";
            params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        } else {
            url = ApiUrls.ActivityApis.SALE_ENTITY_LIST_URL;
            jsonKey = "saleEntityBriefViews";
            params.put("cid1", key);
            params.put("ordering", ordering);
            params.put("isDefault", "N");
        }
        params.put("pageNo", "1");
        params.put("pageSize", "20");
        params.put("callType", "app");
        VolleyService.newInstance(url).setCache(null).setJsonKey(jsonKey)
                .setTypeToken(new TypeToken<ArrayList<GoodsSummary>>() {
                }).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                return params;
            }
        }).setResponse(new IResponse<ArrayList<GoodsSummary>>() {
            @Override
            public void onSuccess(String url, String msg, ArrayList<GoodsSummary> result) {
                showGoods(result == null ? new ArrayList<GoodsSummary>() : result);
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
    }

    void showGoods(ArrayList<GoodsSummary> goods) {
        adapter.setData(goods);
        emptyText.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Deletes the favourites picked in edit mode.
     */
    public void deleteSelected() {
        if (selected.isEmpty()) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        params.put("skuIds", TextUtils.join(",", selected));
        params.put("callType", "app");
        VolleyService.newInstance(ApiUrls.FAVORITE_DELETE).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String msg, Object result) {
                selected.clear();
                refresh();
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doPost();
    }

    class GoodsAdapter extends BaseListAdapter<GoodsSummary> {

        GoodsAdapter() {
            super(getActivity());
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
            return inflater.inflate(R.layout.layout_shop_goods_item, parent, false);
        }

        @Override
        protected void bindView(View view, int position) {
            GoodsSummary goods = getItem(position);
            ImageLoader.getInstance().displayImage(goods.getMainCloudPath(), (ImageView) findView(view, R.id.goods_item_image));
            ((TextView) findView(view, R.id.goods_item_name)).setText(goods.getName());
            ((TextView) findView(view, R.id.goods_item_price)).setText(goods.getPrice() == null ? ""
                    : context.getString(R.string.goods_price, goods.getPrice()));
            CheckBox check = findView(view, R.id.goods_item_check);
            check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            check.setChecked(selected.contains(goods.getId()));
        }
    }
}
