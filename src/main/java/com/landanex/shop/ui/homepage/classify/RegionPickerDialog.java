package com.landanex.shop.ui.homepage.classify;

import android.widget.ExpandableListView;

/**
 * Keeps one group of the cookbook categories open: expanding a group closes the others.
 */
public class RegionPickerDialog implements ExpandableListView.OnGroupExpandListener {

	private final ClassifyActivity activity;

	public RegionPickerDialog(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
			if (i != groupPosition) {
				activity.expandableListView.collapseGroup(i);
			}
		}
	}
}
