package com.landanex.shop.ui.usercentre.refund;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;

/**
 * The returns and exchanges tab: the orders whose goods may go back, and the progress of the member's returns.
 */
public class RefundGoodsFragment extends Fragment implements View.OnClickListener {

    int text = R.string.refund_goods_tab_text;
    Class<?> applyList = RefundGoodsOrderListActivity.class;
    Class<?> progressList = MyRefundGoodsOrderListActivity.class;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_entry, container, false);
        ((TextView) view.findViewById(R.id.refund_entry_text)).setText(text);
        view.findViewById(R.id.refund_apply_button).setOnClickListener(this);
        view.findViewById(R.id.refund_progress_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refund_apply_button) {
            startActivity(new Intent(getActivity(), applyList));
        } else if (v.getId() == R.id.refund_progress_button) {
            startActivity(new Intent(getActivity(), progressList));
        }
    }
}
