/*
 * Hosts a file list in a four-column grid built in code, with layout reversed. The list starts
 * with a single placeholder entry. New files go in at index 0, ahead of the placeholder. The
 * adapter is created in initView, which both constructors call. So getDatas, addFile, addFiles and
 * setListener can run on any constructed view.
 */
package com.landanex.headline.ui.community;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.landanex.headline.adapter.common.FileListAdapter;
import com.landanex.headline.listener.AdapterListener;
import com.landanex.headline.ui.view.SpanGridLayoutManager;

import java.io.File;
import java.util.ArrayList;

public class KeyboardMonitorView extends RelativeLayout {

    FileListAdapter adapter;
    Context context;

    public KeyboardMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyboardMonitorView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        //列表初始化
        RecyclerView lrvImages = new RecyclerView(context);
        lrvImages.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Four items per row.
        SpanGridLayoutManager mLayoutManager = new SpanGridLayoutManager(context, 4);
        // With reverse layout the items at index 0 appear at the bottom, next to the placeholder.
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(true);
        lrvImages.setLayoutManager(mLayoutManager);
        lrvImages.setItemAnimator(new DefaultItemAnimator());
        //列表数据初始化，先放入一个空文件作为占位项
        ArrayList<File> files = new ArrayList<File>();
        // The placeholder is the list's only element at first; later inserts at index 0 keep it
        // last.
        files.add(new File(""));
        adapter = new FileListAdapter(context, files);
        lrvImages.setAdapter(adapter);
        addView(lrvImages);
    }

    /**
     * Returns the adapter's data, which includes the placeholder entry.
     */
    public ArrayList<File> getDatas() {
        return adapter.getDatas();
    }

    /**
     * Index 0 is drawn at the bottom, so the newest file appears beside the placeholder.
     */
    public void addFile(File f) {
        adapter.addItem(0, f);
    }

    /**
     * The whole batch is inserted in front of existing entries, at index 0.
     */
    public void addFiles(ArrayList<File> fs) {
        adapter.addItems(0, fs);
    }

    /**
     * Passes the listener straight to the adapter; the view does not store it.
     */
    public void setListener(AdapterListener adapterListener) {
        adapter.setListener(adapterListener);
    }
}
