package com.landanex.shop.msg.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.homepage.customer.ChatActivity;

/**
 * Opened from the quick entry's customer-service icon: the user picks the online chat, or closes
 * the choice.
 */
public class FloatContactActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_contact);
        findViewById(R.id.contact_chat).setOnClickListener(this);
        findViewById(R.id.contact_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.contact_chat) {
            CustomQuickEntryUtil.hideMessageStatus(this);
            startActivity(new Intent(this, ChatActivity.class));
        }
        finish();
    }
}
