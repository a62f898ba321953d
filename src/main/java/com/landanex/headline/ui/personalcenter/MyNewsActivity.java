/*
 * Hosts a message centre titled 我的消息 with two tabs, comments and likes, in the content frame.
 * onCreate goes through setupContent to setupTabs, which pairs a CommentListFragment and a
 * SupportListFragment with their tab names and adds a MessageCenterFragment built from them in one
 * committed transaction.
 */
package com.landanex.headline.ui.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.personalcenter.message.MessageCenterFragment;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity  extends BaseFragmentActivity {
	FragmentTransaction transaction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_fragment);
        setupContent();
	}

	public void setupContent() {
        setupTabs();
	}
	
	private void setupTabs( ) {
        List<Fragment>  list = new ArrayList<>();
        list.add(new CommentListFragment());
        list.add(new SupportListFragment());
        String[] names = {"评论", "赞"};
        // Built before the restore check, so on a recreated activity this instance is simply
        // dropped.
        MessageCenterFragment fragment = new MessageCenterFragment(getSupportFragmentManager(),"我的消息",names,list);
        // Skipped when a restored fragment already fills the frame, so a recreated activity does
        // not add a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
            return;
        }
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, fragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Not saved: a restored message centre has no tabs or pages, so onCreate builds it anew.
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only session timing is reported here; no page name is started or ended, unlike the other
		// personal-centre screens.
		MobclickAgent.onPause(this);
		Analytics.reportPageOut(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Analytics.reportPageEnter(this);
	}

}
