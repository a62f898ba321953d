package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.cart.CartEntityView;
import com.landanex.shop.bean.cart.CartItemView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;

import java.util.ArrayList;

/**
 * The lines of the user's cart (name, quantity, amount) and its total. Shown on its own screen it
 * has a back button.
 */
public class CartListFragment extends Fragment implements View.OnClickListener {

    private final boolean ownScreen;
    private LinesAdapter adapter;
    private TextView totalText;
    private TextView emptyText;

    public CartListFragment() {
        this(false);
    }

    public CartListFragment(boolean ownScreen) {
        this.ownScreen = ownScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_list, container, false);
        View back = view.findViewById(R.id.topBackButtonLayout);
        back.setVisibility(ownScreen ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
        totalText = (TextView) view.findViewById(R.id.cart_total_text);
        emptyText = (TextView) view.findViewById(R.id.cart_empty_text);
        adapter = new LinesAdapter();
        ((ListView) view.findViewById(R.id.cart_list)).setAdapter(adapter);
        loadCart();
        return view;
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    private void loadCart() {
        String cartId = TokenHelper.getCartId(getActivity());
        if (cartId.length() == 0) {
            showCart(null);
            return;
        }
        VolleyService.newInstance(ApiUrls.CART_ITEMS.replace("{id}", cartId)).setJsonKey("cartEntityView")
                .setTypeClass(CartEntityView.class).setResponse(new IResponse<CartEntityView>() {
            @Override
            public void onSuccess(String url, String msg, CartEntityView cart) {
                showCart(cart);
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
    }

    void showCart(CartEntityView cart) {
        ArrayList<CartItemView> lines = cart == null ? new ArrayList<CartItemView>() : cart.getCartItemViews();
        adapter.setData(lines);
        emptyText.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
        totalText.setText(getString(R.string.cart_total, cart == null ? 0d : cart.getTotal()));
    }

    class LinesAdapter extends BaseListAdapter<CartItemView> {

        LinesAdapter() {
            super(getActivity());
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
            return inflater.inflate(R.layout.layout_cart_line_item, parent, false);
        }

        @Override
        protected void bindView(View view, int position) {
            CartItemView line = getItem(position);
            ((TextView) findView(view, R.id.cart_line_name)).setText(line.getName());
            ((TextView) findView(view, R.id.cart_line_qty)).setText("×" + line.getQty());
            ((TextView) findView(view, R.id.cart_line_amount)).setText(
                    context.getString(R.string.goods_price, line.getAmount()));
        }
    }
}
