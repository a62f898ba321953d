/*
 * Lists unfinished downloads from FileInfoDao in a paging list backed by FileDownloadAdapter and
 * keeps that list current in two ways. Local "ACTION_UPDATE" broadcasts push progress into single
 * rows. A ContentObserver on the DAO reloads the whole list at most about once a second, and
 * pendingRefresh runs it again later for changes that arrive sooner. Connectivity broadcasts set
 * the adapter's static allowMobileData flag and pass the NetworkInfo to every listener in
 * ListenerRegistry. Edit mode lives in the adapter; the activity switches it, shows the delete
 * footer and shows the adapter's selected count on the delete button.
 */
package com.landanex.headline.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter4.FileDownloadAdapter;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.bean.video.ThreadInfo;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.ListenerRegistry;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.NetworkChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载界面
 *
 */
public class ShipinLoadingActivity extends BaseActivity implements FileDownloadAdapter.SelectCountListener{
	
    private PagingListViewLayout pagingList = null;
    private FileDownloadAdapter adapter = null;
    
    private TextView titleView;
    private TextView editButton;//编辑
    private RelativeLayout editLayout;//右上编辑页面
    private LinearLayout backLayout;//返回布局
    private RelativeLayout footView;//底部显示布局
    private TextView deleteNumButton;//删除按钮
    private TextView deleteAllButton;//清空按钮
    private LinearLayout emptyView;//空状态布局
    
    /**
     * Last ThreadInfo and FileInfo read from a progress broadcast; they are only stored here, and
     * each new broadcast overwrites them.
     */
    private ThreadInfo threadInfo;
    private FileInfo fileInfo;
    private List<FileInfo> fileList=new ArrayList<FileInfo>();
    private FileInfoDao fileDao;
	private ContentObserver contentObserver;
	/**
	 * Starts at 0, so the observer's first change always refreshes at once instead of being
	 * deferred.
	 */
	private long lastUpdateTime;							//上次刷新时间
	/**
	 * Created in initData on the main thread, so observer callbacks and delayed reruns all run on
	 * one thread and cannot overlap.
	 */
	private Handler handler;
	// Re-runs the observer for a change that came within a second of the last refresh.
	private Runnable pendingRefresh = new Runnable() {
		@Override
		public void run() {
			// When this runs, at least 1001 ms have passed since lastUpdateTime, so the throttle
			// check in onChange passes and a real refresh happens.
			contentObserver.onChange(false);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipinloading);
		initViews();
		initData();
		initListeners();
		registerReceivers();
	}
	
	//广播接收者
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_UPDATE".equals(intent.getAction())) {
				// A missing or wrongly typed extra makes readExtra return null, and the update is
				// then dropped rather than applied.
				FileInfo updated = readExtra(intent, "fileinfo", FileInfo.class);
				if (updated == null) {
					return;
				}
				fileInfo = updated;
				threadInfo = readExtra(intent, "threadInfo", ThreadInfo.class);
				// 根据广播更新 更新对应的item
				adapter.updateFileProgress(fileInfo,false);
				Log.e("progress1111111", ""+fileInfo.getFinished());
				// Guards the percentage against division by zero. With 512 of 2048 finished,
				// 512*100/2048 logs 25; the 100L makes the product long so it does not overflow
				// int.
				if (fileInfo.getLength() > 0) {
					Log.i("ReceiveBroadcast", "actvity   ID="+fileInfo.getId()+"，下载进度="+fileInfo.getFinished()*100L/fileInfo.getLength()+" 标题"+fileInfo.getFileName());
				}
			} else if ("ACTION_FINISH".equals(intent.getAction())) {
				FileInfo finished = readExtra(intent, "fileInfo", FileInfo.class);
				if (finished == null) {
					return;
				}
				fileInfo = finished;
				new FileInfoDao(getApplicationContext());
			}
		}
	};

	/**
	 * Returns the extra only if it is of the requested type; null is never an instance, so a
	 * missing extra also yields null. getSerializableExtra can throw while reading the extras, and
	 * that is mapped to null too.
	 */
	private static <T> T readExtra(Intent intent, String name, Class<T> type) {
		try {
			Object value = intent.getSerializableExtra(name);
			return type.isInstance(value) ? type.cast(value) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

    /**
     * 连接状态广播接收者
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // The flag is set true only for a connected "WIFI" network. With no connected network
            // it keeps its old value, but listeners are still told, possibly with null info.
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                if (info.getTypeName().equals("WIFI")) {
                	FileDownloadAdapter.allowMobileData = true;
                } else {
                	FileDownloadAdapter.allowMobileData=false;
                }
            }
            dispatchNetworkInfo(info);
        }
    };
    
    private void dispatchNetworkInfo(NetworkInfo info) {
        // Casts each registry entry to NetworkChangeListener, so an entry of any other type throws
        // ClassCastException.
        for (int i = 0; i < ListenerRegistry.getListeners().size(); i ++) {
            ((NetworkChangeListener) ListenerRegistry.getListeners().get(i)).onNetworkChanged(info);
        }
    }
    
    /**
     * 关闭Activity的时候注销广播
     */
    @Override
    public void onDestroy() {
        // Undoes everything set up in onCreate. Removing pendingRefresh stops a queued rerun from
        // touching this activity's views after it is gone.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        unregisterReceiver(networkReceiver);
        fileDao.unregisterObserver(contentObserver);
        handler.removeCallbacks(pendingRefresh);
    }

    /*
	 * 初始化布局
	 */
	private void initViews(){
		pagingList = (PagingListViewLayout)this.findViewById(R.id.list);
		titleView=(TextView)this.findViewById(R.id.title);
		editButton=(TextView)this.findViewById(R.id.topRightButton);
		editLayout=(RelativeLayout)this.findViewById(R.id.topRightLayout);
		backLayout=(LinearLayout)this.findViewById(R.id.topBackButtonLayout);
		footView=(RelativeLayout)this.findViewById(R.id.footView);
		deleteNumButton = (TextView) findViewById(R.id.tv_delect_num);
		deleteAllButton = (TextView) findViewById(R.id.tv_delect_all);
		emptyView=(LinearLayout)this.findViewById(R.id.emptyView);
		titleView.setText("正在下载");
	    editButton.setText("编辑");
	    editButton.setTextColor(getResources().getColor(R.color.topRight));
	    editButton.setTextSize(15);
	    
	    // Passes this activity as the SelectCountListener, so selection changes in the adapter
	    // come back through onCountChanged.
	    adapter=new FileDownloadAdapter(this, this);
	    pagingList.setAdapter(adapter);
	}
	
	/*
	 * 初始化数据
	 */
	private void initData() {
		fileDao=new FileInfoDao(this);
		List<FileInfo> fileInfoList = null;
		fileInfoList = fileDao.findUnfinished();
		adapter.setFiles(fileInfoList);
		
		// Calls size() on the query result, so findUnfinished must not return null here.
		Log.e("fileInfoList", ""+fileInfoList.size());
		
		handler = new Handler();
		contentObserver=new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// Drops any queued rerun first, so at most one is pending at a time.
				handler.removeCallbacks(pendingRefresh);
				//不频繁刷新
		        if(System.currentTimeMillis()-lastUpdateTime > 1000){				
					List<FileInfo> fileInfoList=fileDao.findUnfinished();
					adapter.setFiles(fileInfoList);
					
					// When empty, the list, edit button and delete footer are hidden. When not
					// empty, the footer is left as edit mode set it.
					if(fileDao.findUnfinished().size()==0){
						emptyView.setVisibility(View.VISIBLE);
						pagingList.setVisibility(View.GONE);
						editButton.setVisibility(View.GONE);
						footView.setVisibility(View.GONE);
					}else{
						emptyView.setVisibility(View.GONE);
						pagingList.setVisibility(View.VISIBLE);
						editButton.setVisibility(View.VISIBLE);
					}
					lastUpdateTime = System.currentTimeMillis();
				} else {
					handler.postDelayed(pendingRefresh, lastUpdateTime + 1001 - System.currentTimeMillis());
				}
			}
		};
		fileDao.registerObserver(contentObserver);
		
		// Sets the first empty or non-empty state; the footer is not touched here.
		if(fileDao.findUnfinished().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			pagingList.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			pagingList.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/*
	 * 初始化事件监听
	 */
	private void initListeners(){
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The adapter holds the edit state; the button text and footer follow it.
				 if (!isEditMode()) {
					 setEditMode(true);
					 editButton.setText(getText(R.string.done));
					 footView.setVisibility(View.VISIBLE);
		            } else {
		            	setEditMode(false);
		            	editButton.setText(getText(R.string.edit));
		            	footView.setVisibility(View.GONE);
		            }
			}
		});
		
		deleteNumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	deleteByAction("deleteNum");
            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Clear-all acts only in edit mode and asks for confirmation first.
            	if (isEditMode()) {
            		showClearDialog();
            	}
            }
        });
		
		pagingList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		     @Override
		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	
		     }
		});
	}
	
	private void showClearDialog(){
		ChoiceDialog clearDialog = new ChoiceDialog(this, 2,
                "", "您确认清空所有视频吗？", new ChoiceDialog.TwoButtonListener() {
			 @Override
	            public void onLeftClick(Dialog dialog) {
				 // The left button, labelled "确认" below, does the clear; the right one only closes
				 // the dialog.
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

	//注册广播接收者
	private void registerReceivers() {
		//进度条修改
		IntentFilter updateFilter = new IntentFilter();
		// Both actions go to the same receiver, which branches on the action string.
		updateFilter.addAction("ACTION_UPDATE");
		updateFilter.addAction("ACTION_FINISH");
		LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, updateFilter);
		
		//网络变化监听
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, networkFilter);
	}
	
	/**
	 * These three methods only forward to the adapter; the activity keeps no copy of edit or
	 * selection state.
	 */
	public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }
	
	public boolean isEditMode() {
        return adapter.isEditMode();
    }
	public void deleteByAction(String action) {
        adapter.deleteFiles(action);
    }
	@Override
	public void onCountChanged(int count) {
		// Receives the adapter's selected-item count, for example 3 gives "删除(3)".
		deleteNumButton.setText("删除(" + count + ")");
	}
	
    
}
