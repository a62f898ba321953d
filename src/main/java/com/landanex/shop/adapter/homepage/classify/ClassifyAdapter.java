package com.landanex.shop.adapter.homepage.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.landanex.headline.R;

/**
 * The cookbook's categories: each group (cuisine, taste, way of cooking, meal) with its entries.
 */
public class ClassifyAdapter extends BaseExpandableListAdapter {

    private static final String[] GROUPS = {"菜系", "口味", "做法", "餐时"};
    private static final String[][] CHILDREN = {
            {"家常菜", "川菜", "粤菜", "湘菜"},
            {"酸甜", "香辣", "清淡"},
            {"烘焙", "汤羹", "蒸", "炒"},
            {"早餐", "午餐", "晚餐", "下午茶"}};

    private final LayoutInflater inflater;

    public ClassifyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return GROUPS.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return CHILDREN[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return GROUPS[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return CHILDREN[groupPosition][childPosition];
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_cookbook_classify_item, parent, false);
        }
        ((TextView) convertView).setText(GROUPS[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_cookbook_classify_item, parent, false);
        }
        ((TextView) convertView).setText("    " + CHILDREN[groupPosition][childPosition]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
