/*
 * Shows forum entries in a `RecyclerView` through data binding. Each row binds its
 * `AppbbsForumViews` model and loads the forum icon as a circle with a placeholder. A tap logs an
 * analytics event carrying the forum name, then opens `HotLatestListActivity` with the forum key
 * and name. `setForums` swaps the backing list and redraws.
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
import com.landanex.headline.databinding.ItemCommunityTongchengBinding;
import com.landanex.headline.ui.community.HotLatestListActivity;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.ForumViewHolder> {

    private LayoutInflater inflater;
    /**
     * The list is used as passed, not copied, and `getItemCount` reads its size directly, so it
     * must not be null.
     */
    private List<AppbbsForumViews> forums;
    Context context;

    public ForumAdapter(Context context, List<AppbbsForumViews> appbbsForumViews) {
        inflater = LayoutInflater.from(context);
        this.forums = appbbsForumViews;
        this.context = context;
    }

    @Override
    public ForumAdapter.ForumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // `ForumViewHolder` binds the inflated view with `DataBindingUtil`, so this layout has to
        // be a data-binding layout.
        return new ForumViewHolder(inflater.inflate(R.layout.item_community_tongcheng, parent, false));
    }

    @Override
    public void onBindViewHolder(ForumAdapter.ForumViewHolder holder, final int position) {
        holder.bindForum(forums.get(position));
        // Loads through the application instance, so the image request is not tied to the hosting
        // activity.
        ImageLoader.loadCircleImageWithPlaceholder(SKGHeadlineApplication.getInstance(), forums.get(position).getImageUrl(), holder.binding.icon, R.drawable.skg_default_circle);
        // A new listener is attached on every bind and reads the list at tap time using the
        // position captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", forums.get(position).getName());
                MobclickAgent.onEvent(context, "tongchenghui_module_click", hashMap);//友盟统计
                HotLatestListActivity.start(context, forums.get(position).getKey(), forums.get(position).getName(), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    public void setForums(List<AppbbsForumViews> appbbsForumViews) {
        // A null argument keeps the current list, but the adapter still notifies, so the rows
        // redraw either way.
        if (appbbsForumViews != null) {
            this.forums = appbbsForumViews;
        }
        notifyDataSetChanged();
    }

    class ForumViewHolder extends RecyclerView.ViewHolder {

        /**
         * The generated binding for the row; `bindForum` pushes the model into it, and
         * `onBindViewHolder` reads its icon view.
         */
        private ItemCommunityTongchengBinding binding;

        public ForumViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bindForum(AppbbsForumViews views) {
            binding.setForumViews(views);
        }
    }
}
