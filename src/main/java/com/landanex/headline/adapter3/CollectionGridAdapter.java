/*
 * Shows a user's saved topics as a grid of cards in a RecyclerView, and lets the user pick several
 * cards and remove them from the server and from the list. setData appends items with their select
 * flag reset to "N". onBindViewHolder draws each card and wires its click. setEditMode switches a
 * tap between toggling that flag and opening NoteDetailActivity. deleteSelected gathers the items
 * flagged "Y" and posts their topic ids; only when the reply has status "200" does it remove those
 * items locally and pass the new count to MycollectionActivity. The context must be an Activity,
 * and a MycollectionActivity for a delete to finish, because both casts fail otherwise.
 */
package com.landanex.headline.adapter3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.AppFavoriteListView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.MycollectionActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionGridAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the very list object the constructor receives, so setData and successful deletes also
     * change the caller's list.
     */
    List<AppFavoriteListView> videoList;
    private boolean editMode = false;
    /**
     * Fixed cover height in pixels: half of the screen width after subtracting dip2px(context,
     * 30). On a 1080 px screen where dip2px gives 90, it is (1080 - 90) / 2 = 495.
     */
    int itemHeight;
    /**
     * Width handed to the image url normalizer, half of the screen width, for example 540 on a
     * 1080 px screen.
     */
    int imageWidth;
    /**
     * Rebuilt on each deleteSelected call from stripped copies that carry only the topic id; the
     * success callback matches against it to know what to remove.
     */
    List<AppFavoriteListView> selectedList = new ArrayList<AppFavoriteListView>();
    /**
     * Comma-joined ids of the current delete, reset to null at the start of each call.
     */
    String selectedIds;

    public CollectionGridAdapter(Context context, List<AppFavoriteListView> videoList) {
        this.context = context;
        // The (Activity) cast throws ClassCastException for any other Context, such as an
        // application context.
        itemHeight = (DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dip2px(context, 30.0F)) / 2;
        inflater = LayoutInflater.from(context);
        imageWidth = DensityUtils.getScreenWidth((Activity) context) / 2;

        this.videoList = videoList;


    }



    /**
     * Appends rather than replaces, so pages can be added one after another. Incoming items are
     * marked "N" first, so none starts selected and getSelect() is non-null for them.
     */
    public void setData(List<AppFavoriteListView> videoList) {
        for (AppFavoriteListView af : videoList) {
            af.setSelect("N");
        }
        this.videoList.addAll(videoList);
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Every item's select flag is dereferenced with equals, so each one needs a non-null "Y" or
     * "N". Only items flagged exactly "Y" are sent, and with none flagged, selectedIds stays null.
     */
    public void deleteSelected() {
        selectedList.clear();
        selectedIds = null;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getSelect().equals("Y")) {
                // A fresh object carrying only the topic id is enough, since the id string and the
                // later match read nothing else.
                AppFavoriteListView mv = new AppFavoriteListView();
                mv.setTopicId(videoList.get(i).getTopicId());
                selectedList.add(mv);
            }
        }
        for (int k = 0; k < selectedList.size(); k++) {
            // As in the video adapter, the first pass produces "null" + id + ",", whose "null" and
            // last comma the substring below strips.
            selectedIds = selectedIds + selectedList.get(k).getTopicId() + ",";
        }

        if (!StringUtils.isEmpty(selectedIds)) {
            // drop the leading "null" left by appending onto the null start value, and the last comma
            String entityId = selectedIds.substring(4, selectedIds.length() - 1);

            // The request sends the stored sid, the joined ids as entityId, and type fixed to
            // "topic".
            String sid = PrefsHelper.getInstance(context).getString("sid");
            final HashMap<String, String> params = new HashMap<>();
            params.put("sid", sid);
            params.put("entityId", entityId);
            params.put("type", "topic");

            String url = "https://api.headline.example/ec/bbs/app/v1/bbsFavorites.htm";
            // The post is asynchronous, so the list stays unchanged until onSuccess runs. A
            // failure does nothing, and the items keep their "Y" flag.
            VolleyService.newInstance(url)
                    .setTypeClass(BbsRelHiView.class)
                    .setRequest(new IRequest() {

                        @Override
                        public HashMap<String, String> getParams(String url) {
                            return params;
                        }
                    })
                    .setResponse(new IResponse<Object>() {

                        @Override
                        public void onSuccess(String url, String message,
                                              Object rep) {
                            BbsRelHiView view = (BbsRelHiView) rep;
                            if (StringUtils.isNotEmpty(view)) {
                                if (view.getStatusCode()
                                        .equals("200")) {
                                    // Loops over a copy because removing from videoList while
                                    // indexing it would shift later items and skip some.
                                    List<AppFavoriteListView> copyList = new ArrayList<AppFavoriteListView>(videoList);

                                    int size = copyList.size();
                                    for (int i = 0; i < size; i++) {
                                        for (int j = 0; j < selectedList.size(); j++) {
                                            AppFavoriteListView mv = copyList.get(i);
                                            // Matching is by topic id, so every entry that shares
                                            // an id with a selected item is removed, duplicates
                                            // included.
                                            if (mv.getTopicId().equals(selectedList.get(j).getTopicId())) {
                                                videoList.remove(mv);
                                            }
                                        }
                                    }

                                    // Redraws the whole grid, then hands the activity the
                                    // remaining count, for example 2 after removing 3 of 5 items.
                                    notifyDataSetChanged();
                                    //子控件恢复
                                    ((MycollectionActivity) context).updateEditVisibility(videoList.size());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String url,
                                              int statusCode, String message) {
                        }
                    }).doPost();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectionGridViewHolder(inflater.inflate(R.layout.layout_collection_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final CollectionGridViewHolder viewHolder = (CollectionGridViewHolder) holder;
        // The gif badge shows when the category key is "gif" in any letter case, and is hidden
        // otherwise.
        if ("gif".equalsIgnoreCase(videoList.get(position).getCateKey())) {
            viewHolder.gifIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gifIcon.setVisibility(View.GONE);
        }
        // Every cover gets the same computed height, whatever image is later loaded into it.
        viewHolder.coverImage.getLayoutParams().height = itemHeight;
        if (StringUtils.isNotEmpty(videoList.get(position).getImg())) {

            // Glide loads the url sized for imageWidth, crops it to fill the view, and shows the
            // default drawable until the image arrives. An empty url shows that drawable directly.
            Glide.with(context).load(ImageUtil
                    .normalizeImageUrlWithSize(videoList.get(position).getImg(), imageWidth))
                    .centerCrop().placeholder(R.drawable.waterfall_deflaut_goods)
                    .into(viewHolder.coverImage);
        } else {
            viewHolder.coverImage.setImageResource(R.drawable.waterfall_deflaut_goods);
        }

        if (StringUtils.isEmpty(videoList.get(position).getSubject())) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(videoList.get(position).getSubject());
        }


        // In edit mode the checkbox background mirrors the item's flag. Outside edit mode the
        // background is cleared, so no box shows.
        if (isEditMode()) {

            if (videoList.get(position).getSelect().equals("Y")) {
                viewHolder.checkBox.setBackgroundResource(R.drawable.icon_xuanzz);
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.icon_weixuanzz);
            }
        } else {
            viewHolder.checkBox.setBackgroundDrawable(null);
        }
        // A new listener is set on every bind, replacing the one left from the view's previous
        // item.
        viewHolder.gridPack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (isEditMode()) {

                    // The tap updates the icon and the flag together, without rebinding or
                    // notifying the adapter.
                    if (videoList.get(position).getSelect().equals("N")) {
                        viewHolder.checkBox.setBackgroundResource(R.drawable.icon_xuanzz);
                        videoList.get(position).setSelect("Y");
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                viewHolder.menuView.getLayoutParams();
                        // If the overlay has no positive height yet, the cover is measured with
                        // unspecified specs (0, 0) and that height is copied onto the overlay's
                        // layout params.
                        if (layoutParams.height <= 0) {
                            viewHolder.coverImage.measure(0, 0);
                            layoutParams.height = viewHolder.coverImage.getMeasuredHeight();
                        }

                    } else if (videoList.get(position).getSelect().equals("Y")) {
                        viewHolder.checkBox.setBackgroundResource(R.drawable.icon_weixuanzz);
                        videoList.get(position).setSelect("N");
                    }
                } else {
                    viewHolder.checkBox.setBackgroundDrawable(null);
                    // Outside edit mode a tap opens NoteDetailActivity, passing the item's image
                    // url as "image" and its topic id as "topicId".
                    if (!videoList.isEmpty()) {
                        Intent intent = new Intent(context,NoteDetailActivity.class);
                        intent.putExtra("image",videoList.get(position).getImg());
                        intent.putExtra("topicId",videoList.get(position).getTopicId());
                        context.startActivity(intent);
                    }
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they change whenever items are removed or inserted before
        // an item.
        return i;
    }


    /**
     * Caches each card's child views once per inflated item, so binding does not repeat the
     * findViewById lookups.
     */
    private class CollectionGridViewHolder extends RecyclerView.ViewHolder {
        ImageView gifIcon;
        ImageButton checkBox;
        View gridPack;
        TextView titleView;
        ImageView coverImage;
        View menuView;

        public CollectionGridViewHolder(View view) {
            super(view);
            this.gifIcon = (ImageView) view.findViewById(R.id.image_gif);
            this.checkBox = (ImageButton) view.findViewById(R.id.re_gou);
            this.gridPack = view.findViewById(R.id.re_grid_pac);
            this.titleView = (TextView) view.findViewById(R.id.text_content);
            this.coverImage = (ImageView) view.findViewById(R.id.image_collection);
            this.menuView = view.findViewById(R.id.men);
        }
    }
}
