/*
 * Re-parses the row titles of the topic list as HTML before they are shown. Each getView first
 * lets the parent adapter build or recycle the row. For a GIF row it then asks the view to format
 * its own title. For any other row it runs the five title labels in the cached ViewHolder through
 * Html.fromHtml.
 */
package com.landanex.headline.adapter2;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.ui.strategy.GifProgressLoadingView;

import java.util.ArrayList;

public class HtmlTopicListAdapter extends TopicListAdapter{
    private String keyword;

    public HtmlTopicListAdapter(Context context, ArrayList<BbsTopicView> topics, String keyword) {
        // The empty page key means click analytics events from these rows are named just
        // "_module_click". Mode 0 is only stored by the parent.
        super(context, topics, "",0);
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        convertView = super.getView(position, convertView, viewGroup);
        if (convertView instanceof GifProgressLoadingView) {
            ((GifProgressLoadingView) convertView).formatTitle();
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder != null) {
                applyHtml(holder.titleTextSh);
                applyHtml(holder.titleText);
                applyHtml(holder.titleTextDn);
                applyHtml(holder.titleTextMj);
                applyHtml(holder.titleTextFour);
            }
        }
        return convertView;
    }

    private void applyHtml(TextView view) {
        // Only whether keyword is null matters here: null turns the HTML pass off, and the keyword
        // text itself is not read.
        if (keyword != null && view != null) {
            view.setText(Html.fromHtml(view.getText().toString()));
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
