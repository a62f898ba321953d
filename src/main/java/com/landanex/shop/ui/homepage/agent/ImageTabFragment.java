package com.landanex.shop.ui.homepage.agent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.shop.util.AppFileUtil;

import java.io.File;

/**
 * The suggestion tab: a photo taken (request 1, written to the cache folder under the image name)
 * or picked (request 2); the activity compresses it and hands it back through setImage.
 */
public class ImageTabFragment extends Fragment implements View.OnClickListener {

	private String imageName;
	private ImageView imageView;
	private String imagePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_agent_image_tab, container, false);
		imageView = (ImageView) view.findViewById(R.id.agent_image);
		view.findViewById(R.id.agent_take_photo).setOnClickListener(this);
		view.findViewById(R.id.agent_pick_photo).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.agent_take_photo) {
			imageName = System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppFileUtil.getCacheDirectory(), imageName)));
			getActivity().startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			getActivity().startActivityForResult(intent, 2);
		}
	}

	public String getImageName() {
		return imageName;
	}

	public void setImage(Bitmap bitmap, String path) {
		imagePath = path;
		imageView.setImageBitmap(bitmap);
	}

	public String getImagePath() {
		return imagePath;
	}
}
