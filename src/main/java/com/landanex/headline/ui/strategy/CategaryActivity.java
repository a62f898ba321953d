/*
 * Shows a category's sub-forums as a horizontal strip above a VideoCategoryFragment, both built
 * from the "categary" intent extra. Tapping a strip item hands the chosen VideoForum to the
 * fragment through selectForum, and the fragment reports a position back through onResult, which
 * scrolls the strip and marks that item. On open, a click event for the first sub-forum is
 * reported.
 */
package com.landanex.headline.ui.strategy;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.landanex.headline.R;
import com.landanex.headline.adapter2.VideoChannelAdapter;
import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.databinding.ActivityCategaryBinding;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

/**
 * 攻略 分类
 * 
 */

public class CategaryActivity extends BaseFragmentActivity implements ResultCallback {
    ActivityCategaryBinding binding;

    VideoChannelAdapter categoryAdapter;
    VideoCategoryFragment tagFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_categary);
        setupRecyclerView();
        setupFragment();
    }

    private void setupRecyclerView() {
        // The adapter receives this extra as is; the analytics block below checks it for null.
        VideoForum categary = (VideoForum) getIntent().getSerializableExtra("categary");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The callback uses tagFragment, which setupFragment assigns after this method returns;
        // item taps only arrive once onCreate has finished.
        categoryAdapter = new VideoChannelAdapter(this, categary, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                VideoForum categary = (VideoForum) data;
                tagFragment.selectForum(categary);
            }
        });

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(categoryAdapter);

        // Reports key+"_channel_click" for the first sub-forum to both Umeng and the app's
        // Analytics, only when that key is non-empty.
        if(categary != null && categary.getSubs() != null && !categary.getSubs().isEmpty()){
            VideoForum category = categary.getSubs().get(0);
            if(category != null && StringUtils.isNotEmpty((Object) category.getKey())){
                MobclickAgent.onEvent(this, category.getKey()+"_channel_click");
                Analytics.reportEvent(this, category.getKey()+"_channel_click");
            }
        }

    }

    private void setupFragment() {
        VideoForum categary = (VideoForum) getIntent().getSerializableExtra("categary");

        initTitle();
        titleHelper.setStyle(4);
        titleHelper.setTitle(categary.getName());
        // After recreation the fragment manager already holds the fragment, so it is reused and
        // only rewired to this listener instead of adding a second one to content_frame.
        tagFragment = (VideoCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (tagFragment != null) {
            tagFragment.setPageListener(this);
            return;
        }
        tagFragment = new VideoCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("categary", categary);
        tagFragment.setArguments(args);
        tagFragment.setPageListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, tagFragment).commit();
    }

    @Override
    public void onResult(Object data) {
        if (categoryAdapter != null) {
        	// The data's string form must parse as an int; e.g. "3" scrolls to and selects item 3,
        	// while non-numeric data throws NumberFormatException.
        	binding.recyclerView.scrollToPosition(Integer.parseInt(data.toString()));
            categoryAdapter.setSelectedPosition(Integer.parseInt(data.toString()));
        }
    }
}
