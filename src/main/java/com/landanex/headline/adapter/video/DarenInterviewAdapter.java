/*
 * Lists interview entries in a RecyclerView and picks one of two row layouts from the showMore
 * flag given at construction. Each row shows the entry's name and summary, and Glide loads its
 * image over a placeholder. A tap on the row layout opens the detail screen, passing the entry's
 * topic ids, id and subject as extras, with headLine and theme both set to false. Items start as
 * an empty list, so nothing shows until setItems supplies data.
 */
package com.landanex.headline.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.daren.DarenInterviewBean;
import com.landanex.headline.ui.daren.NoteVideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DarenInterviewAdapter extends RecyclerView.Adapter {

    private List<DarenInterviewBean.ViewsBean> items = new ArrayList<>();
    private Context context;
    /**
     * Fixed at construction; the one-argument constructor leaves it false, which selects the
     * horizontal video layout.
     */
    private boolean showMore;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InterviewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DarenInterviewAdapter(Context context) {
        this.context = context;
    }

    public DarenInterviewAdapter(Context context, boolean showMore) {
        this.context = context;
        this.showMore = showMore;
    }


    /**
     * Holds only the most recently inflated row, since each createHolder call overwrites it.
     */
    private View currentView;

    /**
     * Both layouts must contain iv_daren, tv_name, tv_detail and re_item, because the holder looks
     * up those four ids whichever layout was inflated.
     */
    public InterviewHolder createHolder(ViewGroup parent, int viewType) {

        if (showMore) {
            currentView = LayoutInflater.from(context).inflate(R.layout.item_daren_interview_more, parent, false);
        } else {
            currentView = LayoutInflater.from(context).inflate(R.layout.item_daren_video_horizontal, parent, false);

        }
        return new InterviewHolder(currentView);
    }

    public void bindItem(final InterviewHolder holder, final int position) {

        holder.nameView.setText(items.get(position).getName());

        holder.summaryView.setText(items.get(position).getSummary());

        // Glide is tied to the adapter's context, and the placeholder shows until the image
        // arrives or when the URL gives nothing.
        Glide
                .with(context)
                .load(items.get(position).getImg())
                .placeholder(R.drawable.skg_default_circle)
                .into(holder.imageView);

        // The listener is set on re_item rather than on itemView, so only taps inside that layout
        // open the detail screen.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, NoteVideoDetailActivity.class);
                intent.putExtra("topicId", items.get(position).getBbsTopicId());
                intent.putExtra("videoTopicId", items.get(position).getVideoTopicId());
                intent.putExtra("darenInterviewId", items.get(position).getId());
                intent.putExtra("title", items.get(position).getSubject());
                // Both flags go out as false here, while the video topic list elsewhere opens its
                // detail screen with them set to true.
                intent.putExtra("headLine", false);
                intent.putExtra("theme", false);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list by reference and redraws every row, so later changes to that list show
     * after the next notify.
     */
    public void setItems(List<DarenInterviewBean.ViewsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    class InterviewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, summaryView;
        private ImageView imageView;
        private RelativeLayout itemLayout;

        public InterviewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_daren);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            summaryView = (TextView) itemView.findViewById(R.id.tv_detail);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.re_item);
        }

    }


}
