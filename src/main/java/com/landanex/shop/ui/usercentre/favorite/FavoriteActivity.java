/*
 * Hosts a favourites product list with an edit mode for deleting selected items. initViews puts a
 * ProductListFragment of the favorite type into content_frame. The top-right button flips the
 * fragment's edit mode, switching its label between edit and done and showing or hiding the delete
 * button. That button calls deleteSelected only while edit mode is on. The list refreshes on every
 * resume after the first, and requests for the favourite list, favourite and delete URLs are
 * cancelled on destroy.
 */
package com.landanex.shop.ui.usercentre.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseFragmentActivity;
import com.landanex.shop.ui.homepage.ProductListFragment;

public class FavoriteActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private TextView deleteButton;

    private RelativeLayout topRightLayout;
    private TextView topRightButton;

    Fragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initViews();
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    public void initViews() {
        TextView titileButton = (TextView) findViewById(R.id.title);
        titileButton.setVisibility(View.VISIBLE);
        titileButton.setText(getText(R.string.favourite));

        topRightLayout = (RelativeLayout) findViewById(R.id.topRightLayout);
        topRightLayout.setVisibility(View.VISIBLE);
        topRightButton = (TextView) findViewById(R.id.topRightButton);
        topRightLayout.setOnClickListener(this);
        topRightButton.setText(getText(R.string.edit));

        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        deleteButton = (TextView) findViewById(R.id.delete_select);
        deleteButton.setOnClickListener(this);


        contentFragment = new ProductListFragment("favorite", ProductListFragment.TYPE_FAVORITE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, contentFragment);
        transaction.commit();
    }

    /**
     * Starts false and is set by the first onResume, so refresh runs only on later resumes, such
     * as coming back from another screen.
     */
    boolean isFirstResume;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstResume) {
            isFirstResume = true;
        } else {
            ((ProductListFragment) contentFragment).refresh();
            // Resets the delete button to red, undoing the favorite colour its click applies.
            deleteButton.setBackgroundColor(getResources().getColor(
                    R.color.red));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        // 头部按钮
        case R.id.topBackButtonLayout:
            finish();
            break;
        case R.id.topRightLayout:
            // The fragment holds the edit-mode state; the activity reads it on each tap rather
            // than keeping its own flag.
            if (!((ProductListFragment) contentFragment).isEditMode()) {
                ((ProductListFragment) contentFragment).setEditMode(true);
                topRightButton.setText(getText(R.string.done));
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                ((ProductListFragment) contentFragment).setEditMode(false);
                topRightButton.setText(getText(R.string.edit));
                deleteButton.setVisibility(View.GONE);
            }
            break;
        case R.id.delete_select:
            // The colour changes on every tap, even outside edit mode, where nothing is deleted.
            deleteButton.setBackgroundColor(getResources().getColor(
                    R.color.favorite));
            if (((ProductListFragment) contentFragment).isEditMode()) {
                ((ProductListFragment) contentFragment).deleteSelected();
            }
            break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with these three URLs before the base class tears down.
        VolleyService.newInstance().cancelAll(ApiUrls.FAVORITE_LIST);
        VolleyService.newInstance().cancelAll(ApiUrls.ActivityApis.FAVORITE);
        VolleyService.newInstance().cancelAll(ApiUrls.FAVORITE_DELETE);
        super.onDestroy();
    }
}
