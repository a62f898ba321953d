/*
 * Fills a grid with a user's posts. Each cell shows an image loaded with Glide, a subject line,
 * and a marker when the category key is "gif". Tapping a cell opens NoteDetailActivity for that
 * post's topic and reports the same event to MobclickAgent and Analytics.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.AppBbsPostsImgView;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserFileGridAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference. getView and the click listener both read it by position.
     */
    List<AppBbsPostsImgView> items;

    public UserFileGridAdapter(Context context, List<AppBbsPostsImgView> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are reached only through the items field inside getView, not through getItem or
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserFileViewHolder holder;
        if (convertView == null) {
            holder = new UserFileViewHolder();

            // Inflated against the grid without attaching, so the XML root's layout params are
            // resolved for the grid.
            convertView = inflater.inflate(R.layout.layout_userfile_grid,
                    parent, false);
            holder.signImage = (ImageView) convertView
                    .findViewById(R.id.image_sign);
            holder.gifImage = (ImageView) convertView
                    .findViewById(R.id.image_gif);
            holder.subText = (TextView) convertView.findViewById(R.id.text_sub);

            convertView.setTag(holder);
        } else {
            holder = (UserFileViewHolder) convertView.getTag();
        }
        // Key "1501" gets a fixed label instead of the post subject. getCateKey must be non-null
        // here, since equals is called on it.
        if(items.get(position).getCateKey().equals("1501")){
            holder.subText.setText("随手拍");
        }else{
            holder.subText.setText(items.get(position).getSubject());
        }

        // Compares case-insensitively from the literal side, so a null key simply hides the
        // marker.
        if ("gif".equalsIgnoreCase(items.get(position).getCateKey())) {
            holder.gifImage.setVisibility(View.VISIBLE);
        } else {
            holder.gifImage.setVisibility(View.GONE);
        }

        // Loading into a reused ImageView replaces Glide's earlier request for that cell.
        Glide.with(context).load(items.get(position).getUrl()).into(holder.signImage);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, NoteDetailActivity.class);
                // The topic ID is read from items at click time using the captured position, and
                // the extra "theme" is always set to true.
                intent.putExtra("topicId", items.get(position).getTopicId());
                intent.putExtra("theme", true);
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "center_topic_detail_into");
                Analytics.reportEvent(context, "center_topic_detail_into");
            }
        });
        return convertView;
    }

    /**
     * Caches the cell's child views, found once at inflation and kept in the view's tag.
     */
    public static class UserFileViewHolder {

        ImageView signImage, gifImage;
        TextView subText;

    }
}
