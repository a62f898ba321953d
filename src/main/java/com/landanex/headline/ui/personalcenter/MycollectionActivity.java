package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseFragmentActivity;

/**
 * My collections of one kind: extra "type" "shiping" shows the collected videos, any other value
 * the collected articles. The top-right button switches the list to edit mode and, pressed again,
 * deletes the checked items; it shows only while the list has items.
 */
public class MycollectionActivity extends BaseFragmentActivity {

    private MyCollectVideoFragment videoFragment;
    private MyFavoriteTopicFragment topicFragment;
    private View editLayout;
    private TextView editButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        initTitle();
        editLayout = findViewById(R.id.topRightLayout);
        editLayout.setOnClickListener(this);
        editButton = (TextView) findViewById(R.id.topRightButton);
        if ("shiping".equals(getIntent().getStringExtra("type"))) {
            titleHelper.setTitle("视频收藏");
            videoFragment = new MyCollectVideoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, videoFragment).commit();
        } else {
            titleHelper.setTitle("文章收藏");
            topicFragment = new MyFavoriteTopicFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, topicFragment).commit();
        }
        updateEditVisibility(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.topRightLayout) {
            if (isEditMode()) {
                if (videoFragment != null) {
                    videoFragment.clearSelection();
                    videoFragment.setEditMode(false);
                } else {
                    topicFragment.clearSelection();
                    topicFragment.setEditMode(false);
                }
            } else if (videoFragment != null) {
                videoFragment.setEditMode(true);
            } else {
                topicFragment.setEditMode(true);
            }
            updateEditButton();
        }
    }

    /**
     * Called with the number of items the list holds after each load or deletion.
     */
    public void updateEditVisibility(int count) {
        if (count > 0) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
            if (isEditMode()) {
                if (videoFragment != null) {
                    videoFragment.setEditMode(false);
                } else {
                    topicFragment.setEditMode(false);
                }
            }
        }
        updateEditButton();
    }

    private boolean isEditMode() {
        if (videoFragment != null) {
            return videoFragment.isAdded() && videoFragment.isEditMode();
        }
        return topicFragment != null && topicFragment.isAdded() && topicFragment.isEditMode();
    }

    private void updateEditButton() {
        editButton.setText(isEditMode() ? R.string.delete : R.string.edit);
    }
}
