/*
 * Today's exercise summary screen: it builds four fixed SportsStat label and value pairs and shows
 * them in a GridView through SportsStatsAdapter. The pairs cover step count, duration, average
 * pace and calories.
 */
package com.landanex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.smartlife.adapter.SportsStatsAdapter;
import com.landanex.smartlife.model.SportsStat;

import java.util.ArrayList;

public class SportsHistoryActivity extends BaseActivity  {
	TextView titleView;
	GridView grid;
	SportsStatsAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_sports_history);

		initViews();
	}

	void initViews() {
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("今天的运动记录");

		ArrayList<SportsStat> stats = new ArrayList<SportsStat>();
		SportsStat stat1 = new SportsStat();
		stat1.label = "全天踏步(次)";stat1.value="5828";
		stats.add(stat1);
		SportsStat stat2 = new SportsStat();
		stat2.label = "时间";stat2.value="1:22:30";
		stats.add(stat2);
		SportsStat stat3 = new SportsStat();
		stat3.label = "均速(次/min)";stat3.value="54";
		stats.add(stat3);
		SportsStat stat4 = new SportsStat();
		stat4.label = "全天消耗(Cal)";stat4.value="9542";
		stats.add(stat4);

		grid = (GridView)findViewById(R.id.grid);
		adapter = new SportsStatsAdapter(this, stats);
		grid.setAdapter(adapter);
	}

	/**
	 * This handler does not call super.onClick, so BaseActivity's own click handling is skipped
	 * for clicks routed here; no listener is registered in this class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_connect: {
				// Only the dialog is shown; nothing else happens in this case.
				showProgressDialog("正在搜索设备...");
				break;
			}
		}
	}

}
