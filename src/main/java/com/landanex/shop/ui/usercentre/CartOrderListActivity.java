/*
 * Puts a CartListFragment, constructed with true, into content_frame when the screen is created,
 * and cancels pending VolleyService requests when the screen is destroyed.
 */
package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.landanex.headline.R;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseFragmentActivity;

public class CartOrderListActivity extends BaseFragmentActivity  {

    Fragment fragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartlist);
        // replace swaps out whatever content_frame already holds, so the frame ends up holding
        // just this one fragment.
        fragment  = new CartListFragment(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // This runs before super.onDestroy(), while the activity is still intact.
        VolleyService.newInstance( ).cancelAll();
        super.onDestroy();
    }



}
