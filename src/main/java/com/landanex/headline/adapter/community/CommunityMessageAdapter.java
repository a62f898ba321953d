/*
 * Binds rows for a list whose row kind is fixed when the adapter is built. When the field is 0,
 * rows are reply notices (`BbsPostsView`) showing nickname, date and two description lines; any
 * other value gives topic rows (`BbsTopicView`) showing subject and formatted date. The stored
 * items must match that kind, or the cast in `bindView` fails.
 */
package com.landanex.headline.adapter.community;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.BaseItemAdapter;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.personalcenter.BbsPostsView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.daren.HtmlImageGetter;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.EmotionUtils;

public class CommunityMessageAdapter extends BaseItemAdapter {

    /**
     * Set once in the constructor, this value picks both the layout and the binding branch for
     * every row.
     */
    int viewType;

    public CommunityMessageAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Uses the field rather than the framework's `viewType` argument, which it shadows: 0
        // inflates item2, anything else inflates item1.
        return inflater.inflate(this.viewType == 0 ? R.layout.layout_my_community_msg_item2 : R.layout.layout_my_community_msg_item1, parent, false);
    }

    @Override
    protected void bindView(View convertView, int position) {
        TextView titleView = (TextView) findCachedView(convertView, R.id.tv_title);
        TextView dateView = (TextView) findCachedView(convertView, R.id.tv_date);
        if (viewType == 0) {
            TextView tvDesc = (TextView) findCachedView(convertView, R.id.tv_desc);
            TextView tvDescNew = (TextView) findCachedView(convertView, R.id.tv_desc_new);

            BbsPostsView message = (BbsPostsView) getItem(position);
            titleView.setText(message.getNickname());
            // Prefers the preformatted time string and falls back to the raw create time when that
            // string is null or empty.
            if (TextUtils.isEmpty(message.getCreateTimeStr())) {
                dateView.setText(message.getCreateTime());
            } else {
                dateView.setText(message.getCreateTimeStr());
            }

            // Types other than to_topic and to_posts clear both description views so the recycled
            // row's text is not shown.
            if ("to_topic".equalsIgnoreCase(message.getType())) {
                tvDesc.setText(String.format("%s 回复了您的帖子", message.getNickname()));
                // The content goes through `EmotionUtils.toHtmlImages`, is parsed by
                // `Html.fromHtml` with an image getter bound to this view, and then gets emoji
                // spans.
                tvDescNew.setText(EmotionUtils.buildEmojiSpannable(context, Html.fromHtml(EmotionUtils.toHtmlImages(message.getContent()), new HtmlImageGetter(SKGHeadlineApplication.getInstance(), tvDescNew), null)));
            } else if ("to_posts".equalsIgnoreCase(message.getType())) {
                tvDesc.setText(String.format("%s 回复了您的评论", message.getNickname()));
                tvDescNew.setText(EmotionUtils.buildEmojiSpannable(context, Html.fromHtml(EmotionUtils.toHtmlImages(message.getContent()), new HtmlImageGetter(SKGHeadlineApplication.getInstance(), tvDescNew), null)));
            } else {
                tvDesc.setText("");
                tvDescNew.setText("");
            }
        } else {
            BbsTopicView message = (BbsTopicView) getItem(position);
            titleView.setText(message.getSubject());
            // Topic rows format their create time with `DateUtils` instead of using the string
            // fallback that message rows use.
            dateView.setText(DateUtils.formatDate(message.getCreateTime()));
        }
    }
}
