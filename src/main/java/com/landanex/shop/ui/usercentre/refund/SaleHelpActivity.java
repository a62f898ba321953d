/*
 * Shows a static after-sale policy page: it loads the layout, sets the title text and registers
 * this activity as the back button's click listener.
 */
package com.landanex.shop.ui.usercentre.refund;

import android.os.Bundle;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;

public class SaleHelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_sale_help);
        ((TextView)findViewById(R.id.title)).setText(R.string.skg_sale_policy);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
    }
}
