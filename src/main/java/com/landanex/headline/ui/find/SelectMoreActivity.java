/*
 * Shows a DarenListFragment for one category, passing on the classifyId and name extras the screen
 * was started with, and reports page enter and exit to analytics.
 */
package com.landanex.headline.ui.find;

import android.os.Bundle;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

public class SelectMoreActivity extends BaseActivity{

    private String classifyId;
    private String name;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_more);
        classifyId= getIntent().getStringExtra("classifyId");
        name=getIntent().getStringExtra("name");
        DarenListFragment darenListFragment=new DarenListFragment();
        Bundle args=new Bundle();
        args.putString("classifyId",classifyId);
        // A String is Serializable, so the fragment can read this value back as a String.
        args.putSerializable("name", name);
        darenListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.ll_more_container,darenListFragment).commit();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is ended in onPause, so each resume and pause pair marks one visit.
        MobclickAgent.onPageStart("subscrible_enter");
        Analytics.reportPageStart("subscrible_enter");
        //友盟页面监控
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面监控
        MobclickAgent.onPageEnd("subscrible_enter");
        Analytics.reportPageEnd("subscrible_enter");
        Analytics.reportPageOut(this);
        MobclickAgent.onPause(this);
    }
}
