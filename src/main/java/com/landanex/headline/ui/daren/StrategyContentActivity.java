/*
 * Hosts one content fragment chosen from the "key" extra: a topic list when the key is "gif" (any
 * case), otherwise a strategy channel. The "moduleName" extra becomes the title, and all intent
 * extras are passed to the fragment as its arguments.
 */
package com.landanex.headline.ui.daren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.strategy.StrategyChannelFragment;
import com.landanex.headline.ui.strategy.TopicListFragment;

public class StrategyContentActivity extends BaseFragmentActivity {

    Fragment contentFragment;
    boolean fragmentStarted;
    boolean isGif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_detail_content);
        initContent();
    }

    private void initContent() {
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("moduleName"));

        isGif = "gif".equalsIgnoreCase(getIntent().getStringExtra("key"));
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so returning here keeps a second copy from being added.
        contentFragment = getSupportFragmentManager().findFragmentById(R.id.frag_layout);
        if (contentFragment != null) {
            return;
        }
        Bundle b = getIntent().getExtras();
        if (isGif) {
            contentFragment = new TopicListFragment();
            // The topic list gets type 1 added to the same extras bundle that becomes its
            // arguments.
            b.putInt("type", 1);
        } else {
            contentFragment = new StrategyChannelFragment();
        }
        contentFragment.setArguments(b);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frag_layout, contentFragment);
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The channel fragment is refreshed once, on the first onStart only; later restarts and
        // the gif case do not refresh it.
        if (!fragmentStarted && !isGif) {
            fragmentStarted = true;
            if (contentFragment instanceof StrategyChannelFragment) {
                ((StrategyChannelFragment) contentFragment).refresh();
            }
        }
    }

    /**
     * Builds the intent with the two extras that initContent reads.
     */
    public static void start(Context context, String key, String moduleName) {
        Intent i = new Intent(context, StrategyContentActivity.class);
        Bundle b = new Bundle();
        b.putString("key", key);
        b.putString("moduleName", moduleName);
        i.putExtras(b);
        context.startActivity(i);
    }

}
