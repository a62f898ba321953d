package com.landanex.headline.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.point.PointDefResult;
import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.component.ScoreTaskView;

import java.util.List;

/**
 * Point tasks by group: each group row shows its name and how many of its tasks are finished, each
 * child row is one task. groups.get(i) belongs to children.get(i).
 */
public class PointTaskAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<PointDefResult> groups;
    private final List<List<PointDefView>> children;

    public PointTaskAdapter(Context context, List<PointDefResult> groups, List<List<PointDefView>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<PointDefView> defs = children.get(groupPosition);
        return defs == null ? 0 : defs.size();
    }

    @Override
    public PointDefResult getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public PointDefView getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_score_task_group, parent, false);
        }
        PointDefResult group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getDefName());
        ((TextView) convertView.findViewById(R.id.tv_group_progress)).setText(
                group.getFinishedNum() + "/" + getChildrenCount(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ScoreTaskView taskView = convertView instanceof ScoreTaskView ? (ScoreTaskView) convertView : new ScoreTaskView(context);
        taskView.bindPointDef(getChild(groupPosition, childPosition));
        return taskView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
