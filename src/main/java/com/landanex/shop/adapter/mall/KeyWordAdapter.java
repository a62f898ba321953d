package com.landanex.shop.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.mall.KeyWord;

import java.util.List;

/**
 * The keywords users search most, one cell each.
 */
public class KeyWordAdapter extends BaseListAdapter<KeyWord> {

    public KeyWordAdapter(Context context, List<KeyWord> keywords) {
        super(context, keywords);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_shop_keyword_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        ((TextView) findView(view, R.id.keyword_text)).setText(getItem(position).getKeyword());
    }
}
