package com.landanex.headline.adapter.community;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;

/**
 * Topic list of the community search: the rows of TopicListAdapter with the searched keyword
 * marked in the titles.
 */
public class HotLatestAdapter extends TopicListAdapter {
    private String keyword;

    public HotLatestAdapter(Context context, ArrayList<BbsTopicView> list, String keyword) {
        super(context, list);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = super.getView(position, convertView, viewGroup);
        TopicViewHolder holder = (TopicViewHolder) view.getTag();
        markKeyword(holder.topicTitleDn);
        markKeyword(holder.topicTitleSh);
        return view;
    }

    private void markKeyword(TextView textView) {
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        SpannableString text = new SpannableString(textView.getText());
        String plain = text.toString().toLowerCase();
        String word = keyword.toLowerCase();
        int color = context.getResources().getColor(R.color.red_f2);
        for (int start = plain.indexOf(word); start >= 0; start = plain.indexOf(word, start + word.length())) {
            text.setSpan(new ForegroundColorSpan(color), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
