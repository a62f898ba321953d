/*
 * Shows search history entries through data binding on top of BaseItemAdapter, which supplies the
 * item list and calls createView and bindView. Each row stores its binding in a view tag, and its
 * delete button and keyword text carry the row position in another tag. The click handlers read
 * that position back and look the item up. A delete removes the item and tells the listener, while
 * a keyword tap only reports the selection.
 */
package com.landanex.headline.adapter.history;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.landanex.headline.adapter.BaseItemAdapter;
import com.landanex.headline.bean.serach.BbsSearchHistoryView;
import com.landanex.headline.databinding.LayoutKeywordItemBinding;

public class SearchHistoryBindingAdapter extends
		BaseItemAdapter<BbsSearchHistoryView> {

	public interface SearchHistoryListener {
		void onDelete(BbsSearchHistoryView item);

		void onSelect(BbsSearchHistoryView item);
	}

	SearchHistoryListener listener;

	public SearchHistoryBindingAdapter(Context context,
			SearchHistoryListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent,
			int position) {
		LayoutKeywordItemBinding itemBinding = DataBindingUtil.inflate(inflater,
				R.layout.layout_keyword_item, parent, false);
		View itemView = itemBinding.getRoot();
		// bindView reads the binding back from this tag, so it must be set before any bind.
		itemView.setTag(R.id.dataBinding, itemBinding);
		// The position set here is refreshed in bindView each time the view is reused for
		// another index.
		itemView.findViewById(R.id.btn_delete).setTag(R.id.tag, position);
		itemView.findViewById(R.id.tv_keyword).setTag(R.id.tag, position);
		return itemView;
	}

	@Override
	protected void bindView(View view, int position) {
		LayoutKeywordItemBinding itemBinding = (LayoutKeywordItemBinding) view
				.getTag(R.id.dataBinding);
		itemBinding.setHistory(getItem(position));
		// The adapter itself is the binding's handler, which gives the layout access to
		// onDeleteClick and onItemClick.
		itemBinding.setHandler(this);
		view.findViewById(R.id.btn_delete).setTag(R.id.tag, position);
		view.findViewById(R.id.tv_keyword).setTag(R.id.tag, position);
	}

	public void onDeleteClick(View v) {
		// The tag holds an Integer, which is turned into a string and parsed back.
		int position = Integer.parseInt(v.getTag(R.id.tag).toString());
		BbsSearchHistoryView item = getItem(position);
		// Removed by object from the adapter's list before the refresh, so the row disappears even
		// when no listener is set.
		items.remove(item);
		notifyDataSetChanged();
		if (listener != null) {
			listener.onDelete(item);
		}
	}

	public void onItemClick(View v) {
		if (listener != null) {
			int position = Integer.parseInt(v.getTag(R.id.tag).toString());
			BbsSearchHistoryView item = getItem(position);
			listener.onSelect(item);
		}
	}
}
