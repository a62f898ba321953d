/*
 * Shows a grid of life-service links loaded from the server. onCreate binds a ServiceAdapter to an
 * initially empty list, then issues a parameterless GET to LIFE_SERVICE with a VolleyDataCache for
 * the same URL. On success, showServices checks for status "200", reads the urlMap object and, for
 * each of eight fixed keys whose value is non-empty, appends an entry map holding image, title,
 * login_flag and url, in a fixed order. It then passes the list to the adapter. A failed request
 * only hides the progress dialog, so the grid stays empty.
 */
package com.landanex.shop.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.shop.adapter.home.ServiceAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeServiceActivity extends BaseActivity {


    /**
     * Passed to the adapter at construction; showServices appends to this same list and never
     * clears it.
     */
    List<Map<String, Object>> serviceItems = new ArrayList<Map<String, Object>>();
    ServiceAdapter adapter;
    GridView gridView;
    LinearLayout backLayout;
    /**
     * Holds the last urlMap object parsed by showServices.
     */
    public JSONObject urlMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifeservice);
        // The adapter is created before the grid and the request, so results always have a bound
        // adapter to land in.
        adapter = new ServiceAdapter(this, serviceItems);

        gridView = (GridView) findViewById(R.id.welcome_grid);
        gridView.setAdapter(adapter);
        backLayout = (LinearLayout)findViewById(R.id.topBackButtonLayout);
        backLayout.setOnClickListener(this);
        showProgressDialog("正在加载");
        VolleyService newInstance = VolleyService.newInstance(ApiUrls.ActivityApis.LIFE_SERVICE);

        newInstance.setRequest(new IRequest() {

            @Override
            public HashMap<String, String> getParams(String volleyUrl) {
                // This endpoint takes no parameters.
                return null;
            }
        }).setResponse(new IResponse<Object>() {

            @Override
            public void onSuccess(String url, String volleryResult, Object paramObj) {
                hideProgressDialog();
                // Hides the dialog before parsing, so a malformed reply still dismisses it.
                showServices(volleryResult);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                hideProgressDialog();
            }
        }).setCache(new VolleyDataCache(ApiUrls.ActivityApis.LIFE_SERVICE, null)).doGet();
    }
    @Override
    protected boolean isAutoRequest() {
        return true;
    }


    final void showServices(String resultStr) {
        // Both a "200" status from JsonUtils and a non-empty body are required; otherwise nothing
        // is added.
        if ("200".equals(JsonUtils.getStatusCode(resultStr)) && !TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject jo = new JSONObject(resultStr);
                // A reply without an object under urlMap leaves the list and grid unchanged.
                if (jo.optJSONObject("urlMap") != null) {
                    // The block runs only when urlMap is an object, so the has() calls below see
                    // a non-null map.
                    urlMap = jo.optJSONObject("urlMap");

                    // Each key needs both presence and a non-empty value. Example:
                    // {"install":"","lattice":"x"} adds only the 网点查询 entry.
                    if (urlMap.has("install") && StringUtils.isNotEmpty(urlMap.optString("install"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("image", R.drawable.skg_weixiu);
                        dataMap.put("title", "报装报修");
                        dataMap.put("login_flag", false);
                        dataMap.put("url", urlMap
                                .optString("install"));
                        serviceItems.add(dataMap);

                    }
                    if (urlMap.has("lattice") && StringUtils.isNotEmpty(urlMap.optString("lattice"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("image", R.drawable.skg_wangdian);
                        dataMap.put("title", "网点查询");
                        dataMap.put("login_flag", false);
                        dataMap.put("url", urlMap
                                .optString("lattice"));
                        serviceItems.add(dataMap);
                    }

                    if (urlMap.has("warranty") && StringUtils.isNotEmpty(urlMap.optString("warranty"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("image", R.drawable.skg_huanbao);
                        dataMap.put("title", "申请延保");
                        // Of the eight entries, this warranty one is the only one with login_flag
                        // true.
                        dataMap.put("login_flag", true);
                        dataMap.put("url", urlMap
                                .optString("warranty"));
                        serviceItems.add(dataMap);
                    }
                    if (urlMap.has("logistics") && StringUtils.isNotEmpty(urlMap.optString("logistics"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("image", R.drawable.skg_wuliu);
                        dataMap.put("title", "物流查询");
                        dataMap.put("login_flag", false);
                        dataMap.put("url", urlMap
                                .optString("logistics"));
                        serviceItems.add(dataMap);
                    }

                    if (urlMap.has("product_knowledge") && StringUtils.isNotEmpty(urlMap.optString("product_knowledge"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("image", R.drawable.skg_baike);
                        dataMap.put("title", "产品知识库");
                        dataMap.put("login_flag", false);
                        dataMap.put("url", urlMap
                                .optString("product_knowledge"));
                        serviceItems.add(dataMap);
                    }
                    if (urlMap.has("product_file") && StringUtils.isNotEmpty(urlMap.optString("product_file"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("image", R.drawable.skg_xiazai);
                        dataMap.put("title", "产品资料下载");
                        dataMap.put("login_flag", false);
                        dataMap.put("url", urlMap
                                .optString("product_file"));
                        serviceItems.add(dataMap);
                    }
                    if (urlMap.has("component") && StringUtils.isNotEmpty(urlMap.optString("component"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("image", R.drawable.skg_sousuo);
                        dataMap.put("title", "配件查询");
                        dataMap.put("login_flag", false);
                        dataMap.put("url", urlMap
                                .optString("component"));
                        serviceItems.add(dataMap);
                    }
                    if (urlMap.has("cookbook") && StringUtils.isNotEmpty(urlMap.optString("cookbook"))) {
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        // Cookbook uses the same skg_xiazai icon as the product-file entry.
                        dataMap.put("image", R.drawable.skg_xiazai);
                        dataMap.put("title", "菜谱");
                        dataMap.put("login_flag", false);
                        dataMap.put("url", urlMap.optString("cookbook"));
                        serviceItems.add(dataMap);
                    }
                    // Hands over the same list instance the adapter already holds, after all eight
                    // keys are checked.
                    adapter.setData(serviceItems);
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so an exception means no entries
                // were added.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            default:
                break;

        }
    }

}
