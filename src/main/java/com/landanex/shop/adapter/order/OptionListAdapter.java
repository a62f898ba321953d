package com.landanex.shop.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Choices of a dictionary (label, value), one cell each; the chosen one is marked red.
 */
public class OptionListAdapter extends BaseListAdapter<HashMap<String, Object>> {

    private int selectedPosition = -1;

    public OptionListAdapter(Context context, List<HashMap<String, Object>> options) {
        super(context, options);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Marks the option whose value this is, if there is one.
     */
    public void setSelectedValue(String value) {
        for (int i = 0; i < getCount(); i++) {
            if (String.valueOf(getItem(i).get("value")).equals(value)) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public HashMap<String, Object> getSelectedItem() {
        return selectedPosition < 0 || selectedPosition >= getCount() ? null : getItem(selectedPosition);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_shop_option_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        TextView text = (TextView) view;
        text.setText(String.valueOf(getItem(position).get("label")));
        text.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.red : R.color.gray6));
    }
}
