/*
 * Lists finished downloads from FileInfoDao in a LocalVideoAdapter list. Its header row shows how
 * many downloads are unfinished and opens ShipinLoadingActivity when tapped outside edit mode. In
 * edit mode the header becomes one extra selectable item: checkedState (0 or 1) is added to the
 * adapter's selected count on the delete button, and deleting with it set also removes every
 * unfinished record. A ContentObserver on the DAO rebuilds displayList, marks finished files read
 * and updates the header and empty state, at most about once a second, with delayed reruns through
 * pendingRefresh.
 */
package com.landanex.headline.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter4.LocalVideoAdapter;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 * 
 *
 */
public class ShipingDownedAtivity extends BaseActivity implements LocalVideoAdapter.OnSelectCountListener {
	/**
	 * The same list instance is handed to the adapter; refreshes clear and refill it in place.
	 */
	private List<FileInfo> displayList = new ArrayList<FileInfo>();
	private ListView listView;
	private LocalVideoAdapter adapter;
	/**
	 * totalCount is the count last reported by the adapter. checkedState is 1 while the header
	 * item is selected, so the delete label shows totalCount plus checkedState.
	 */
	private int totalCount = 0, checkedState = 0;								// 已选择的item数目,选中状态（0未选中，1选中）
	private RelativeLayout loadingLayout;													// 正在下载内容
	private LinearLayout finishedLayout;									// 本地视频内容

	private TextView titleView, editButton, deleteNumButton,deleteAllButton; // 编辑标题
	private RelativeLayout editLayout; // 右上编辑页面
	private LinearLayout backLayout;																									// 返回布局
	private RelativeLayout footView; // 底部布局,删除操作界面
	
	private FileInfoDao fileDao;
	private ContentObserver contentObserver;
	

	private List<FileInfo> fileList;
	private List<FileInfo> finishedFiles;
	
	private View headerView;															// listView头布局																				
	private TextView loadingNumView;													// 正在下载的个数
	private LinearLayout emptyView;                                                    	//空状态布局
	private ImageButton selectButton;
	/**
	 * Mirrors the adapter's select mode so the header click can choose between toggling and
	 * opening the loading screen.
	 */
	private boolean editmode;
	/**
	 * Starts at 0, so the first observer change refreshes immediately.
	 */
	private long lastUpdateTime;
	private Handler handler;
	// Re-runs the observer for a change that came within a second of the last refresh.
	private Runnable pendingRefresh = new Runnable() {
		@Override
		public void run() {
			contentObserver.onChange(false);
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipingdowned);
		// findViews inflates headerView and binds the views that bindListeners and initData use,
		// so it must run first.
		findViews();
		bindListeners();
		initData();
	}
	/**
     * 关闭Activity的时候注销数据观察者
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fileDao.unregisterObserver(contentObserver);
        handler.removeCallbacks(pendingRefresh);
    }
	//******************************************初始化*************************************************
	
	private void initData() {
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		adapter=new LocalVideoAdapter(this,this);
		listView.setAdapter(adapter);
		// 获取文件

		fileDao=new FileInfoDao(this);
		finishedFiles=fileDao.findFinished();
		this.displayList.addAll(finishedFiles);
		adapter.setVideoList(this.displayList);
		// Emptiness is judged by findAll, so the list stays visible while only unfinished
		// downloads exist and the header shows their count.
		if(fileDao.findAll().size()==0){
			emptyView.setVisibility(View.VISIBLE);
	 		listView.setVisibility(View.GONE);
	 		editButton.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
	 		listView.setVisibility(View.VISIBLE);
	 		editButton.setVisibility(View.VISIBLE);
		}
		updateLayoutVisibility();
		updateCount();

		// These isRead writes run before the observer is registered at the end of this method.
		for (int i = 0; i < fileDao.findFinished().size(); i++) {
			FileInfo f = fileDao.findFinished().get(i);
			f.setIsRead("true");
			fileDao.update(f);

		}
		handler = new Handler();
		contentObserver=new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// Same throttle as the loading screen. Last refresh at 5,000 ms and a change at
				// 5,300 queue a rerun 701 ms later, at 6,001.
				handler.removeCallbacks(pendingRefresh);
				//不频繁刷新
				if(System.currentTimeMillis()-lastUpdateTime > 1000){
					updateLayoutVisibility();
					// displayList is set when the field is declared, so it is cleared before the
					// finished files are added again.
					if(displayList!=null){
						displayList.clear();
					
					}
					
				// 更新 本地视频 数据
				List<FileInfo> finished = fileDao.findFinished();
				displayList.addAll(finished);
				adapter.setVideoList(displayList);
				
				for (int i = 0; i < fileDao.findFinished().size(); i++) {
					FileInfo f = fileDao.findFinished().get(i);
					// Only unread files are written, so this refresh does not call for another.
					if (!"true".equals(f.getIsRead())) {
						f.setIsRead("true");
						fileDao.update(f);
					}
				}	
				// When no records are left at all, the delete footer is hidden along with the list
				// and edit button.
				if(fileDao.findAll().size()==0){
					emptyView.setVisibility(View.VISIBLE);
			 		listView.setVisibility(View.GONE);
			 		editButton.setVisibility(View.GONE);
			 		footView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.GONE);
			 		listView.setVisibility(View.VISIBLE);
			 		editButton.setVisibility(View.VISIBLE);
				}
				updateCount();
				lastUpdateTime = System.currentTimeMillis();
				} else {
					handler.postDelayed(pendingRefresh, lastUpdateTime + 1001 - System.currentTimeMillis());
				}
				
			}
		};
		fileDao.registerObserver(contentObserver);
	}

	/**
	 * 更新可见性
	 */
	private void updateLayoutVisibility() {

		// The loading and finished sections of the header each hide when their query is empty.
		if (new FileInfoDao(this).findUnfinished().size() == 0) {
			loadingLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if (new FileInfoDao(this).findFinished().size() == 0) {
			finishedLayout.setVisibility(View.GONE);
		} else {
			finishedLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 更新显示个数
	 */
	private void updateCount() {
		// Keeps the latest unfinished list and shows its size in the header.
		fileList=fileDao.findUnfinished();
		loadingNumView.setText(""+fileList.size());
	}
	
	

	//*******************************************事件监听********************************************************
	private void bindListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEditMode()) {
					// Entering edit mode resets the header selection, so the label starts at the
					// adapter's count. For example, 3 selected gives "删除(3)".
					checkedState=0;
					setEditMode(true);
					editmode=true;
					editButton.setText(getText(R.string.done));
					footView.setVisibility(View.VISIBLE);
					selectButton.setVisibility(View.VISIBLE);
					// Entering edit mode always shows the header as unselected, and checkedState
					// is reset to match.
					selectButton.setBackgroundResource(R.drawable.icon_wxuanzhong);
					deleteNumButton.setText("删除(" + (totalCount+checkedState) + ")");
				} else {
					setEditMode(false);
					editmode=false;
					editButton.setText(getText(R.string.edit));
					footView.setVisibility(View.GONE);
					selectButton.setVisibility(View.GONE);
				}
			}
		});

		deleteNumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First deletes the adapter's selected rows. If the header item is selected, it
				// also deletes each unfinished record by id and file name.
				if (isEditMode()) {
					deleteByAction("deleteNum");
					if(checkedState==1){
						List<FileInfo> fileInfoList=fileDao.findUnfinished();
						for (int i = 0; i < fileInfoList.size(); i++) {//删除所有正在下载的文件
							fileDao.deleteById(fileInfoList.get(i).getId(),fileInfoList.get(i).getFileName());
						}
					}
				}
			}
		});

		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEditMode()) {
					showClearDialog();
				}
			}
		});
		
		this.headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Toggles the header item between 0 and 1. With totalCount 2, selecting it shows
				// "删除(3)" and clearing it shows "删除(2)".
				if(editmode){
					if(checkedState==0){
						selectButton.setBackgroundResource(R.drawable.icon_xuanzhong);
						checkedState=1;
						
					}else if(checkedState==1){
						selectButton.setBackgroundResource(R.drawable.icon_wxuanzhong);
						checkedState=0;
						
					}
					deleteNumButton.setText("删除(" + (totalCount+checkedState) + ")");
				}else{
					// Outside edit mode the header opens the unfinished-downloads screen.
					Intent intent=new Intent();
					intent.setClass(ShipingDownedAtivity.this, ShipinLoadingActivity.class);
					startActivity(intent);
				}
				
				
			}
		});
	}
	/**
	 *清空dialog  
	 */
	private void showClearDialog(){
		// Confirming asks the adapter to delete all of its rows; this path does not touch
		// unfinished records.
		ChoiceDialog clearDialog = new ChoiceDialog(this, 2,
                "", "您确认清空所有视频吗？", new ChoiceDialog.TwoButtonListener() {
			 @Override
	            public void onLeftClick(Dialog dialog) {
				 deleteByAction("deleteAll");
	                dialog.dismiss();
	            }
	            @Override
	            public void onRightClick(Dialog dialog) {
	                dialog.dismiss();
	            }
            }, null);
		clearDialog.setTwoButtonTexts("确认", "取消");
        clearDialog.show();
	}

	//************************************************findViewById************************************************************
	
	private void findViews(){
    	listView=(ListView)this.findViewById(R.id.lv_shiping_downed);
   
    	titleView=(TextView)this.findViewById(R.id.title);
		editButton=(TextView)this.findViewById(R.id.topRightButton);
		editLayout=(RelativeLayout)this.findViewById(R.id.topRightLayout);
		backLayout=(LinearLayout)this.findViewById(R.id.topBackButtonLayout);
		footView=(RelativeLayout)this.findViewById(R.id.footView);
		deleteNumButton = (TextView) findViewById(R.id.tv_delect_num);
		deleteAllButton = (TextView) findViewById(R.id.tv_delect_all);
		
		//header_shiping_downed是给listView加的headerView;是正在下载内容
		headerView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_shiping_downed, null);
		loadingLayout=(RelativeLayout)headerView.findViewById(R.id.re_isLoading);
    	finishedLayout=(LinearLayout)headerView.findViewById(R.id.re_finished);
    	
    	loadingNumView=(TextView)headerView.findViewById(R.id.tv_loading_num);
    	selectButton = (ImageButton)headerView.findViewById(R.id.ib_xuanze);
		
		emptyView=(LinearLayout)this.findViewById(R.id.emptyView);
		
		titleView.setText("下载");
	    editButton.setText("编辑");
	    editButton.setTextColor(getResources().getColor(R.color.topRight));
	    editButton.setTextSize(15);
	}
	
	//******************************************选择item数目的接口******************************************************************
	public void setEditMode(boolean editMode) {
        // Selection mode and deletion live in the adapter; these methods forward to it.
        adapter.setSelectMode(editMode);
    }
	
	public boolean isEditMode() {
        return adapter.isSelectMode();
    }
	public void deleteByAction(String action) {
        adapter.deleteSelected(action);
    }

	@Override
	public void onSelectCountChanged(int count) {
		// Stores the adapter's count so that the edit toggle and header clicks can add
		// checkedState to it later.
		totalCount=count;
		deleteNumButton.setText("删除(" + (count + checkedState) + ")");
		
		
	}

	
}
