package com.landanex.headline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.community.CommunityFragment;
import com.landanex.headline.ui.find.FindFragment;
import com.landanex.headline.ui.home.InterestHotFragment;
import com.landanex.headline.ui.personalcenter.PersonalCenterFragment;
import com.landanex.headline.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：底部四个标签（0 首页、1 发现、2 社区、3 我的）。
 */
public class MainActivity extends BaseActivity {

    public int currentTab = -1;

    private final Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    private View[] tabViews;

    private View overlayView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabViews = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_find),
                findViewById(R.id.tab_community), findViewById(R.id.tab_personal)};
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        overlayView = findViewById(R.id.transparent_overlay);
        for (int i = 0; i < tabViews.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments.put(i, restored);
            }
        }

        String cateKey = getIntent().getStringExtra("cateKey");
        if (cateKey != null) {
            PrefsHelper.getInstance(this).putString("cateKey", cateKey);
        }
        selectTab(0);
        registerReceiver(publishReceiver, new IntentFilter("publishMainAcitity"));
    }

    /**
     * 从首页发帖成功：切到社区标签，并转给社区页刷新。
     */
    private final BroadcastReceiver publishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectTab(2);
            sendBroadcast(new Intent(intent).setAction("publish"));
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(publishReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int tab = SKGHeadlineApplication.getSelectedTab();
        if (tab >= 0) {
            SKGHeadlineApplication.setSelectedTab(-1);
            selectTab(tab);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                selectTab(i);
                return;
            }
        }
        super.onClick(v);
    }

    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            if (entry.getKey() != index) {
                trans.hide(entry.getValue());
            }
        }
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            fragment = createTab(index);
            fragments.put(index, fragment);
            trans.add(R.id.content_frame, fragment, "tab" + index);
        } else {
            trans.show(fragment);
        }
        trans.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new InterestHotFragment();
            case 1:
                return new FindFragment();
            case 2:
                return new CommunityFragment();
            case 3:
                return new PersonalCenterFragment();
            default:
                return new Fragment();
        }
    }

    /**
     * 显示或关闭盖在标签栏上的引导层。
     */
    public void setTransparentOverlay(boolean show, View content) {
        overlayView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
