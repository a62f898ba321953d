package com.landanex.shop.ui.usercentre;

import android.content.Intent;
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
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.homepage.goodsdetial.TokenHelper;
import com.landanex.shop.ui.usercentre.order.OrderInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lines of the user's cart (name, quantity, amount) and its total; a line's quantity goes up
 * and down, a line is deleted, and the cart is settled in OrderInfoActivity. Shown on its own
 * screen it has a back button.
 */
public class CartListFragment extends Fragment implements View.OnClickListener {

    private final boolean ownScreen;
    private LinesAdapter adapter;
    private TextView totalText;
    private TextView emptyText;
    private CartEntityView cart;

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
        view.findViewById(R.id.cart_settle_button).setOnClickListener(this);
        loadCart();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cart_settle_button) {
            if (cart != null && !cart.getCartItemViews().isEmpty()) {
                startActivity(new Intent(getActivity(), OrderInfoActivity.class).putExtra("cartEntityView", cart));
            }
            return;
        }
        getActivity().finish();
    }

    /** Sends a change of the cart (its id and the given params) and shows the cart answered. */
    void changeCart(String url, final HashMap<String, String> params) {
        params.put("cartId", TokenHelper.getCartId(getActivity()));
        VolleyService.newInstance(url).setJsonKey("cartEntityView").setTypeClass(CartEntityView.class)
                .setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                return params;
            }
        }).setResponse(new IResponse<CartEntityView>() {
            @Override
            public void onSuccess(String url, String msg, CartEntityView cart) {
                showCart(cart);
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doPost();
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
        this.cart = cart;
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
            final CartItemView line = getItem(position);
            ((TextView) findView(view, R.id.cart_line_name)).setText(line.getName());
            ((TextView) findView(view, R.id.cart_line_qty)).setText("×" + line.getQty());
            ((TextView) findView(view, R.id.cart_line_amount)).setText(
                    context.getString(R.string.goods_price, line.getAmount()));
            findView(view, R.id.cart_line_plus).setOnClickListener(new QtyListener(line, line.getQty() + 1));
            findView(view, R.id.cart_line_minus).setOnClickListener(new QtyListener(line, line.getQty() - 1));
            findView(view, R.id.cart_line_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("prodSkuIds", line.getProdSkuId());
                    changeCart(ApiUrls.CART_DELETE, params);
                }
            });
        }
    }

    /** Sets the quantity of a line; a line is kept at one at least (delete removes it). */
    class QtyListener implements View.OnClickListener {

        private final CartItemView line;
        private final int qty;

        QtyListener(CartItemView line, int qty) {
            this.line = line;
            this.qty = qty;
        }

        @Override
        public void onClick(View v) {
            if (qty < 1) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("prodSkuId", line.getProdSkuId());
            params.put("qty", String.valueOf(qty));
            changeCart(ApiUrls.CART_UPDATE, params);
        }
    }
}
