/*
 * Builds an embeddable photo-picking screen. It has a top bar with back and continue buttons, a
 * square clip area with rotate, full-size and hide toggles, and a folder title that opens a
 * FolderPopupWindow. User actions go out through three ResultCallbacks: the chosen folder to
 * folderListener, the hide toggle state to hideListener, and the continue tap, with the type, to
 * topRightListener. For type "xiegonglue" the clip area is hidden and clipImageLayout is never
 * looked up. setImagePath and setFobidenListener then do nothing, and getClipResult returns an
 * empty path.
 */
package com.landanex.headline.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * 独立可插入Activity的视图，包括顶部栏、选择、剪切等功能
 *
 */
public class PhotoClipView extends LinearLayout implements View.OnClickListener{
	ClipImageLayout clipImageLayout;
	View popView;
	FolderPopupWindow popWindow;
	TextView topRightButton;
	ResultCallback folderListener;
	ResultCallback hideListener;
	ResultCallback topRightListener;
	Context context;
	String type;
	
	int mode = 0;
	String currentPath;
	
	/**
	 * Starts true. Each tap on the collect button flips it and passes the new value to
	 * hideListener.
	 */
	public boolean hideMain = true;
	
	public PhotoClipView(Context context, String type, ArrayList<PhotoFolder> folders, ResultCallback folderListener, ResultCallback hideListener, ResultCallback topRightListener) {
		super(context);
		this.context = context;
		this.folderListener = folderListener;
		this.hideListener = hideListener;
		this.topRightListener = topRightListener;
		this.type = type;
		initLayout(context, folders);
	}
	
	/**
	 * 初始化布局
	 */
	public void initLayout(Context context, ArrayList<PhotoFolder> folders) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fragment_photo_clip, this);
		RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.content);
		// "xiegonglue" 只选图片，不裁剪
		if (type.equals("xiegonglue")) {
			contentLayout.setVisibility(View.GONE);
		}
		else {
			// The clip area height is screen width plus 50dp. On a 1080px-wide screen at density 3
			// that is 1080 + 150 = 1230px: a square area plus a 50dp strip.
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth((Activity) context)+DensityUtils.dpToPx(context, 50)));
			// clipImageLayout
			clipImageLayout = (ClipImageLayout) view.findViewById(R.id.clipImageLayout);
		}

		// topLeft
		View topLeftButton = view.findViewById(R.id.topBackButtonLayout);
		topLeftButton.setOnClickListener(this);
		
		// topRight
		View topRightLayout = view.findViewById(R.id.topRightLayout);
		topRightLayout.setOnClickListener(this);
		
		topRightButton = (TextView) view.findViewById(R.id.topRightButton);
		topRightButton.setBackgroundResource(R.drawable.selector_pink_click_bg);
		topRightButton.setTextColor(getResources().getColor(R.color.white));
		int padding = DensityUtils.dpToPx(context, 2);
		int paddingX = DensityUtils.dpToPx(context, 10);
		topRightButton.setPadding(paddingX, padding, paddingX, padding);
		topRightButton.setTextSize(18);
		topRightButton.setText(context.getResources().getText(R.string.goon));
		
		// Folder pop window content
		popView = LayoutInflater.from(context).inflate(R.layout.layout_photo_fileselect_popwindow_view, null);
		
		// Folder select view
		if(folders != null && !folders.isEmpty() && StringUtils.isNotEmpty(folders.get(0).getFolder())) {
			final TextView titleView = (TextView) findViewById(R.id.title);
			popWindow = new FolderPopupWindow(context, popView, DensityUtils.getScreenWidth((Activity) context), DensityUtils.getScreenHeight((Activity) context), new ResultCallback() {
				@Override
				public void onResult(Object object) {
					// Choosing a folder closes the popup, tells folderListener and shows that
					// folder's name as the title. The object is cast to PhotoFolder.
					popWindow.dismiss();
					folderListener.onResult(object);
					titleView.setText(((PhotoFolder) object).getFolder());
				}
			}, folders);
			
			Drawable indicator = getResources().getDrawable(R.drawable.skg_xiala);
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, indicator, null);
			titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 5));
			titleView.setText(folders.get(0).getFolder());
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popWindow != null) {
						if(popWindow.isShowing()) {
							popWindow.dismiss();
						} else {
							// Anchored below the back-button layout, so the list drops down under
							// the top bar.
							popWindow.showAsDropDown(findViewById(R.id.topBackButtonLayout));
							MobclickAgent.onEvent(getContext(), "photo_select_dir_click");
							Analytics.reportEvent(getContext(), "photo_select_dir_click");
						}
					}
				}
			});
		} 
		
				
		findViewById(R.id.rotate).setOnClickListener(this);
		findViewById(R.id.quanping).setOnClickListener(this);
		findViewById(R.id.collect).setOnClickListener(this);
	}
	
	/**
	 * Zero shows the plain label. Any other count is appended straight after the label text; for
	 * example, 3 gives the label followed by "3".
	 */
	public void setNum(int num) {
		if (num==0) {
			topRightButton.setText(context.getResources().getText(R.string.goon));
		}
		else topRightButton.setText(""+context.getResources().getText(R.string.goon)+num);
	}
	
	public String getCurrentPath() {
		return currentPath;
	}
	
	/**
	 * 初始化图片
	 */
	public void setImagePath(String path){
		if (!type.equals("xiegonglue")) {
			// currentPath is tracked only when clipping is in use.
			currentPath = path;
			clipImageLayout.setImagePath(path);
		}
	}
	
	/**
	 * 设置禁用监听
	 */
	public void setFobidenListener(ClipImageView.ForbidListener listener){
		if (!type.equals("xiegonglue")) {
			clipImageLayout.setFobidenListener(listener);
		}
		
	}
	
	/**
	 * 获得剪切后图片的保存地址
	 */
	public String getClipResult(){
		String path = "";
		if (type.equals("xiegonglue")) {
			
		}
		else {
			// clipImage runs before imagePath is read, so the returned value is the layout's
			// imagePath after clipping.
			clipImageLayout.clipImage();
			path = clipImageLayout.imagePath;
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topRightLayout:
			topRightListener.onResult(type);
			break;
		case R.id.rotate:
			MobclickAgent.onEvent(context, "photo_rotate_click");
			Analytics.reportEvent(context, "photo_rotate_click");
			clipImageLayout.rotate();
			break;
		case R.id.collect:
			hideMain = !hideMain;
			hideListener.onResult(hideMain);
			MobclickAgent.onEvent(context, "photo_hide_main");
			Analytics.reportEvent(context, "photo_hide_main");
			break;
		case R.id.quanping:
			MobclickAgent.onEvent(context, "photo_scale_click");
			Analytics.reportEvent(context, "photo_scale_click");
			// toggleReduceMatrix returns the new state, which chooses the icon shown on the tapped
			// view.
			boolean setMain = clipImageLayout.toggleReduceMatrix();
			if (setMain) {
				((ImageView) v).setImageResource(R.drawable.skg_liebiao);
			}
			else {
				((ImageView) v).setImageResource(R.drawable.skg_liebiaoo);
			}
			break;
		case R.id.topBackButtonLayout:
			((Activity)context).finish();
			break;
		}
	}
	
	public boolean isPopupShowing() {
		if (popWindow != null) {
			return popWindow.isShowing();
		} else {
			return false;
		}
	}
	public void dismissPopup() {
		if(popWindow != null) {
			popWindow.dismiss();
		}
	}
	
	/**
	 * True once the clip layout reports its image has finished loading.
	 */
	public boolean isScaled() {
		return clipImageLayout.isLoadFinished();
	}
}
