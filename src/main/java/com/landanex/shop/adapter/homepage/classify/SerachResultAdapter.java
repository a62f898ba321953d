package com.landanex.shop.adapter.homepage.classify;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;

import java.util.List;
import java.util.Map;

/**
 * The recipes found (title and comment), the keyword marked in red.
 */
public class SerachResultAdapter extends BaseListAdapter<Map<String, String>> {

    private String keyword;

    public SerachResultAdapter(Context context, List<Map<String, String>> results, String keyword) {
        super(context, results);
        this.keyword = keyword;
    }

    public void refresh(String keyword, List<Map<String, String>> results) {
        this.keyword = keyword;
        setData(results);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_cookbook_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        Map<String, String> result = getItem(position);
        ((TextView) findView(view, R.id.cookbook_name)).setText(mark(result.get("title")));
        ((TextView) findView(view, R.id.cookbook_summary)).setText(mark(result.get("comment")));
    }

    private CharSequence mark(String text) {
        SpannableString span = new SpannableString(text);
        int at = keyword == null || keyword.isEmpty() ? -1 : text.indexOf(keyword);
        while (at >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.RED), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            at = text.indexOf(keyword, at + keyword.length());
        }
        return span;
    }
}
