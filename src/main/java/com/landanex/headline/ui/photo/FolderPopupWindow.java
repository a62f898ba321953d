/*
 * Shows the photo-folder list in a popup whose list slides in from the top when shown, and slides
 * out before the window really closes. A tap anywhere on the content view dismisses it. Picking a
 * folder is reported through the ResultCallback handed to PhotoFolderAdapter.
 */
package com.landanex.headline.ui.photo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.PhotoFolderAdapter;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ResultCallback;

import java.util.ArrayList;

/**
 * 图片选择 布局菜单
 */
public class FolderPopupWindow extends PopupWindow {

    Context context;
    // ContentView
    View contentView;
    // 列表视图
    RecyclerView folderList;

    // 动画
    private Animation animation;

	public FolderPopupWindow(Context context, View contentView, int width, int height, ResultCallback folderCallback, ArrayList<PhotoFolder> folders) {
		super(contentView, width, height);
		this.context = context;
		this.contentView = contentView;
		
		// The content view fills the window, so a tap outside the list closes the popup.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FolderPopupWindow.this.dismiss();
			}
		});
		loadFolders(folders, folderCallback);
	}
	
	public void loadFolders(ArrayList<PhotoFolder> folders, ResultCallback folderCallback){
		// folder select list view
		folderList = (RecyclerView)contentView.findViewById(R.id.listView);
		folderList.setLayoutManager(new LinearLayoutManager(context));
		PhotoFolderAdapter adapter = new PhotoFolderAdapter(context, folders, folderCallback);
		folderList.setAdapter(adapter);
		// The list height fits up to five rows of 70dp. Three folders give 210dp; eight folders
		// are capped at 350dp and the list scrolls.
		if(folders.size() < 6) {
			folderList.getLayoutParams().height = DensityUtils.dpToPx(context, folders.size()*70);
		} else {
			folderList.getLayoutParams().height = DensityUtils.dpToPx(context, 70*5);
		}
	}
	
	/**
	 * 重写关闭方法，添加动画
	 */
	@Override
	public void dismiss() {
	    // The window stays shown until the slide-out animation ends. Only then does the
	    // PopupWindow's own dismiss run.
	    animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
	    animation.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {
	
	        }
	
	        @Override
	        public void onAnimationRepeat(Animation animation) {
	
	        }
	
	        @Override
	        public void onAnimationEnd(Animation animation) {
	            FolderPopupWindow.super.dismiss();
	        }
	    });
	
	    // folderList must already be set, which the constructor ensures through loadFolders.
	    folderList.startAnimation(animation);
	}
	
	/**
	 * 重写展示方法，添加动画
	 */
	@Override
	public void showAsDropDown(View anchor) {
	    // The list animation starts right before the window is shown, so it slides in as the popup
	    // appears.
	    animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
	    folderList.startAnimation(animation);
	    super.showAsDropDown(anchor);
	}

}
