package com.landanex.headline.adapter.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landanex.headline.listener.AdapterListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地图片文件列表，每项显示一张图片
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    private final Context context;
    private final ArrayList<File> files;
    private AdapterListener listener;

    public FileListAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    public ArrayList<File> getDatas() {
        return files;
    }

    public void addItem(int position, File file) {
        files.add(position, file);
        notifyItemInserted(position);
    }

    public void addItems(int position, ArrayList<File> items) {
        files.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        return new FileViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = files.get(position);
        if (file.getPath().length() > 0) {
            Glide.with(context).load(file).into((ImageView) holder.itemView);
        } else {
            ((ImageView) holder.itemView).setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        FileViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
