/*
 * Lists a user's saved videos as a RecyclerView grid and lets the user pick several to remove.
 * setVideoList replaces the items and sets each select flag to "N". onBindViewHolder draws each
 * card and wires its click. setEditMode switches a tap between toggling that flag and opening
 * VideoDetailActivity. deleteSelected joins the ids of items flagged "Y" and posts them with the
 * stored sid; only when the reply has status "200" does it remove the matching items and report
 * the new count to MycollectionActivity. The context must be an Activity, and a
 * MycollectionActivity for a delete to finish.
 */
package com.landanex.headline.adapter3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.CancelVideoBean;
import com.landanex.headline.bean.personalcenter.MyCollectVideoBean;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.personalcenter.MycollectionActivity;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty and is refilled in place by setVideoList, so the same list object serves the
     * adapter for its whole life.
     */
    private List<MyCollectVideoBean.VideoTopicViewsBean> videoList = new ArrayList<MyCollectVideoBean.VideoTopicViewsBean>();
    /**
     * Rebuilt on each deleteSelected call from copies that carry only the id; the success callback
     * matches list entries against it.
     */
    private List<MyCollectVideoBean.VideoTopicViewsBean> selectedList = new ArrayList<MyCollectVideoBean.VideoTopicViewsBean>();
    /**
     * Starts false, so taps open the detail screen until setEditMode(true) is called.
     */
    private boolean editMode;
    /**
     * Computed as (screen width - dip2px(context, 30)) / 2, for example 495 px on a 1080 px screen
     * where dip2px gives 90.
     */
    private int itemHeight;
    /**
     * Half the screen width, passed along when building sized image urls.
     */
    private int imageWidth;
    /**
     * Comma-joined ids for the current delete, rebuilt from null on each call.
     */
    private String selectedIds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int i) {
        // Delegates to inflateViewHolder, which ignores the view type because every card uses one
        // layout.
        RecyclerView.ViewHolder result = inflateViewHolder(v, i);
        return result;
    }

    public MyCollectVideoAdapter(Context context) {
        this.context = context;
        // Both getScreenWidth calls cast the context, which throws ClassCastException unless it is
        // an Activity.
        itemHeight = (DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dip2px(context, 30.0F)) / 2;
        inflater = LayoutInflater.from(context);
        imageWidth = DensityUtils.getScreenWidth((Activity) context) / 2;


    }

    public MyCollectVideoViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_myvideocollect_adapter, parent, false);
        return new MyCollectVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MyCollectVideoViewHolder viewHolder = (MyCollectVideoViewHolder) holder;
        // Gives every cover the same fixed height before the image loads, so card size does not
        // depend on the picture.
        viewHolder.coverImage.getLayoutParams().height = itemHeight;
        // A non-empty url is loaded through Glide at imageWidth, centre-cropped, with the default
        // drawable as placeholder. An empty url shows that drawable directly.
        if (StringUtils.isNotEmpty(videoList.get(position).getImg())) {

            Glide.with(context).load(ImageUtil
                    .normalizeImageUrlWithSize(videoList.get(position).getImg(), imageWidth))
                    .centerCrop().placeholder(R.drawable.waterfall_deflaut_goods)
                    .into(viewHolder.coverImage);
        } else {
            viewHolder.coverImage.setImageResource(R.drawable.waterfall_deflaut_goods);
        }

        // An empty subject hides the title view entirely rather than leaving a blank line.
        if (StringUtils.isEmpty(videoList.get(position).getSubject())) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(videoList.get(position).getSubject());
        }


        // Each select flag is read with equals, so every item must carry a non-null flag;
        // setVideoList guarantees "N" for items it adds.
        if (isEditMode()) {

            if (videoList.get(position).getSelect().equals("Y")) {
                viewHolder.checkBox.setBackgroundResource(R.drawable.icon_xuanzz);
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.icon_weixuanzz);
            }
        } else {
            viewHolder.checkBox.setBackgroundDrawable(null);
        }
        // The listener is replaced on every bind and reads the item at the position captured here.
        viewHolder.gridPack.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (isEditMode()) {

                    // In edit mode a tap flips the flag between "N" and "Y" and swaps the checkbox
                    // icon to match, without notifying the adapter.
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
                    // Outside edit mode a tap opens VideoDetailActivity. The "image" extra is
                    // added only for a non-empty url, headLine and theme are always true, and
                    // logKey is "collect".
                    if (!videoList.isEmpty()) {
                        Intent intent = null;
                        if (position == 0) {
                            intent = new Intent(context, VideoDetailActivity.class);
                        } else {
                            intent = new Intent(context, VideoDetailActivity.class);
                        }
                        if (StringUtils.isNotEmpty(videoList.get(position).getImg())) {
                            intent.putExtra("image", videoList.get(position).getImg());
                        }
                        // The item's id travels under the "topicId" key.
                        intent.putExtra("topicId", videoList.get(position).getId());
                        intent.putExtra("title", videoList.get(position).getSubject());
                        intent.putExtra("headLine", true);
                        intent.putExtra("theme", true);
                        intent.putExtra(
                                "logKey",
                                "collect");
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

    /**
     * Clears and refills the list and marks every incoming item "N", but does not notify. The
     * RecyclerView shows the new items only after a later refresh, such as a call to setEditMode.
     */
    public void setVideoList(List<MyCollectVideoBean.VideoTopicViewsBean> videoList) {
        if (this.videoList != null) {
            this.videoList.clear();
        }
        for (MyCollectVideoBean.VideoTopicViewsBean mv : videoList) {
            mv.setSelect("N");
        }
        this.videoList.addAll(videoList);
    }

    /**
     * Redraws every card so the checkboxes appear or disappear. Flags are kept, so leaving edit
     * mode does not clear earlier selections.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only items flagged exactly "Y" are sent, and with none flagged, selectedIds stays null.
     */
    public void deleteSelected() {
        selectedList.clear();
        selectedIds = null;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getSelect().equals("Y")) {
                // A fresh object carrying only the id is enough, since the id string and the later
                // match read nothing else.
                MyCollectVideoBean.VideoTopicViewsBean mv = new MyCollectVideoBean.VideoTopicViewsBean();
                mv.setId(videoList.get(i).getId());
                selectedList.add(mv);
            }
        }
        for (int k = 0; k < selectedList.size(); k++) {
            // Concatenating onto a null start gives "null" + id + "," for the first id. For ids 5
            // and 9 this builds "null5,9,", and the substring below turns it into "5,9".
            selectedIds = selectedIds + selectedList.get(k).getId() + ",";
        }

        if (!StringUtils.isEmpty(selectedIds)) {
            // drop the leading "null" left by appending onto the null start value, and the last comma
            String entityId = selectedIds.substring(4, selectedIds.length() - 1);

            // This request sends only sid and entityId, with no type field.
            String sid = PrefsHelper.getInstance(context).getString("sid");
            final HashMap<String, String> params = new HashMap<>();
            params.put("sid", sid);
            params.put("entityId", entityId);

            String url = "https://api.headline.example/ec/video/v190/addVideoFavorite.htm";
            // The post is asynchronous, so the list is unchanged until onSuccess runs. A failure
            // does nothing, and the items keep their "Y" flag.
            VolleyService.newInstance(url)
                    .setTypeClass(CancelVideoBean.class)
                    .setRequest(new IRequest() {

                        @Override
                        public HashMap<String, String> getParams(String url) {
                            return params;
                        }
                    })
                    .setResponse(new IResponse<CancelVideoBean>() {

                        @Override
                        public void onSuccess(String url, String message,
                                              CancelVideoBean myCollectVideoBean) {

                            // Logs the reply object at error level before any check, including
                            // when it is empty.
                            Log.e("myCollectVideoBean", myCollectVideoBean + "");
                            if (StringUtils.isNotEmpty(myCollectVideoBean)) {
                                if (myCollectVideoBean.getStatusCode().equals("200")) {

                                    // Loops over a copy because removing from videoList while
                                    // indexing it would shift later items and skip some.
                                    List<MyCollectVideoBean.VideoTopicViewsBean> copyList = new ArrayList<MyCollectVideoBean.VideoTopicViewsBean>(videoList);

                                    int size = copyList.size();
                                    for (int i = 0; i < size; i++) {
                                        for (int j = 0; j < selectedList.size(); j++) {
                                            MyCollectVideoBean.VideoTopicViewsBean mv = copyList.get(i);
                                            // Matching is by id, so every entry that shares an id
                                            // with a selected item is removed, duplicates
                                            // included.
                                            if (mv.getId().equals(selectedList.get(j).getId())) {
                                                videoList.remove(mv);
                                            }
                                        }
                                    }

                                    // Redraws the grid, then passes the activity the remaining
                                    // count, for example 4 after removing 2 of 6 videos.
                                    notifyDataSetChanged();
                                    //子控件恢复
                                    ((MycollectionActivity) context).updateEditVisibility(videoList.size());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String url, int statusCode, String message) {
                        }
                    }).doPost();
        }
    }

    /**
     * Caches each card's child views once per inflated item, so binding does not repeat the
     * findViewById lookups.
     */
    class MyCollectVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView gifIcon;
        ImageButton checkBox;
        View gridPack;
        TextView titleView;
        ImageView coverImage;
        View menuView;

        public MyCollectVideoViewHolder(View itemView) {
            super(itemView);
            gifIcon = (ImageView) itemView.findViewById(R.id.image_gif);
            checkBox = (ImageButton) itemView.findViewById(R.id.re_gou);
            gridPack = itemView.findViewById(R.id.re_grid_pac);
            titleView = (TextView) itemView.findViewById(R.id.text_content);
            coverImage = (ImageView) itemView.findViewById(R.id.image_collection);
            menuView = itemView.findViewById(R.id.men);
        }
    }

}
