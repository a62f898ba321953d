package com.landanex.shop.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.bean.me.MemberView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.shop.ui.more.MoreActivity;
import com.landanex.shop.ui.usercentre.favorite.FavoriteActivity;
import com.landanex.shop.ui.usercentre.order.MyOrderActivity;
import com.landanex.shop.ui.usercentre.refund.RefundActivity;
import com.landanex.shop.util.LoginCheck;

import java.util.HashMap;

/**
 * The user's tab: the member's name (or the way to log in), the counts of favourites and goods in
 * the cart, and rows to the user's shop screens.
 */
public class UserCentreFragment extends Fragment implements View.OnClickListener {

    private static final int[] ROWS = {R.id.user_orders, R.id.user_cart, R.id.user_favorites, R.id.user_coupons,
            R.id.user_points, R.id.user_level, R.id.user_services, R.id.user_refunds, R.id.user_replies, R.id.user_feedback,
            R.id.user_settings};

    private TextView nameText;
    private TextView countsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_user_centre, container, false);
        nameText = (TextView) view.findViewById(R.id.user_name);
        countsText = (TextView) view.findViewById(R.id.user_counts);
        nameText.setOnClickListener(this);
        for (int row : ROWS) {
            view.findViewById(row).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMember();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showMember();
        }
    }

    private void showMember() {
        MemberView member = new AccountHelper(getActivity()).getMember();
        final String sid = PrefsHelper.getInstance(getActivity()).getString("sid");
        if (member == null || StringUtils.isEmpty(sid)) {
            nameText.setText(R.string.user_login_register);
            countsText.setText("");
            return;
        }
        nameText.setText(member.getPartyName());
        VolleyService.newInstance(ApiUrls.USER_COUNTS).setJsonKey("counts")
                .setTypeToken(new TypeToken<HashMap<String, Integer>>() {
                }).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", sid);
                params.put("cartId", TokenHelper.getCartId(getActivity()));
                return params;
            }
        }).setResponse(new IResponse<HashMap<String, Integer>>() {
            @Override
            public void onSuccess(String url, String msg, HashMap<String, Integer> counts) {
                if (counts != null && isAdded()) {
                    countsText.setText(getString(R.string.user_counts, counts.get("favoriteCount"), counts.get("cartQty")));
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_name) {
            if (new AccountHelper(getActivity()).getMember() == null
                    || StringUtils.isEmpty(PrefsHelper.getInstance(getActivity()).getString("sid"))) {
                Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                intent.putExtra("loginORreg", "login");
                startActivity(intent);
            }
            return;
        }
        if (v.getId() == R.id.user_feedback) {
            startActivity(new Intent(getActivity(), ComplainActivity.class));
            return;
        }
        if (v.getId() == R.id.user_settings) {
            startActivity(new Intent(getActivity(), MoreActivity.class));
            return;
        }
        if (v.getId() == R.id.user_cart) {
            startActivity(new Intent(getActivity(), CartOrderListActivity.class));
            return;
        }
        if (!LoginCheck.checkLogin(getActivity())) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_orders:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.user_favorites:
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
                break;
            case R.id.user_coupons:
                startActivity(new Intent(getActivity(), FavourableActivity.class));
                break;
            case R.id.user_points:
                startActivity(new Intent(getActivity(), RegisterPointActivity.class));
                break;
            case R.id.user_level:
                startActivity(new Intent(getActivity(), MemberLevelActivity.class));
                break;
            case R.id.user_services:
                startActivity(new Intent(getActivity(), MyServiceActivity.class));
                break;
            case R.id.user_refunds:
                startActivity(new Intent(getActivity(), RefundActivity.class));
                break;
            case R.id.user_replies:
                startActivity(new Intent(getActivity(), CommentReplyListActivity.class));
                break;
            default:
                break;
        }
    }
}
