package com.landanex.headline.ui.common.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Sets the load-more footer of a list whose adapter is a LoadMoreAdapter.
 */
public class FooterStateHelper {

	/**
	 * Shows the footer in the given state; while loading it is scrolled into view. Lists shorter
	 * than one page get no footer, since they have nothing more to load.
	 */
	public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
			FooterState.LoadState state, View.OnClickListener listener) {
		if (!(recyclerView.getAdapter() instanceof LoadMoreAdapter)) {
			return;
		}
		LoadMoreAdapter adapter = (LoadMoreAdapter) recyclerView.getAdapter();
		if (adapter.getInnerAdapter().getItemCount() < pageSize) {
			return;
		}
		FooterState footer = (FooterState) adapter.getFooterState();
		if (footer == null) {
			footer = new FooterState(activity);
			footer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
			adapter.addFooterState(footer);
		}
		footer.setState(state);
		footer.setOnClickListener(listener);
		if (state == FooterState.LoadState.Loading) {
			recyclerView.scrollToPosition(adapter.getItemCount() - 1);
		}
	}

	/** Changes the state of a footer already shown; a list without one is left as it is. */
	public static void setFooterState(RecyclerView recyclerView, FooterState.LoadState state) {
		if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
			View footer = ((LoadMoreAdapter) recyclerView.getAdapter()).getFooterState();
			if (footer != null) {
				((FooterState) footer).setState(state);
			}
		}
	}

	/** The footer's state; Normal when the list shows no footer. */
	public static FooterState.LoadState getFooterState(RecyclerView recyclerView) {
		if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
			View footer = ((LoadMoreAdapter) recyclerView.getAdapter()).getFooterState();
			if (footer != null) {
				return ((FooterState) footer).getState();
			}
		}
		return FooterState.LoadState.Normal;
	}

	// The same calls under the other names the screens use.

	public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
			FooterState.LoadState state, View.OnClickListener listener) {
		setFooterState(activity, recyclerView, pageSize, state, listener);
	}

	public static void setState(Activity activity, RecyclerView recyclerView, int pageSize,
			FooterState.LoadState state, View.OnClickListener listener) {
		setFooterState(activity, recyclerView, pageSize, state, listener);
	}

	public static void showFooter(Activity activity, RecyclerView recyclerView, int pageSize,
			FooterState.LoadState state, View.OnClickListener listener) {
		setFooterState(activity, recyclerView, pageSize, state, listener);
	}

	public static void updateFooterState(RecyclerView recyclerView, FooterState.LoadState state) {
		setFooterState(recyclerView, state);
	}

	public static FooterState.LoadState getFooterViewState(RecyclerView recyclerView) {
		return getFooterState(recyclerView);
	}

	public static FooterState.LoadState getState(RecyclerView recyclerView) {
		return getFooterState(recyclerView);
	}
}
