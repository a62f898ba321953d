/*
 * Shows the logistics record of one order, whose number arrives as the soNo intent extra. The
 * empty view, header and content are all hidden first. loadLogistics then shows a progress dialog
 * and starts a GET on the order's logistics URL, giving this activity to the type token, response
 * and request handler classes. Those same-package classes can call updateContentVisibility to show
 * either the header and content or the empty view.
 */
package com.landanex.shop.ui.usercentre.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.usercentre.LogisticsAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.NoScrollListview;

import java.util.ArrayList;

public class LogisticsActivity extends BaseActivity {

    TextView nameText;
    TextView orderText;

    NoScrollListview listView;
    LogisticsAdapter adapter;

    private View emptyLayout;
    private View contentLayout, contentHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @SuppressLint("NewApi")
    private void initViews() {
        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(getString(R.string.checkLogistics));

        nameText = (TextView) findViewById(R.id.name);
        orderText = (TextView) findViewById(R.id.order);
        emptyLayout = findViewById(R.id.emptyLayout);
        contentLayout = findViewById(R.id.rl_content);
        contentHeader = findViewById(R.id.ll_content_header);
        // Hides all three areas, the empty view included, so neither the list nor the empty
        // message appears before the request answers.
        hideContent();
        listView = (NoScrollListview) findViewById(R.id.listView);
        // The adapter starts with an empty list.
        adapter = new LogisticsAdapter(this, new ArrayList<>());

        listView.setAdapter(adapter);
        loadLogistics(getIntent().getStringExtra("soNo"));

    }

    // 供同包的回调类切换内容的显示
    static void updateContentVisibility(LogisticsActivity activity, boolean isShow) {
        activity.showContent(isShow);
    }

    private void showContent(boolean isShow) {
        // Returns without change if any of the three views was not found.
        if (contentLayout == null || contentHeader == null || emptyLayout == null) {
            return;
        }
        if (isShow) {
            emptyLayout.setVisibility(View.GONE);
            contentHeader.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentHeader.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void hideContent() {
        if (contentLayout == null || contentHeader == null || emptyLayout == null) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        contentHeader.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }


    /**
     * @param soNo 订单号
     * @Description : 加载物流信息
     */
    public void loadLogistics(String soNo)
    {
        showProgressDialog(getString(R.string.loading));
        // The soNo value fills the {soNo} placeholder of the URL template.
        VolleyService
                .newInstance(ApiUrls.ORDER_LOGISTICS.replace("{soNo}", soNo))
                .setTypeToken(new LogisticsTypeToken(this))
                .setResponse(new LogisticsResponseHandler(this))
                .setRequest(new LogisticsRequestHandler(this)).doGet();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }


}
