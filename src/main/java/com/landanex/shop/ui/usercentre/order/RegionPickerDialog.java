package com.landanex.shop.ui.usercentre.order;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.landanex.headline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The coupons the user may use on the order, by name; the picked one is handed to the listener.
 */
public class RegionPickerDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(HashMap<String, String> params);
    }

    private final List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private final SimpleAdapter adapter;

    public RegionPickerDialog(Context context, final OnSelectListener listener, List<HashMap<String, String>> coupons) {
        super(context);
        ListView listView = new ListView(context);
        adapter = new SimpleAdapter(context, items, R.layout.layout_shop_option_item, new String[]{"name"},
                new int[]{android.R.id.text1});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onSelect(items.get(position));
            }
        });
        setContentView(listView);
        setItems(coupons);
    }

    public void setItems(List<HashMap<String, String>> coupons) {
        items.clear();
        items.addAll(coupons);
        adapter.notifyDataSetChanged();
    }
}
