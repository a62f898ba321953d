package com.landanex.headline.photo.browser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.ui.photo.FolderSelectView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ResultCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the images of one folder in the photo browser. A tap on an image shows it in the
 * preview (selectListener gets the File); the check mark adds it to the selection or takes it
 * out (itemSelectListener gets the File, or null when it was taken out, and the new count).
 */
public class PhotoBrowserAdapter extends BaseAdapter {
	private Context context;
	private ResultCallback selectListener;
	private FolderSelectView.ItemSelectListener itemSelectListener;
	private ArrayList<File> files;
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private int maxSelect = 9;
	private int itemSize;

	public PhotoBrowserAdapter(Context context, ResultCallback selectListener,
			FolderSelectView.ItemSelectListener itemSelectListener, ArrayList<File> files) {
		this.context = context;
		this.selectListener = selectListener;
		this.itemSelectListener = itemSelectListener;
		this.files = files;
		// Four square cells per row.
		itemSize = DensityUtils.getScreenWidth((Activity) context) / 4;
	}

	public void setMaxSelect(int maxSelect) {
		this.maxSelect = maxSelect;
	}

	public void setFiles(ArrayList<File> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	public ArrayList<String> getSelectedPaths() {
		return new ArrayList<String>(selectedPaths);
	}

	/**
	 * Only the image in the preview is clipped, when the selection is finished; the images
	 * picked before the last one go on as they are.
	 */
	public ArrayList<String> getClippedPaths() {
		ArrayList<String> paths = new ArrayList<String>(selectedPaths);
		if (!paths.isEmpty()) {
			paths.remove(paths.size() - 1);
		}
		return paths;
	}

	/**
	 * The image to show in the preview again: the last one picked.
	 */
	public String getClipPath() {
		return selectedPaths.isEmpty() ? "" : selectedPaths.get(selectedPaths.size() - 1);
	}

	/**
	 * No clip runs inside the grid, so it is always ready.
	 */
	public boolean isClipIdle() {
		return true;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public File getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_fileselect, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}
		final File file = files.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageView checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
		Glide.with(context).load(file).centerCrop().override(itemSize, itemSize).into(image);
		checkbox.setImageResource(selectedPaths.contains(file.getAbsolutePath()) ? R.drawable.icon_select
				: R.drawable.icon_select_defaultx);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectListener.onResult(file);
			}
		});
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelect(file);
			}
		});
		return convertView;
	}

	private void toggleSelect(File file) {
		String path = file.getAbsolutePath();
		if (selectedPaths.remove(path)) {
			itemSelectListener.onItemSelected(null, selectedPaths.size());
		} else if (selectedPaths.size() >= maxSelect) {
			Toast.makeText(context, context.getString(R.string.onlySelectPicturesAtMost, String.valueOf(maxSelect)),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedPaths.add(path);
			itemSelectListener.onItemSelected(file, selectedPaths.size());
		}
		notifyDataSetChanged();
	}
}
