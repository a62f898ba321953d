/*
 * Shows the search screen by inflating its layout; all other behaviour comes from BaseActivity.
 */
package com.landanex.headline.ui.strategy;

import android.os.Bundle;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseActivity;

public class SerachActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
    }
}
