/*
 * Feeds a list with user feedback entries, turning each UserFeedBack into a row with its time,
 * description, processing status, reply, reward points and a strip of remote thumbnails. getView
 * inflates the row layout only for a new view and keeps the child views in a FeedbackViewHolder
 * stored as the view's tag. Every later bind refills all fields from the entry at that position.
 * The status string drives most of the visibility: a "process" status shows the result and points
 * sections, and a non-zero reward then changes the status text.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.me.UserFeedBack;
import com.landanex.headline.component.RemoteImageView;
import com.landanex.headline.utils.DensityUtils;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    public static final String TAG = FeedbackAdapter.class.getName();
    /**
     * Held by reference, not copied. getCount and getFeedback read it directly, so it must be
     * non-null and changes appear only after the adapter is notified.
     */
    List<UserFeedBack> feedbacks;
    private final LayoutInflater inflater;
    Context context;
    /**
     * Thumbnail edge in pixels. It is 80 dp converted once for this context's density and used as
     * both width and height of every image.
     */
    int imageSize;

    @Override
    public Object getItem(int position) {
        return getFeedback(position);
    }

    public UserFeedBack getFeedback(int position){
        return feedbacks.get(position);
    }


    public FeedbackAdapter(Context context, List<UserFeedBack> feedbacks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.feedbacks = feedbacks;
        imageSize = DensityUtils.dip2px(context, 80);
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FeedbackViewHolder feedbackViewHolder;

        // Only a fresh view is inflated and searched. A recycled view reuses the holder kept in
        // its tag, so findViewById is not repeated on each bind.
        if (convertView == null) {
            feedbackViewHolder = new FeedbackViewHolder();
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list.
            convertView = this.inflater.inflate(R.layout.item_feedback,
                    null, false);
            feedbackViewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.time);
            feedbackViewHolder.descriptionText = (TextView) convertView
                    .findViewById(R.id.description);
            feedbackViewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.status);
            feedbackViewHolder.replyText = (TextView) convertView
                    .findViewById(R.id.reply);
            feedbackViewHolder.resultLayout = (LinearLayout) convertView
                    .findViewById(R.id.result_ll);
            feedbackViewHolder.pointText = (TextView) convertView
                    .findViewById(R.id.complain_point);
            feedbackViewHolder.pointLayout = (LinearLayout) convertView.findViewById(R.id.ll_point);
            feedbackViewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_imgs);

            convertView.setTag(feedbackViewHolder);
        } else {
            feedbackViewHolder = (FeedbackViewHolder) convertView.getTag();
        }
        UserFeedBack menuParent = getFeedback(i);
        // The points text is set for every row but shown only when the reward check at the end of
        // getView passes.
        feedbackViewHolder.pointText.setText("+"
                + menuParent.getRewareCount() + "积分");

        String timeStr = menuParent.getCreateTime();
        String description = menuParent.getContent();
        // This initial value is always overwritten by the if/else below.
        String status = "　";

        // The comparison ignores case, so "PROCESS" also counts as processed. Any other status
        // shows "未处理".
        if (menuParent.getStatus().equalsIgnoreCase("process")) {
            status = "已处理";
        } else {
            status = "未处理";
        }
        String reply = menuParent.getReply();
        feedbackViewHolder.timeText.setText(timeStr);
        feedbackViewHolder.descriptionText.setText("描述：" + description);
        // Processed entries show the result (reply) area and the points area; others hide both.
        // This way a recycled row never keeps the previous entry's reply visible.
        if (menuParent.getStatus().equalsIgnoreCase("process")) {
            feedbackViewHolder.resultLayout.setVisibility(View.VISIBLE);
            feedbackViewHolder.pointLayout.setVisibility(View.VISIBLE);
        } else {
            feedbackViewHolder.resultLayout.setVisibility(View.GONE);
            feedbackViewHolder.pointLayout.setVisibility(View.GONE);
        }

        List<String> imgs = menuParent.getImgs();
        // The container is cleared before adding, so thumbnails from the view's previous entry do
        // not pile up when the row is recycled.
        if (imgs.size() > 0) {

            feedbackViewHolder.imageLayout.removeAllViews();
            feedbackViewHolder.imageLayout.setVisibility(View.VISIBLE);
            for (String img : imgs) {
                // Each URL is rewritten before loading: a doubled "GI_GI_" collapses to "GI_", and
                // any "///" becomes "//".
                if (img.contains("GI_GI_")) {
                    img = img.replace("GI_GI_", "GI_");
                }
                if (img.contains("///")) {
                    img = img.replace("///", "//");
                }
                // A new RemoteImageView is built for each image on every bind, sized imageSize by
                // imageSize and scaled to fit inside it.
                RemoteImageView imageView = new RemoteImageView(context, null);

                imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageUrl(img);
                feedbackViewHolder.imageLayout.addView(imageView);

            }
        } else {
            // With no images the strip is emptied as well as hidden, so stale thumbnails cannot
            // reappear when it is shown again.
            feedbackViewHolder.imageLayout.removeAllViews();
            feedbackViewHolder.imageLayout.setVisibility(View.GONE);

        }
        feedbackViewHolder.statusText.setText(status);

        feedbackViewHolder.replyText.setText(reply);

        // This check runs last because it may overwrite the status text set just above. A
        // processed entry with a non-zero reward shows "已奖励" and reveals the points text; for
        // example, a reward of 5 reads "+5积分".
        if (menuParent.getStatus().equalsIgnoreCase("process") && menuParent.getRewareCount() != 0) {
            feedbackViewHolder.pointText.setVisibility(View.VISIBLE);

            feedbackViewHolder.statusText.setText("已奖励");
        } else {
            feedbackViewHolder.pointText.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and reused on each rebind of that view.
     */
    static class FeedbackViewHolder {
        TextView timeText;
        TextView descriptionText;
        TextView statusText;
        TextView replyText;
        TextView pointText;
        LinearLayout resultLayout;
        LinearLayout pointLayout;
        LinearLayout imageLayout;
    }

}
