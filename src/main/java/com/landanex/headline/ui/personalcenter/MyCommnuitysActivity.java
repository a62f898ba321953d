/*
 * Hosts a CommunityFragment in the fre_community container; it is only added on a fresh start,
 * because after recreation the fragment manager restores the existing one, and adding another
 * would stack a duplicate.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.community.CommunityFragment;

public class MyCommnuitysActivity extends BaseActivity {

    CommunityFragment communityFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycommunity);
        if (savedInstanceState == null) {
            communityFragment = new CommunityFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fre_community, communityFragment).commit();
        }
    }
}
