package com.landanex.headline.ui.common.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and adds header views above its items and footer views (the load-more
 * footer) below them. Changes that the wrapped adapter reports are passed on, shifted past the
 * headers.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// Each header or footer view has its own view type, TYPE_EXTRA plus its index in extraViews,
	// so a recycled holder always holds the view of its type. The wrapped adapter's own types are
	// assumed to be non-negative.
	private static final int TYPE_EXTRA = Integer.MIN_VALUE;

	private final RecyclerView.Adapter adapter;
	private final List<View> headerViews = new ArrayList<View>();
	private final List<View> footerViews = new ArrayList<View>();
	private final List<View> extraViews = new ArrayList<View>();
	private RecyclerView recyclerView;

	public LoadMoreAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		});
	}

	public RecyclerView.Adapter getInnerAdapter() {
		return adapter;
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		notifyDataSetChanged();
	}

	public void removeHeaderView(View view) {
		headerViews.remove(view);
		notifyDataSetChanged();
	}

	/** Adds a footer; FooterStateHelper adds the load-more footer this way. */
	public void addFooterState(View view) {
		footerViews.add(view);
		notifyDataSetChanged();
	}

	/** The first footer, or null when there is none. */
	public View getFooterState() {
		return footerViews.isEmpty() ? null : footerViews.get(0);
	}

	public void removeFooterState(View view) {
		footerViews.remove(view);
		notifyDataSetChanged();
	}

	public boolean isHeader(int position) {
		return position < headerViews.size();
	}

	public boolean isFooter(int position) {
		return position >= headerViews.size() + adapter.getItemCount();
	}

	@Override
	public int getItemCount() {
		return headerViews.size() + adapter.getItemCount() + footerViews.size();
	}

	@Override
	public int getItemViewType(int position) {
		View view = null;
		if (isHeader(position)) {
			view = headerViews.get(position);
		} else if (isFooter(position)) {
			view = footerViews.get(position - headerViews.size() - adapter.getItemCount());
		}
		if (view == null) {
			return adapter.getItemViewType(position - headerViews.size());
		}
		if (!extraViews.contains(view)) {
			extraViews.add(view);
		}
		return TYPE_EXTRA + extraViews.indexOf(view);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType < TYPE_EXTRA + extraViews.size()) {
			return new RecyclerView.ViewHolder(extraViews.get(viewType - TYPE_EXTRA)) {
			};
		}
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
		if (layoutManager instanceof SpanLayoutManager) {
			((SpanLayoutManager) layoutManager).applySpan(holder.itemView, position);
		}
		if (!isHeader(position) && !isFooter(position)) {
			adapter.onBindViewHolder(holder, position - headerViews.size());
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		adapter.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = null;
		adapter.onDetachedFromRecyclerView(recyclerView);
	}
}
