/*
 * Shows local video files as list rows with a thumbnail, name and size in megabytes, and lets the
 * user pick rows for deletion. Each FileInfo in videoList carries its own "Y"/"N" select flag. In
 * select mode, tapping a row flips that flag, updateSelectedList rebuilds selectedList from the
 * flags, and the listener receives the new count; outside select mode, a tap opens the video
 * player instead. setVideoList replaces the rows and setSelectMode switches modes, and both redraw
 * the list. deleteSelected removes records through FileInfoDao, either the selected ones or every
 * stored one, and then reports a count of zero.
 */
package com.landanex.headline.adapter4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.ui.video.VideoLocalActivity;
import com.landanex.headline.utils.DownloadService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频适配器
 */

public class LocalVideoAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to load thumbnails with Glide, to open the DAO and to launch the
     * player.
     */
    private Context context;
    /**
     * 是否是选择模式
     */
    private boolean selectMode;

    /**
     * 本地视频(全部)
     */
    private List<FileInfo> videoList = new ArrayList<>();
    /**
     * 选中的视频集合
     */
    private List<FileInfo> selectedList = new ArrayList<>();
    /**
     * 监听选择数量改变
     */
    private OnSelectCountListener selectListener;

    /**
     * The listener is called with no null check after each toggle and after each delete, so it
     * must not be null.
     */
    public LocalVideoAdapter(Context context, OnSelectCountListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /**
     * 数量改变的回调接口
     */
    public interface OnSelectCountListener {
        void onSelectCountChanged(int count);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change whenever setVideoList replaces or
        // reorders the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row caches its child views in a ViewHolder stored as the view's
        // tag, and a reused row reads that holder back instead of searching for the views again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shiping_downed, parent, false);
            holder.selectButton = (ImageButton) convertView.findViewById(R.id.ib_xuanze);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.addBarLayout = (LinearLayout) convertView.findViewById(R.id.ll_addBar);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_videoTitle);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(context).load(videoList.get(position).getImg())
                .placeholder(R.drawable.skg_stupid).into(holder.thumbnailView);

        // The size below is the byte count divided by 1024×1024 and formatted with "#.#". For
        // example, 1572864 bytes shows "1.5M", and 1048576 bytes shows "1M" because the pattern
        // drops a zero fraction.
        holder.titleView.setText(videoList.get(position).getFileName());//设置视频名称
        //字节转换为M,保留一位小数
        holder.sizeView.setText(new DecimalFormat("#.#").format(videoList.get(position).getLength() / (1024.0 * 1024.0)) + "M");

        //根据选择状态改变选择按钮图标
        if (isSelectMode()) {
            // The icon is set from the item's flag on every bind, because a recycled row may still
            // show the previous item's state; getIsSelect must not be null, since equals is called
            // on its result.
            holder.selectButton.setVisibility(View.VISIBLE);
            if (videoList.get(position).getIsSelect().equals("Y")) {
                holder.selectButton.setBackgroundResource(R.drawable.icon_xuanzhong);
            } else {
                holder.selectButton.setBackgroundResource(R.drawable.icon_wxuanzhong);
            }
        } else {
            // Outside select mode the button is hidden and its background is cleared, so a
            // recycled row shows no icon.
            holder.selectButton.setVisibility(View.GONE);
            holder.selectButton.setBackgroundDrawable(null);
        }

        // The anonymous click listener needs a final reference to the holder from this bind.
        final ViewHolder clickHolder = holder;
        // A new listener is set on each bind so that the click acts on the current position, not
        // on the item a recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (isSelectMode()) {
                    // Only "N" and "Y" are toggled. Any other value is left unchanged, but the
                    // selection is still rebuilt and its count reported.
                    if (videoList.get(position).getIsSelect().equals("N")) {
                        clickHolder.selectButton.setBackgroundResource(R.drawable.icon_xuanzhong);
                        videoList.get(position).setIsSelect("Y");
                    } else if (videoList.get(position).getIsSelect().equals("Y")) {
                        clickHolder.selectButton.setBackgroundResource(R.drawable.icon_wxuanzhong);
                        videoList.get(position).setIsSelect("N");
                    }
                    // The count comes from rebuilding selectedList out of the flags rather than
                    // from a running counter, so it cannot drift from what the rows show.
                    updateSelectedList();
                    selectListener.onSelectCountChanged(selectedList.size());
                } else {
                    clickHolder.selectButton.setBackgroundDrawable(null);
                    // The player receives the file name, a path built from
                    // DownloadService.downloadPath, "/" and the file name, and the record id.
                    VideoLocalActivity.launch(context,videoList.get(position).getFileName(),
                            DownloadService.downloadPath + "/" + videoList.get(position).getFileName(),videoList.get(position).getId());

                }
            }
        });
        return convertView;
    }

    /**
     * 设置选择模式
     *
     * @param mode
     */
    public void setSelectMode(boolean mode) {
        selectMode = mode;
        // The redraw makes every row show or hide its select button for the new mode.
        notifyDataSetChanged();
    }

    /**
     * 是否是选择模式
     *
     * @return
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 设置本地视频列表
     *
     * @param list
     */
    public void setVideoList(List<FileInfo> list) {
        //先清后填
        if (videoList != null) {
            // Clearing before adding makes the call replace the rows rather than append to them;
            // only the elements of the caller's list are kept, not the list object itself.
            videoList.clear();
        }
        videoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 删除选中的视频
     *
     * @param type
     */
    public void deleteSelected(String type) {
        // With type "deleteNum" the selected records are removed; with "deleteAll" every record
        // returned by findAll is removed, whether shown or not; any other value deletes nothing.
        // videoList is not changed here, so the rows stay on screen until setVideoList is called
        // again.
        FileInfoDao fileInfoDao = new FileInfoDao(context);
        // The selection is rebuilt first so that it matches the current flags.
        updateSelectedList();
        if (type.equals("deleteNum")) {
            for (int i = 0; i < selectedList.size(); i++) {//数据库删除
                fileInfoDao.deleteById(selectedList.get(i).getId(), selectedList.get(i).getFileName());
            }
        } else if (type.equals("deleteAll")) {
            List<FileInfo> list = fileInfoDao.findAll();
            for (int i = 0; i < list.size(); i++) {
                fileInfoDao.deleteById(list.get(i).getId(), list.get(i).getFileName());
            }
        }
        // Zero is reported whatever type was given.
        selectListener.onSelectCountChanged(0);
    }

    /**
     * 更新选中的视频集合
     */
    private void updateSelectedList() {
        // The list is rebuilt from scratch on each call and keeps the order of videoList.
        selectedList.clear();
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getIsSelect().equals("Y")) {
                FileInfo bean = videoList.get(i);
                selectedList.add(bean);
            }
        }
    }

    /**
     * Holds a row's child views so getView can rebind the row without calling findViewById.
     */
    class ViewHolder {
        private ImageButton selectButton;
        private ImageView thumbnailView;
        private LinearLayout addBarLayout;
        private TextView titleView;
        private TextView sizeView;
    }
}
