/*
 * Shows a list of forum entries in a RecyclerView, with one data-bound row per entry. Each row
 * binds its entry through the generated binding and loads the entry's image into the row icon,
 * falling back to a default drawable. A tap on a row records an analytics event carrying the entry
 * name, then opens the list screen for that entry's key and name. The adapter holds the list it is
 * given by reference, and setForumViews swaps it and redraws every row.
 */
package com.landanex.headline.adapter.community;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.databinding.ItemCommunityZongheBinding;
import com.landanex.headline.ui.community.HotLatestListActivity;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter {


    private List<AppbbsForumViews> forumViews;
    private LayoutInflater inflater;


    Context context;

    public CommunityAdapter(Context context, List<AppbbsForumViews> forumViews) {
        this.inflater = LayoutInflater.from(context);
        this.forumViews = forumViews;
        this.context = context;
    }

    /**
     * Inflates without attaching to the parent so that RecyclerView can attach the row itself;
     * every row uses the same layout, and viewType is ignored.
     */
    public CommunityHolder createHolder(ViewGroup parent, int viewType) {
        return new CommunityHolder(inflater.inflate(R.layout.item_community_zonghe,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CommunityHolder.
        bindItem((CommunityHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return forumViews.size();
    }

    /**
     * A null list is ignored and the current one kept, but notifyDataSetChanged still runs, so
     * every row is redrawn from the data already held.
     */
    public void setForumViews(List<AppbbsForumViews> forumViews) {
        if (forumViews != null) {
            this.forumViews = forumViews;
        }
        notifyDataSetChanged();
    }

    public void bindItem(final CommunityHolder holder, final int position) {
        holder.bind(forumViews.get(position));

        // The application instance, not the adapter's context, is handed to the image loader.
        ImageLoader.loadImageWithError(SKGHeadlineApplication.getInstance(), forumViews.get(position).getImageUrl(), holder.binding.icon, R.drawable.skg_default_circle);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> map = new HashMap<>();
                map.put("name",forumViews.get(position).getName());
                MobclickAgent.onEvent(context,"community_comprehensive_click",map);
                HotLatestListActivity.start(context, forumViews.get(position).getKey(), forumViews.get(position).getName(),0);
            }
        });
    }


    class CommunityHolder extends RecyclerView.ViewHolder {

        public CommunityHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind attaches the generated binding to the inflated row, so
            // item_community_zonghe must be a data-binding layout.
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(AppbbsForumViews forumViews) {
            binding.setForumViews(forumViews);
        }

        private ItemCommunityZongheBinding binding;
    }


}
