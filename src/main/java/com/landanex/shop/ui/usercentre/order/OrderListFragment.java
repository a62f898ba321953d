package com.landanex.shop.ui.usercentre.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.order.OrderListBean;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.usercentre.EvaluateOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's orders of the statuses in the argument "status" (comma-separated; empty for all):
 * number, time, status and total. An order opens in OrderInfoActivity; its buttons open its
 * logistics (LogisticsActivity) and the review of its goods (EvaluateOrderActivity), cancel an
 * unpaid order and confirm the receipt of a paid one (ORDER_OPERATE). The list is asked again
 * each time its tab is shown.
 */
public class OrderListFragment extends Fragment {

    private OrdersAdapter adapter;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        emptyText = (TextView) view.findViewById(R.id.order_empty_text);
        adapter = new OrdersAdapter();
        ListView listView = (ListView) view.findViewById(R.id.order_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                startActivity(new Intent(getActivity(), OrderInfoActivity.class).putExtra("soNo", adapter.getItem(position).getSoNo()));
            }
        });
        refreshOrders();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshOrders();
        }
    }

    public void refreshOrders() {
        if (adapter == null) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        String status = getArguments() == null ? null : getArguments().getString("status");
        params.put("status", status == null ? "" : status);
        params.put("callType", "app");
        VolleyService.newInstance(ApiUrls.ORDER_LIST).setTypeClass(OrderListBean.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                return params;
            }
        }).setResponse(new IResponse<OrderListBean>() {
            @Override
            public void onSuccess(String url, String msg, OrderListBean result) {
                adapter.setData(result == null ? new ArrayList<SoEntityView>() : result.getSoEntityViews());
                emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
    }

    /** Sends operate "cancel" or "receive" for the order, then shows the list with its new status. */
    private void operateOrder(String soNo, String operate) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        params.put("soNo", soNo);
        params.put("operate", operate);
        VolleyService.newInstance(ApiUrls.ORDER_OPERATE).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                return params;
            }
        }).setResponse(new VolleyService.ResponseCallback<Object>() {
            @Override
            public void onCallback(Object response) {
                refreshOrders();
            }
        }).doPost();
    }

    /** The words OrderInfoActivity shows for this status (strings order_status_*); the code itself if none. */
    private String statusWords(String status) {
        int words = getResources().getIdentifier("order_status_" + status, "string", getActivity().getPackageName());
        return words == 0 ? status : getString(words);
    }

    class OrdersAdapter extends BaseListAdapter<SoEntityView> {

        OrdersAdapter() {
            super(getActivity());
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
            return inflater.inflate(R.layout.layout_order_item, parent, false);
        }

        @Override
        protected void bindView(View view, int position) {
            final SoEntityView order = getItem(position);
            ((TextView) findView(view, R.id.order_no_text)).setText(order.getSoNo());
            ((TextView) findView(view, R.id.order_time_text)).setText(order.getCreateTime());
            ((TextView) findView(view, R.id.order_status_text)).setText(statusWords(order.getSoStatus()));
            ((TextView) findView(view, R.id.order_total_text)).setText(order.getTotal() == null ? ""
                    : context.getString(R.string.goods_price, order.getTotal()));
            findView(view, R.id.order_logistics_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LogisticsActivity.class).putExtra("soNo", order.getSoNo()));
                }
            });
            findView(view, R.id.order_evaluate_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), EvaluateOrderActivity.class).putExtra("soEntityView", order));
                }
            });
            final View cancel = findView(view, R.id.order_cancel_button);
            View receive = findView(view, R.id.order_receive_button);
            cancel.setVisibility("awaiting_pay".equals(order.getSoStatus()) ? View.VISIBLE : View.GONE);
            receive.setVisibility("paid_up".equals(order.getSoStatus()) || "processing".equals(order.getSoStatus())
                    ? View.VISIBLE : View.GONE);
            View.OnClickListener operate = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operateOrder(order.getSoNo(), v == cancel ? "cancel" : "receive");
                }
            };
            cancel.setOnClickListener(operate);
            receive.setOnClickListener(operate);
        }
    }
}
