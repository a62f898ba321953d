/*
 * Feeds an expandable list with tag groups, where group 0 holds the chosen tags drawn as one
 * wrapping row of clickable text and every other group lists candidate tags one per row. addTag
 * appends to group 0, clicking a chosen tag calls removeTag, and setSubTags swaps group 1's list;
 * each of these refreshes the list through notifyDataSetChanged. The adapter also gives
 * PinnedHeaderExpandableListView a header state and header content per position, and keeps a
 * per-group state map that the list view writes.
 */
package com.landanex.headline.ui.serach;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.serach.BbsTabValueView;
import com.landanex.headline.component.WrapLinearLayout;
import com.landanex.headline.utils.ToastUtils;

import java.util.ArrayList;

public class TagExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
	private ArrayList<TagGroup> groups;
	private Context context;
	private PinnedHeaderExpandableListView listView;
	private LayoutInflater inflater;
	/**
	 * Per-group state written by setGroupExpanded and read by getGroupExpanded; a group with no
	 * entry reads as 0.
	 */
	private SparseIntArray groupSelections = new SparseIntArray();
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildTag(groupPosition, childPosition);
	}
	
	public TagExpandableAdapter(ArrayList<TagGroup> groups, Context context, PinnedHeaderExpandableListView listView) {
		this.groups = groups;
		this.context = context;
		this.listView = listView;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Returns null when the group entry is null or childPosition is past the last index; e.g. with
	 * 2 values, childPosition 2 fails 1>=2 and yields null. An out-of-range groupPostion still
	 * throws from groups.get.
	 */
	public BbsTabValueView getChildTag(int groupPostion,int childPosition){
		TagGroup tabgroup= groups.get(groupPostion);
		if(tabgroup!=null){
			ArrayList<BbsTabValueView> values=tabgroup.values;
			if(values.size()-1>=childPosition){
				return values.get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createChildView();
		}
		TextView textView = (TextView) convertView.findViewById(R.id.childto);
		View line = convertView.findViewById(R.id.line);
		View lineMatch = convertView.findViewById(R.id.line_match);
		
		final WrapLinearLayout wrapLayout = (WrapLinearLayout) convertView.findViewById(R.id.wrap_layout);
		// Group 0 renders its whole value list inside its single child row as wrapped tag views,
		// so that row's own text and both divider lines are hidden.
		if(groupPosition==0){
			textView.setVisibility(View.GONE);
			textView.setTextColor(context.getResources().getColor(R.color.red_e52828));
			line.setVisibility(View.GONE);
			lineMatch.setVisibility(View.GONE);
			// Clears earlier tag views first, because a recycled row would otherwise keep them and
			// show tags twice.
			wrapLayout.removeAllViewsInLayout();
			if(groups.get(0).values.size()>0){
				addTagViews(wrapLayout, groups.get(0).values);
				wrapLayout.setVisibility(View.VISIBLE);
			}else{
				wrapLayout.setVisibility(View.GONE);
			}
		}else{
			textView.setText(groups.get(groupPosition).values.get(childPosition).getValue());
			wrapLayout.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setTextColor(context.getResources().getColor(R.color.gray_6c));
			
			// The bottom divider is chosen against group 1's size; e.g. with 5 values in group 1,
			// childPosition 4 shows lineMatch and hides line.
			if (childPosition == groups.get(1).values.size()-1){
				lineMatch.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}else{
				lineMatch.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	private void addTagViews(ViewGroup parent, ArrayList<BbsTabValueView> tags) {
		// Each tag gets a new TextView whose click removes that tag, which triggers
		// notifyDataSetChanged and rebuilds this row without it.
		for (int i = 0; i < tags.size(); i++) {
			TextView textView = new TextView(context);
			
			final BbsTabValueView tag = tags.get(i);
			
			textView.setText(tag.getValue());
			textView.setTextSize(16);
			textView.setTextColor(0xfff15467);
			parent.addView(textView);
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeTag(tag);
				}
			});
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group 0 reports one child whether or not it holds values, so its row exists even when
		// empty and then shows the wrap layout hidden.
		if(groupPosition==0){
			if(groups.get(groupPosition).values.size()>=1){
				return 1;
			}else{
			   return 1;
			}
		}else{
			return groups.get(groupPosition).values.size();
		}	
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition).title;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createGroupView();
		}
		
		ImageView groupIcon = (ImageView)convertView.findViewById(R.id.groupIcon);
		
		// Only groups 0 and 1 set an icon; any other group keeps whatever image the recycled view
		// had.
		if (groupPosition==0) {
			groupIcon.setImageResource(R.drawable.add_tag_done);
		}else if (groupPosition==1) {
			groupIcon.setImageResource(R.drawable.add_tag_tag);
		}
			 
		
		TextView textView = (TextView) convertView.findViewById(R.id.groupto);		
		textView.setText(groups.get(groupPosition).title);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View createChildView() {
		return inflater.inflate(R.layout.add_tag_child, null);
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.add_tag_group, null);
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Returns 2 on a group's last child, 0 for a collapsed group's header position
		// (childPosition -1), else 1; e.g. group 0 always has one child, so childPosition 0 yields
		// 2.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		// Fills the pinned header with the same title and icon rules as getGroupView.
		String groupData = groups.get(groupPosition).title;
		
		TextView textView = (TextView) header.findViewById(R.id.groupto);
		textView.setText(groupData);
		
		ImageView groupIcon = (ImageView)header.findViewById(R.id.groupIcon);
		
		if (groupPosition==0) {
			groupIcon.setImageResource(R.drawable.add_tag_done);
		}else if (groupPosition==1) {
			groupIcon.setImageResource(R.drawable.add_tag_tag);
		}

	}

	@Override
	public void setGroupExpanded(int groupPosition, int state) {
		groupSelections.put(groupPosition, state);
	}

	public int getGroupExpanded(int groupPosition) {
		int selection = 0;
		if (groupSelections.indexOfKey(groupPosition) >= 0) {
			selection = groupSelections.get(groupPosition);
		}
		return selection;
	}

	public void addTag(BbsTabValueView tag) {
		 ArrayList<BbsTabValueView> tags = groups.get(0).values;
		 // At three tags nothing is added and a toast is shown; below that, a tag whose value text
		 // equals an existing tag's text is dropped without notice.
		 if(tags.size()<3){
		 for(BbsTabValueView t:tags){
			 if(tag.getValue().equals(t.getValue())){
				 return;
			 }
		 }
		 tags.add(tag);
		 notifyDataSetChanged();
		 }else{
		
			 ToastUtils.showToast("最多添加3个标签");
		 }
	}

	public void removeTag(BbsTabValueView tag) {
		ArrayList<BbsTabValueView> tags = groups.get(0).values;
		// Matching here uses BbsTabValueView equality, whereas addTag compares value text.
		if (tags.contains(tag)) {
			tags.remove(tag);
			notifyDataSetChanged();
		}
	}
	
	public void setSubTags(ArrayList<BbsTabValueView> tags) {
		// Stores the caller's list reference, so later changes to that list show up on the next
		// redraw.
		groups.get(1).values = tags;
		notifyDataSetChanged();
	}
	 
}
