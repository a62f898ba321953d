package com.landanex.shop.adapter.booking.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.booking.AppointDefOption;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The booking's option choices; a tap selects a choice, one per option.
 */
public class OptionAdapter extends BaseListAdapter<AppointDefOption> {

    /** The chosen choice by option name. */
    private final Map<String, AppointDefOption> selected = new LinkedHashMap<String, AppointDefOption>();

    public OptionAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        final AppointDefOption option = getItem(position);
        TextView text = (TextView) view;
        text.setText(option.getName());
        text.setSelected(selected.get(option.getOptName()) == option);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.put(option.getOptName(), option);
                notifyDataSetChanged();
            }
        });
    }

    /** Whether a choice of each option is selected. */
    public boolean isAllSelected() {
        for (int i = 0; i < getCount(); i++) {
            if (!selected.containsKey(getItem(i).getOptName())) {
                return false;
            }
        }
        return true;
    }

    /** The selected choices: their ids, then their names, each joined by commas. */
    public String[] getSelectedOptions() {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (AppointDefOption option : selected.values()) {
            ids.append(ids.length() == 0 ? "" : ",").append(option.getId());
            names.append(names.length() == 0 ? "" : ",").append(option.getName());
        }
        return new String[] {ids.toString(), names.toString()};
    }
}
