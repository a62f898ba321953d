package com.landanex.headline.ui.common.pulltorefresh;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.landanex.headline.R;

/**
 * A frame around one scrollable view (the refreshable view) that lets the user drag the content
 * down at its top, or up at its bottom, to ask for a refresh. A loading row sits just outside the
 * frame at each end and slides in with the drag; once the drag passes the row's height, letting go
 * starts the refresh and calls the listener. The row stays shown until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	/** The direction of the pull; this frame pulls vertically. */
	public enum Orientation {
		VERTICAL
	}

	/** How the loading row shows progress: a spinning indicator. */
	public enum AnimationStyle {
		ROTATE
	}

	/** Builds refreshable views of one kind; see setViewFactory. */
	public interface ViewFactory<V extends View> {
		V createView(Context context, AttributeSet attrs);
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A listener told which end was pulled. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// The drag moves the content by half the finger's distance.
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private int loadingHeight;
	private final Scroller scroller;
	private final int touchSlop;

	private Mode mode = Mode.PULL_FROM_START;
	// The end being pulled or refreshed now: PULL_FROM_START or PULL_FROM_END.
	private Mode currentMode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private boolean beingDragged;
	private float initialY, lastY;

	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private ViewFactory<T> viewFactory;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		this.mode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		this(context, mode);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headerLayout = new LoadingLayout(context, R.string.pull_to_refresh_pull_label);
		super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		footerLayout = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label);
		super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
	}

	/**
	 * Views declared inside this frame in XML go into the refreshable view, e.g. the content of
	 * a scroll view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	/**
	 * Creates the view that this frame makes refreshable; called once from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at its top edge. */
	protected abstract boolean isAtTop();

	/** True when the refreshable view shows its last row at its bottom edge. */
	protected abstract boolean isAtBottom();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public Orientation getOrientation() {
		return Orientation.VERTICAL;
	}

	/**
	 * Keeps the factory that builds views of this frame's kind; the refreshable view itself comes
	 * from createRefreshableView.
	 */
	public final void setViewFactory(ViewFactory<T> factory) {
		viewFactory = factory;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/**
	 * Ends any refresh still shown, without the slide back, and points the next setRefreshing at
	 * the top end when the mode allows it.
	 */
	public final void prepareRefreshing() {
		scroller.abortAnimation();
		scrollTo(0, 0);
		state = State.RESET;
		headerLayout.reset();
		footerLayout.reset();
		currentMode = mode.permitsEnd() && !mode.permitsStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
	}

	/**
	 * Starts a refresh from code: shows the loading row and calls the listener, as a release
	 * past the row would. Does nothing while a refresh is running.
	 */
	public final void setRefreshing() {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING);
		}
	}

	/** Slides the loading row away once the data has arrived. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private void setState(State newState) {
		state = newState;
		LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
		switch (newState) {
		case RESET:
			headerLayout.reset();
			footerLayout.reset();
			smoothScrollTo(0);
			break;
		case PULL_TO_REFRESH:
			layout.reset();
			break;
		case RELEASE_TO_REFRESH:
			layout.setLabel(R.string.pull_to_refresh_release_label, false);
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			layout.setLabel(R.string.pull_to_refresh_refreshing_label, true);
			smoothScrollTo(currentMode == Mode.PULL_FROM_END ? loadingHeight : -loadingHeight);
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			} else if (onRefreshListener2 != null) {
				if (currentMode == Mode.PULL_FROM_END) {
					onRefreshListener2.onPullUpToRefresh(this);
				} else {
					onRefreshListener2.onPullDownToRefresh(this);
				}
			}
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged && !isRefreshing()) {
				float dy = ev.getY() - initialY;
				if (dy > touchSlop && mode.permitsStart() && isAtTop()) {
					currentMode = Mode.PULL_FROM_START;
					beingDragged = true;
				} else if (dy < -touchSlop && mode.permitsEnd() && isAtBottom()) {
					currentMode = Mode.PULL_FROM_END;
					beingDragged = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over an empty list.
			initialY = lastY = ev.getY();
			return isAtTop() || isAtBottom();
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			if (!beingDragged && !isRefreshing()) {
				float dy = lastY - initialY;
				beingDragged = (dy > touchSlop && mode.permitsStart() && isAtTop())
						|| (dy < -touchSlop && mode.permitsEnd() && isAtBottom());
				currentMode = dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
			}
			if (beingDragged) {
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (state == State.RELEASE_TO_REFRESH) {
					setState(State.REFRESHING);
				} else if (!isRefreshing()) {
					setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void pullEvent() {
		int distance = Math.round((initialY - lastY) / FRICTION);
		int scroll = currentMode == Mode.PULL_FROM_END ? Math.max(distance, 0) : Math.min(distance, 0);
		scrollTo(0, scroll);
		if (!isRefreshing()) {
			State next = Math.abs(scroll) >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (next != state) {
				setState(next);
			}
		}
	}

	private void smoothScrollTo(int y) {
		scroller.abortAnimation();
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Lets a subclass keep its own values when the frame's state is saved. */
	protected void saveState(Bundle state) {
	}

	protected void restoreState(Bundle state) {
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable("super", super.onSaveInstanceState());
		state.putInt("mode", mode.ordinal());
		saveState(state);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			mode = Mode.values()[bundle.getInt("mode")];
			restoreState(bundle);
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Shows an over-scroll of the refreshable view past its top (negative amount) or bottom by
	 * moving the frame that far, up to the loading row's height, and sliding it back.
	 */
	final void showOverScroll(int amount) {
		if (isRefreshing() || beingDragged || !(amount < 0 ? mode.permitsStart() : mode.permitsEnd())) {
			return;
		}
		scrollTo(0, Math.max(-loadingHeight, Math.min(loadingHeight, amount)));
		smoothScrollTo(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		// The loading rows sit just outside the frame and come into sight as it scrolls.
		headerLayout.layout(0, -loadingHeight, width, 0);
		footerLayout.layout(0, height, width, height + loadingHeight);
	}

	/** One loading row: a spinner shown while refreshing, and a line of text. */
	static class LoadingLayout extends LinearLayout {
		private final ProgressBar progressBar;
		private final TextView labelView;
		private final int pullLabel;

		LoadingLayout(Context context, int pullLabel) {
			super(context);
			this.pullLabel = pullLabel;
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progressBar);
			labelView = new TextView(context);
			labelView.setPadding(20, 0, 0, 0);
			addView(labelView);
			reset();
		}

		void setLabel(int label, boolean refreshing) {
			labelView.setText(label);
			progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}

		void reset() {
			setLabel(pullLabel, false);
		}
	}
}
