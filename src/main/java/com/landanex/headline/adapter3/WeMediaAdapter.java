/*
 * Binds a user's own published items to list rows. Each row gets a type icon and a review-status
 * icon chosen by the item's data type and status, the title with emoji spans, and the formatted
 * creation time. Inflation goes through createView, and per-row lookups use getItem and
 * findCachedView from BaseItemAdapter.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.BaseItemAdapter;
import com.landanex.headline.bean.video.VideoMyMedia;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.StringUtils;

public class WeMediaAdapter extends BaseItemAdapter<VideoMyMedia> {

    public WeMediaAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.layout_we_media_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        final VideoMyMedia mediaModel = getItem(position);
        ImageView iv_status = (ImageView) findCachedView(view, R.id.iv_status);
        ImageView iv_type = (ImageView) findCachedView(view, R.id.iv_type);
        // Only a dataType of exactly "videoTopic" takes this branch; a null, empty or other value
        // falls to the branch that sets icon_tuwen.
        if (StringUtils.isNotEmpty(mediaModel.getDataType()) && mediaModel.getDataType().equals("videoTopic")) {
            // The statuses pass, waiting and noPass map to three icons. Any other status leaves
            // whatever image iv_status already holds.
            if ("pass".equals(mediaModel.getStatus())) {
                iv_status.setImageResource(R.drawable.icon_tongguo);
            } else if ("waiting".equals(mediaModel.getStatus())) {
                iv_status.setImageResource(R.drawable.icon_shenhezhon);
            } else if ("noPass".equals(mediaModel.getStatus())) {
                iv_status.setImageResource(R.drawable.icon_weitongg);
            }
            iv_type.setImageResource(R.drawable.icon_shiping_media);
        } else {

            iv_type.setImageResource(R.drawable.icon_tuwen);
            // For other types the statuses publish, draft and decline reuse the same three status
            // icons in that order. Any other status leaves the image unchanged.
            if ("publish".equals(mediaModel.getStatus())) {
                iv_status.setImageResource(R.drawable.icon_tongguo);
            } else if ("draft".equals(mediaModel.getStatus())) {
                iv_status.setImageResource(R.drawable.icon_shenhezhon);
            } else if ("decline".equals(mediaModel.getStatus())) {
                iv_status.setImageResource(R.drawable.icon_weitongg);
            }
        }

        TextView tv_title = (TextView) findCachedView(view, R.id.tv_title);
        // The subject goes through EmotionUtils.buildEmojiSpannable so emoji codes render as spans
        // instead of plain text.
        tv_title.setText(EmotionUtils.buildEmojiSpannable(context, mediaModel.getSubject()));
        TextView tv_date = (TextView) findCachedView(view, R.id.tv_date);
        // The creation time is formatted with the pattern yyyy-MM-dd HH:mm:ss before being shown.
        String content = DateUtils.formatTime(mediaModel.getCreateTime(),
                "yyyy-MM-dd HH:mm:ss");
        tv_date.setText(content);

    }
}
