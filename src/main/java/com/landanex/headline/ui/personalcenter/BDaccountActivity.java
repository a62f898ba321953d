/*
 * Shows the account-binding screen and wires its back button and the re_weib row to onClick. It
 * also registers itself with LoginManager as the share listener, so results arrive through
 * onSuccess and onFailure. Only the back button has a case of its own, which closes the screen;
 * other clicks are left to BaseActivity.onClick.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.share.LoginManager;

public class BDaccountActivity extends BaseActivity  implements IResponse<Object> {


    TextView titleView;
    Context appContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdaccount);

        initViews();

    }


    private void initViews() {
        appContext = getApplicationContext();

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("账号绑定");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.re_weib).setOnClickListener(this);

        findViewById(R.id.join_qq_qun_text_view);
        // The shared LoginManager is obtained with the application context, and this activity is
        // registered after the views are set up.
        LoginManager.getInstance(appContext).setShareListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String result, String responseTime, Object data) {

    }

    @Override
    public void onFailure(String result, int code, String description) {

    }
}
