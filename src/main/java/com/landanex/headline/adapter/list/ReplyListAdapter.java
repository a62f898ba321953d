package com.landanex.headline.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.BaseItemAdapter;
import com.umeng.fb.model.Reply;

/**
 * The messages of a feedback conversation, one text row each.
 */
public class ReplyListAdapter extends BaseItemAdapter<Reply> {

    public ReplyListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.item_feedback_reply, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        TextView contentView = findCachedView(view, R.id.tv_reply_content);
        contentView.setText(getItem(position).getContent());
    }
}
