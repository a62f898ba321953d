/*
 * Binds like records to rows that show the liker's avatar, name and time, plus either a topic
 * thumbnail or the liked text. The record's type picks the layout: "to_posts" always shows the
 * text area, while "to_topic" shows the first image as a thumbnail when there is one and the text
 * area otherwise. Tapping the liker's area opens UserFileActivity. Tapping the thumbnail or the
 * text area opens the topic in NoteDetailActivity.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.AppBbsTopicSupportView;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;

/**
 * 点赞数据列表适配
 */
public class NewsPraiseAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference and read by position in getView and in each click listener.
     */
    ArrayList<AppBbsTopicSupportView> supports;

    public NewsPraiseAdapter(Context context,
            ArrayList<AppBbsTopicSupportView> supports) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.supports = supports;
    }

    @Override
    public int getCount() {
        return supports.size();
    }

    @Override
    public Object getItem(int position) {
        return supports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters here, this one uses the row position as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PraiseViewHolder viewHolder;
        // Inflates the layout once per new row and keeps the holder in the tag.
        if (convertView == null) {
            viewHolder = new PraiseViewHolder();
            convertView = inflater
                    .inflate(R.layout.layout_newspraise_list, null);
            viewHolder.fouseContainer = (RelativeLayout)convertView.findViewById(R.id.re_fouse);
            viewHolder.praiseContainer = (LinearLayout)convertView.findViewById(R.id.re_praise);
            viewHolder.messageText = (TextView)convertView.findViewById(R.id.text_message);
            viewHolder.fouseText = (TextView)convertView.findViewById(R.id.text_fouse);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.text_name);
            viewHolder.zanText = (TextView)convertView.findViewById(R.id.text_zan);
            viewHolder.avatar = (ImageView)convertView.findViewById(R.id.image_photo);
            viewHolder.itPhoto = (ImageView)convertView.findViewById(R.id.image_it_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PraiseViewHolder) convertView.getTag();
        }
        // The nickname is shortened by ellipsizeGbk.
        viewHolder.nameText.setText(StringUtils.ellipsizeGbk(supports.get(position).getNickname()));
        // The creation time, formatted with the given pattern, goes into messageText.
        viewHolder.messageText.setText(DateUtils.formatDate(supports.get(position).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // The avatar loads with a transform and shows skg_wodetoux as its placeholder.
        ImageLoader.loadImageWithTransformPlaceholder(context,
                supports.get(position).getProfile(), viewHolder.avatar, 10, R.drawable.skg_wodetoux);
        // The posts content is set first; the to_topic branch with an image replaces it with the
        // topic title.
        viewHolder.fouseText.setText(EmotionUtils.buildEmojiSpannable(context, supports.get(position).getPostsContent()));
        // getType must be non-null. A type other than to_posts or to_topic leaves both
        // visibilities as the reused view had them.
        if(supports.get(position).getType().equals("to_posts")) {
            viewHolder.itPhoto.setVisibility(View.GONE);
            viewHolder.fouseContainer.setVisibility(View.VISIBLE);
        } else if(supports.get(position).getType().equals("to_topic")) {
            if(StringUtils.isNotEmpty(supports.get(position).getImg())) {
                // Only the first comma-separated URL is used; for example "a.jpg,b.jpg" gives
                // "a.jpg". It is requested as a 116 by 116 thumbnail, with skg_default_circle
                // shown while it loads.
                Glide.with(context).load(ImageUtil.getThumbnailUrl(supports.get(position).getImg().split(",")[0], 116, 116)).placeholder(R.drawable.skg_default_circle).into(viewHolder.itPhoto);
                viewHolder.itPhoto.setVisibility(View.VISIBLE);
                viewHolder.fouseContainer.setVisibility(View.GONE);
                viewHolder.fouseText.setText(EmotionUtils.buildEmojiSpannable(context, supports.get(position).getTopicTitle()));
            } else {
                viewHolder.itPhoto.setVisibility(View.GONE);
                viewHolder.fouseContainer.setVisibility(View.VISIBLE);
            }
        }
        // Listeners capture the final position and are reset on each bind.
        viewHolder.praiseContainer.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserFileActivity.class);
                // The profile screen receives the record's getMeId under the key toldId.
                intent.putExtra("toldId", supports.get(position).getMeId());
                context.startActivity(intent);
            }
        });
        viewHolder.itPhoto.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NoteDetailActivity.class);
                intent.putExtra("topicId", supports.get(position).getTopicId());
                context.startActivity(intent);
            }
        });
        viewHolder.fouseContainer.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NoteDetailActivity.class);
                intent.putExtra("topicId", supports.get(position).getTopicId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Row view cache stored as the tag of each inflated row.
     */
    class PraiseViewHolder {
        RelativeLayout fouseContainer;
        LinearLayout praiseContainer;
        TextView messageText;
        TextView fouseText;
        TextView zanText;
        TextView nameText;

        ImageView avatar;
        ImageView itPhoto;
    }
}
