/*
 * Binds comment records to rows that show the commenter's avatar, name and time, the comment
 * content with emoji and inline images, and either a topic thumbnail or the text being replied to.
 * getView reuses rows through CommentViewHolder and picks the layout from the record's type:
 * "to_topic" shows the thumbnail, and any other type shows the replied-to content. Tapping the row
 * opens UserFileActivity. Tapping the thumbnail or the reply area opens the topic in
 * NoteDetailActivity.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.BbsPostsView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.daren.HtmlImageGetter;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;

import java.util.List;

/**
 * 新增评论数据列表适配
 */
public class NewsCommentAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference; every click listener reads it by position at the time of the tap.
     */
    List<BbsPostsView> comments;
    public NewsCommentAdapter(Context context, List<BbsPostsView> comments) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
        // The thumbnail edge is 50 dp converted to pixels once, so every thumbnail request asks
        // for the same square size.
        thumbnailSize = DensityUtils.dp2px(context, 50.0F);
    }
    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Set in the constructor, before any getView call.
     */
    int thumbnailSize;
    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        CommentViewHolder viewHolder;
        // Inflates the layout and looks up child views only for a new row. Reused rows take their
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = inflater
                    .inflate(R.layout.layout_newscomment_list, null);
            viewHolder.replyContainer = (RelativeLayout) convertView
                    .findViewById(R.id.re_sub);
            viewHolder.replyText = (TextView) convertView
                    .findViewById(R.id.text_sub);
            viewHolder.topicImage = (ImageView) convertView
                    .findViewById(R.id.image_other);
            viewHolder.actionText = (TextView) convertView
                    .findViewById(R.id.text_zan);
            viewHolder.commonContainer = (RelativeLayout) convertView
                    .findViewById(R.id.re_common);
            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.text_time);
            viewHolder.contentText = (TextView) convertView
                    .findViewById(R.id.text_content);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.text_name);
            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.image_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        if (StringUtils.isNotEmpty(comments.get(position).getImg()) || !StringUtils.isEmpty(comments.get(position).getToContent())){
        }
        // Listeners capture the final position and are set again on each bind, so a reused view
        // follows the row it now shows.
        viewHolder.replyContainer.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NoteDetailActivity.class);
                intent.putExtra("topicId", comments.get(position).getTopicId());
                context.startActivity(intent);
            }
        });
        // The nickname is shortened by ellipsizeGbk.
        viewHolder.nameText.setText(StringUtils.ellipsizeGbk(comments.get(position).getNickname()));
        // The content goes through toHtmlImages, then through Html.fromHtml with an
        // HtmlImageGetter bound to this TextView so images load into it, and finally through
        // buildEmojiSpannable for emoji.
        viewHolder.contentText.setText(EmotionUtils.buildEmojiSpannable(context,Html.fromHtml(EmotionUtils.toHtmlImages(comments.get(position).getContent()), new HtmlImageGetter(SKGHeadlineApplication.getInstance(), viewHolder.contentText), null)));
        viewHolder.timeText.setText(DateUtils.formatDate(comments.get(position).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // The avatar loads with a transform and shows skg_default_circle as its placeholder.
        ImageLoader.loadImageWithTransformPlaceholder(context,
                comments.get(position).getProfile(), viewHolder.avatar, 10, R.drawable.skg_default_circle);
        // getType must be non-null. Both branches set the visibility of the reply area and of the
        // thumbnail, so a reused row never keeps the other layout.
        if (comments.get(position).getType().equals("to_topic")) {
                viewHolder.actionText.setText("评论");
                viewHolder.replyContainer.setVisibility(View.GONE);
                viewHolder.topicImage.setVisibility(View.VISIBLE);
                // The image URL becomes a thumbnail URL of thumbnailSize by thumbnailSize pixels.
                ImageLoader.loadImage(context,
                        ImageUtil.getThumbnailUrl(
                        comments.get(position).getImg(),
                        thumbnailSize,
                        thumbnailSize), viewHolder.topicImage);
            } else {
                viewHolder.actionText.setText("回复");
                viewHolder.replyContainer.setVisibility(View.VISIBLE);
                viewHolder.topicImage.setVisibility(View.GONE);
                // The replied-to content goes through the same HTML and emoji steps as the main
                // content, with an image getter of its own.
                viewHolder.replyText.setText(EmotionUtils.buildEmojiSpannable(context,Html.fromHtml(EmotionUtils.toHtmlImages(comments.get(position).getToContent()),  new HtmlImageGetter(SKGHeadlineApplication.getInstance(), viewHolder.replyText), null)));
            }
        
        convertView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        UserFileActivity.class);
                // The profile screen receives the record's getMeId under the key toldId.
                intent.putExtra("toldId", comments.get(position).getMeId());
                context.startActivity(intent);
            }
        });
        viewHolder.topicImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NoteDetailActivity.class);
                intent.putExtra("topicId", comments.get(position).getTopicId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Row view cache kept in the tag of each inflated row.
     */
    class CommentViewHolder{
        RelativeLayout replyContainer;
        RelativeLayout commonContainer;
        TextView replyText;
        TextView actionText;
        TextView contentText;
        TextView timeText;
        TextView nameText;
        ImageView topicImage;
        ImageView avatar;
    }

}
