package com.landanex.shop.ui.more;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_about);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(getString(R.string.more_label_about));

        TextView version = (TextView) findViewById(R.id.tv_version);
        // A grey label is followed by a red "V" and the version name, so a versionName of 1.0
        // renders as V1.0; if the lookup fails, the fallback message is what follows the V.
        version.setText(Html
                .fromHtml("<font color='#d5d5d5'>Nimbus当前版本："
                        + "</font><font color='#dd3f47'>V" + getVersionName()
                        + "</font>"));

        TextView copyright = (TextView) findViewById(R.id.tv_copyright);
        copyright
                .setText(Html.fromHtml("<font color='#d5d5d5'>"
                        + getText(R.string.copyright) + "</font>"));
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back layout is handled; any other clicked id does nothing here.
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
        }
    }

    /**
     * 获取当前版本号
     */
    public String getVersionName() {
        String ver;
        try {
            // Flag 0 requests no extra package data; any exception from the lookup is caught and
            // replaced by the fallback text, so no exception escapes this method.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ver = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            ver = "暂时无法获取版本号";
        }
        return ver;
    }

}
