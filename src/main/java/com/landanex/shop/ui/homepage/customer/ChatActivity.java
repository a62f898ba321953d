package com.landanex.shop.ui.homepage.customer;

import android.os.Bundle;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;

/**
 * The customer-service chat. It opens on the chat service's session; without one it says that
 * the service cannot be reached.
 */
public class ChatActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_chat);
        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(getString(R.string.shop_customer_service));
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        if (!EMChat.getInstance().isLoggedIn()) {
            ((TextView) findViewById(R.id.shop_chat_state)).setText(R.string.shop_chat_not_available);
        }
    }
}
