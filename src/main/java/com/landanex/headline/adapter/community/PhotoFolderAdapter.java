/*
 * Lists photo folders in a `RecyclerView`. Each row binds its `PhotoFolder`, builds a cover path
 * from the folder path and file name, and loads that cover with Glide. A tap hands the whole
 * folder object to the `ResultCallback`. `setFolders` replaces the list and redraws.
 */
package com.landanex.headline.adapter.community;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.databinding.ItemPhotofolderBinding;
import com.landanex.headline.utils.ResultCallback;

import java.util.ArrayList;

public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.FolderViewHolder> {

    LayoutInflater inflater;
    ArrayList<PhotoFolder> folders;
    Context context;
    ResultCallback listener;

    public PhotoFolderAdapter(Context context, ArrayList<PhotoFolder> folders, ResultCallback listener) {
        // Gets the inflater from the system service; this works the same as `LayoutInflater.from`.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.folders = folders;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PhotoFolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.item_photofolder, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoFolderAdapter.FolderViewHolder holder, final int position) {
        holder.getBinding().setPhotoFolder(folders.get(position));
        // Joins the folder path and file name with "/": for example, "/sdcard/DCIM" and "a.jpg"
        // give "/sdcard/DCIM/a.jpg".
        String url = folders.get(position).getPath() + "/" + folders.get(position).getFinaName();
        // Uses the application context, so the load is not tied to the activity. The placeholder
        // shows until the file decodes, and `centerCrop` fills the cell.
        Glide.with(SKGHeadlineApplication.getInstance()).load(url).placeholder(R.drawable.waterfall_deflaut).centerCrop().into(holder.getBinding().photo);

        holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the `PhotoFolder` at the position captured when the row
                // was bound.
                listener.onResult(folders.get(position));
            }
        });
    }


    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setFolders(ArrayList<PhotoFolder> folders) {
        // Does no null check; `getItemCount` calls `size()` on this list, so callers must pass a
        // non-null list.
        this.folders = folders;
        notifyDataSetChanged();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        private ItemPhotofolderBinding binding;

        public FolderViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public ItemPhotofolderBinding getBinding() {
            return binding;
        }
    }
}
