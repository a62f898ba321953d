/*
 * Shows the user's orders in three swipeable tabs: in progress, cancelled or refunded, and done or
 * completed. Each tab is an OrderListFragment whose arguments carry a status filter and its pager
 * position; ViewPagerFragmentAdapter joins them to the pager with an OrderPageChangeListener.
 * Tapping a tab header only moves the pager, while selectOrderingTab, selectCancelTab and
 * selectGettedTab colour the header labels. The status extra filters the first tab and, when it is
 * "done" or "completed", opens the third tab instead. A payment result returned here either
 * refreshes the first tab or shows a failure toast.
 */
package com.landanex.shop.ui.usercentre.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.adapter.ViewPagerFragmentAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.order.OrderListBean;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

public class MyOrderActivity extends BaseFragmentActivity {

    private final String tag = "MyOrderActivity";

    private String status = "";

    PrefsHelper prefs;

    private LinearLayout statusOrderingLayout;
    private LinearLayout statusCancelLayout;
    private LinearLayout statusGettedLayout;

    private TextView statusOrderingText;
    private TextView statusCancelText;
    private TextView statusGettedText;

    ImageView tabImage;
    int tabWidth;
    int doubleTabWidth;

    ArrayList<Fragment> fragments;
    ViewPager viewPager;

    OrderListBean orderList = new OrderListBean();
    int selectedTab = 0;
    int previousTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        prefs = PrefsHelper.getInstance(this);
        status = getIntent().getStringExtra("status");
        initViews();

    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        VolleyService.newInstance().cancelAll(ApiUrls.ORDER_LIST);
        VolleyService.newInstance().cancelAll(ApiUrls.ORDER_OPERATE);
        super.onDestroy();
    }


    private void initViews() {
        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(getString(R.string.me_lable_all_order));
        // This is the first tab's label view, the same one later held as statusOrderingText; a
        // non-empty title extra replaces its text.
        TextView titleTextView = (TextView)findViewById(R.id.statusOrderingText);
        String title = getIntent().getStringExtra("title");
        if (StringUtils.isNotEmpty(title)) {
            titleTextView.setText(title);
        }


        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments = new ArrayList<Fragment>();
        // 进行中
        OrderListFragment orderingFrag = new OrderListFragment();
        Bundle orderingBundle = new Bundle();
        // A done or completed status belongs to the third tab, so the first tab then gets an empty
        // filter. Any other value, null included, is passed through unchanged.
        if (StringUtils.isNotEmpty(status)
                && (status.equals("done") || status.equals("completed"))) {
            orderingBundle.putString("status", "");
        } else {
            orderingBundle.putString("status", status);
        }
        orderingBundle.putInt("viewPagePosition", 0);
        orderingFrag.setArguments(orderingBundle);
        // Marks the first page as visible to the user from the start, since it is the default page
        // unless the third tab is chosen below.
        orderingFrag.setUserVisibleHint(true);
        // 已取消
        OrderListFragment cancelFrag = new OrderListFragment();
        Bundle cancelBundle = new Bundle();
        // The filter lists both statuses, separated by a comma.
        cancelBundle.putString("status", "cancel,refund");
        cancelBundle.putInt("viewPagePosition", 1);
        cancelFrag.setArguments(cancelBundle);
        // 已完成
        OrderListFragment gettedFrag = new OrderListFragment();
        Bundle gettedBundle = new Bundle();
        gettedBundle.putString("status", "done,completed");
        gettedBundle.putInt("viewPagePosition", 2);
        gettedFrag.setArguments(gettedBundle);

        fragments.add(orderingFrag);
        fragments.add(cancelFrag);
        fragments.add(gettedFrag);

        // The adapter object is not kept; everything it needs is passed to its constructor.
        new ViewPagerFragmentAdapter(
                getSupportFragmentManager(),
                viewPager, fragments, new OrderPageChangeListener(this));

        statusOrderingLayout = (LinearLayout) findViewById(R.id.statusOrdering);
        statusCancelLayout = (LinearLayout) findViewById(R.id.statusHadCancel);
        statusGettedLayout = (LinearLayout) findViewById(R.id.statusHadGetted);

        tabImage = (ImageView) findViewById(R.id.img_tab_now);
        statusOrderingText = (TextView) findViewById(R.id.statusOrderingText);
        statusCancelText = (TextView) findViewById(R.id.statusHadCancelText);
        statusGettedText = (TextView) findViewById(R.id.statusHadGettedText);

        statusOrderingLayout.setOnClickListener(new OrderTabClickListener(0));
        statusCancelLayout.setOnClickListener(new OrderTabClickListener(1));
        statusGettedLayout.setOnClickListener(new OrderTabClickListener(2));

        // The bar is the screen width less 20dp, split into three. If 20dp is 60px on a 1080px
        // screen, 1020 gives tabWidth 340 and doubleTabWidth 680, and the indicator image is sized
        // to one tab.
        int screenWidth = DensityUtils.getScreenWidth(this)
                - DensityUtils.dip2px(this, 20.0F);
        tabWidth = screenWidth / 3;
        doubleTabWidth = 2 * tabWidth;

        tabImage.getLayoutParams().width = screenWidth / 3;

        // Uses the same status test as the first tab's filter: done or completed opens the
        // completed tab, anything else opens the in-progress tab. The header colour is set before
        // the page is switched.
        if (StringUtils.isNotEmpty(status)
                && (status.equals("done") || status.equals("completed"))) {
            selectGettedTab();
            viewPager.setCurrentItem(2);
        } else {
            selectOrderingTab();
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Turns the chosen label white and the other two gray6; the two sibling methods do the same
     * for their own tabs.
     */
    final void selectGettedTab() {
        statusGettedText.setTextColor(getResources().getColor(R.color.white));

        statusCancelText.setTextColor(getResources().getColor(R.color.gray6));
        statusOrderingText.setTextColor(getResources().getColor(R.color.gray6));
    }

    final void selectCancelTab() {
        statusCancelText.setTextColor(getResources().getColor(R.color.white));

        statusOrderingText.setTextColor(getResources().getColor(R.color.gray6));
        statusGettedText.setTextColor(getResources().getColor(R.color.gray6));

    }

    final void selectOrderingTab() {
        statusOrderingText.setTextColor(getResources().getColor(R.color.white));

        statusCancelText.setTextColor(getResources().getColor(R.color.gray6));
        statusGettedText.setTextColor(getResources().getColor(R.color.gray6));

    }

    public class OrderTabClickListener implements View.OnClickListener {

        private int position = 0;

        public OrderTabClickListener(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Only moves the pager; it does not recolour the header labels.
            viewPager.setCurrentItem(position);

        }

    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {

        // requestCode and resultCode are not checked, so any returned intent is inspected; missing
        // extras give an empty state, which matches neither branch.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String payState = bundle != null ? bundle.getString("pay_result", "") : "";
            // A "success" result reloads the in-progress list at index 0. "fail" or "cancel", in
            // any letter case, shows the payment-failed toast, and any other value does nothing.
            if (payState.equalsIgnoreCase("success")) {
                ((OrderListFragment) fragments.get(0)).refreshOrders();

            } else if (payState.equalsIgnoreCase("fail")
                    || payState.equalsIgnoreCase("cancel")) {
                android.widget.Toast
                        .makeText(MyOrderActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
            }

        }
    }


}
