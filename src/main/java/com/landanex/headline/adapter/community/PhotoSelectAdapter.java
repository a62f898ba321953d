/*
 * A grid of local photo paths for picking images, four cells per row, each sized from the screen
 * width. The adapter tracks the selected paths and a counter of remaining slots. Checkbox taps add
 * or remove a path according to `pickMode` and the limits, then report the new count through
 * `OnSelectCountChangeListener`. A tap elsewhere on the cell passes the path to `ResultCallback`.
 * Callers set `pickMode` and `remainingSlots` before the grid is used and read `getSelectedPaths`
 * afterwards.
 */
package com.landanex.headline.adapter.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.databinding.ItemPhotoFileselectBinding;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.ui.community.PublishActivity;
import com.landanex.headline.ui.community.PhotoSelectView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ResultCallback;

import java.util.ArrayList;

public class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoViewHolder> {

    /**
     * Besides 3, the value picks the limit message: 0 and 1 each have their own text, and every
     * other value uses the third.
     */
    private int pickMode;

    /**
     * Holds paths in the order they were picked, without duplicates; both the click handler and
     * `addSelected` check `contains` before adding.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Starts at -1, so decrements go to -2, -3 and so on and never hit the zero check; only the
     * `maxImageCount` cap then applies. If set to 2, two picks bring it to 0 and the third pick is
     * refused.
     */
    private int remainingSlots = -1;

    ArrayList<String> paths = new ArrayList<>();
    private Context context;
    private ResultCallback listener;
    private LayoutInflater inflater;
    PhotoSelectView.OnSelectCountChangeListener callback;
    int screenWidth, itemSize;
    RelativeLayout.LayoutParams itemParams;

    public PhotoSelectAdapter(Context context, ResultCallback listener, PhotoSelectView.OnSelectCountChangeListener callback, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.paths = paths;
        // The cast needs the context to be an `Activity`.
        screenWidth = DensityUtils.getScreenWidth((Activity) context);
        // Example: a screen 1080 px wide at density 3 makes 4dp equal 12 px, so each cell is (1080
        // - 12) / 4 = 267 px square.
        itemSize = (screenWidth - DensityUtils.dip2px(context, 4)) / 4;
        // One `LayoutParams` instance is shared by every cell.
        itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }

    public void clearSelected(){
        // Neither redraws nor resets `remainingSlots`, so callers handle both.
        selectedPaths.clear();
    }

    public void setPickMode(int mode) {
        this.pickMode = mode;
    }

    public void setRemainingSlots(int remainingSlots) {
        this.remainingSlots = remainingSlots;
    }

    public int getRemainingSlots() {
        return remainingSlots;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    /**
     * Skips paths that are already selected; it leaves `remainingSlots` unchanged and does not
     * report a count change.
     */
    public void addSelected(ArrayList<String> list) {
        for (String path : list) {
            if (!selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        }
        notifyDataSetChanged();
    }

    protected void notifySelected(String path) {
        if (callback != null) {
            // Sends the tapped path along with the selection size after the change.
            callback.onSelectCountChange(path, selectedPaths.size());
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_photo_fileselect, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // `override` decodes each image at the cell size instead of full resolution.
        Glide.with(context).load(paths.get(position)).centerCrop().override(itemSize,itemSize).into(holder.getBinding().image);

        holder.getBinding().rootLayout.setLayoutParams(itemParams);

        final String path = paths.get(position);

        // 选图标
        if (selectedPaths.contains(path)) {
            holder.getBinding().checkbox.setImageResource(R.drawable.icon_select);
        } else {
            holder.getBinding().checkbox.setImageResource(R.drawable.icon_select_defaultx);
        }

        holder.getBinding().checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unselected path is either picked or refused here; tapping a path that is
                // already selected goes to the else branch.
                if (!selectedPaths.contains(path)) {
                    // 模式3为单选
                    if (pickMode == 3) {
                        // Single pick empties the selection and redraws every cell, so the old
                        // checkmark goes away; the new path is added just below, and the slot
                        // counter is left alone.
                        selectedPaths.clear();
                        notifyDataSetChanged();
                    }else if (selectedPaths.size() == PublishActivity.maxImageCount || remainingSlots == 0) {
                        String hint = pickMode == 0 ? context.getString(R.string.onlySelectPicturesAtMost, "10")
                                : (pickMode == 1 ? context.getString(R.string.onceOnly10) : context.getString(R.string.everyTopicsOnly20));
                        ChoiceDialog choiceDialog = new ChoiceDialog(context, 1, "", hint, null, new ChoiceDialog.SingleButtonListener() {
                            @Override
                            public void onConfirmClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        choiceDialog.setSingleButtonText(context.getString(R.string.sure));
                        choiceDialog.show();
                        return;
                    } else {
                        // The rebind runs later, after `selectedPaths.add` below, so the cell
                        // redraws as checked.
                        remainingSlots--;
                        notifyItemChanged(position);
                    }
                    selectedPaths.add(path);
                } else {
                    // In single-pick mode, tapping the checked photo keeps it selected, but
                    // `notifySelected` below still reports the unchanged count.
                    if (pickMode != 3) {
                        remainingSlots++;
                        selectedPaths.remove(path);
                        notifyItemChanged(position);
                    }
                }
                notifySelected(path);
            }
        });
        holder.getBinding().rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the checkbox does not change the selection; it only forwards the
                // path.
                listener.onResult(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ItemPhotoFileselectBinding binding;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public ItemPhotoFileselectBinding getBinding() {
            return binding;
        }
    }
}
