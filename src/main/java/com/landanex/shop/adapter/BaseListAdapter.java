package com.landanex.shop.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's list adapter: subclasses inflate a row in createView and fill it in bindView; the
 * child views that findView looks up are kept on the row.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent, int position);

    protected abstract void bindView(View view, int position);

    public void setData(List<T> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(inflater, parent, position);
        }
        bindView(convertView, position);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(View view, int id) {
        SparseArray<View> views = (SparseArray<View>) view.getTag(com.landanex.headline.R.id.shop_view_holder);
        if (views == null) {
            views = new SparseArray<View>();
            view.setTag(com.landanex.headline.R.id.shop_view_holder, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (V) child;
    }
}
