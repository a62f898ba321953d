/*
 * Shows a row of expert profiles as circular avatars with names, plus a "more experts" tile at
 * adapter position 4. A tap on a profile opens its user page, passing the member id and id as
 * intent extras, and logs an analytics event numbered by position. A tap on the tile logs its own
 * event and calls the SelectListener that the host must set through setActionListener. setItems
 * copies the given entries into an internal list that the adapter owns, so the caller's list is
 * not kept.
 */
package com.landanex.headline.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.landanex.headline.R;
import com.landanex.headline.bean.friends.AppBbsWeMediaViewsInfo;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.common.CircleCropTransform;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.strategy.MySelectFragment.SelectListener;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpertAdapter 达人
 */
public class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.ViewHolder> {
    private Context context;
    /**
     * Owned by the adapter and starts out empty; setItems refills it rather than replacing it.
     */
    private List<AppBbsWeMediaViewsInfo> items = new ArrayList<>();

    /**
     * Used only by the "more" tile at position 4, and called there without a null check.
     */
    private SelectListener actionListener;

    @Override
    public ExpertAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ExpertAdapter(Context context) {
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameText;
        private final LinearLayout frameLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.img_daren);
            nameText = (TextView) itemView.findViewById(R.id.tv_daren);
            frameLayout = (LinearLayout) itemView.findViewById(R.id.frame_layout);
        }
    }


    public ViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates from the stored context rather than the parent's, with attachToRoot false.
        View view = LayoutInflater.from(context).inflate(R.layout.item_daren_adapter, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ExpertAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // Position 4 exists only when the list holds at least five entries, and the tile then
        // takes the place of the fifth entry. For example, with eight entries, rows 0–3 show
        // profiles, row 4 is the tile, and rows 5–7 show profiles.
        if(position == 4){

            Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.icon_gengduo2).into(holder.avatar);
            holder.nameText.setText("更多达人");
                holder.frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context,"quality_mymedia_more");
                        Analytics.reportEvent(context, "quality_mymedia_more");
                        // Runs after both analytics calls, so the events are recorded even when
                        // the listener acts on the tap.
                        actionListener.onChanged();
                }
            });
        }else {
            // The name is passed through formatName and then ellipsizeGbk before display.
            holder.nameText.setText(StringUtils.ellipsizeGbk(DensityUtils.formatName(items.get(position).getName())));
            // The avatar URL is normalised to a square of 50dp converted to pixels, the size of
            // the circular crop.
            int needWidth = DensityUtils.dipToPx(context,50f);
            CircleCropTransform transform = new CircleCropTransform(context);
            Glide.with(SKGHeadlineApplication.getInstance()).load(ImageUtil.normalizeImageUrl(items.get(position).getMediaPic(),needWidth,needWidth))
                    .placeholder(R.drawable.skg_default_circle)
                    .error(R.drawable.skg_default_circle).transform(new BitmapTransformation[]{transform}).into(holder.avatar);

            holder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,UserFileActivity.class);
                    // Both extras are read from the list at click time using the position captured
                    // when the row was bound.
                    intent.putExtra("toldId",items.get(position).getMemId());
                    intent.putExtra("id",items.get(position).getId());
                    context.startActivity(intent);
                    // Event names count from one. For example, position 0 logs quality_mymedia_1
                    // and position 6 logs quality_mymedia_7.
                    MobclickAgent.onEvent(context,"quality_mymedia_"+(position + 1));
                    Analytics.reportEvent(context, "quality_mymedia_"+(position + 1));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the internal list and copies in the new elements, so later changes to the argument
     * list do not reach the adapter.
     */
    public void setItems(List<AppBbsWeMediaViewsInfo> items) {
        if(this.items != null) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 设置达人监听器
     */
    public void setActionListener(SelectListener actionListener) {
        this.actionListener = actionListener;
    }
}
