/*
 * A map-style tag marker: a centre dot with a wave ring and a text label on either the left or the
 * right of the dot, placed by rewriting the view's left margin. The bound TagItem sets the icon,
 * the label text and the side, and its left-tag flag changes only when the chosen side fits. A
 * Handler loop started from the constructor alternates a three-stage dot pulse with wave starts
 * until stopPulse runs, which also happens on detach. getTagBounds and getCenterPoint derive hit
 * and anchor geometry from the label's measured size and the layout margins.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.tag.TagItem;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.Logger;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class NiceTagView extends RelativeLayout {

	private View centerWhiteView,centerDot;
	private NiceTagWave tagWave;
	private TextView leftTagView, rightTagView;
	private TagItem tagItem;
	private AnimatorSet pulseAnimator;
	private boolean isPulsing;
	/**
	 * Number of wave starts in the current cycle, from 0 to 2.
	 */
	private int pulseCount;

	private boolean autoStart = true;
	private Context context;
	/**
	 * Pulse loop: message 1 stops the wave, plays the dot animation and queues message 2 after 800
	 * ms. Each message 2 increments pulseCount and starts the wave, queuing another 2 until the
	 * count reaches 2, then resets it and queues 1. One cycle is therefore 1, 2, 2, about 2400 ms.
	 * Messages 1 and 2 check isPulsing first, so clearing that flag ends the loop at the next
	 * message; message -1 clears the queue and stops the wave at once.
	 */
	private Handler pulseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isPulsing) {
					tagWave.stopWave();
					pulseAnimator.start();
					pulseHandler.sendEmptyMessageDelayed(2, 800);
					Logger.info(context.getClass().getSimpleName(), "tag is running:" + msg.arg1);
				} else {
					pulseHandler.removeMessages(1);
				}
				break;
			case 2:
				if (isPulsing) {
					pulseCount += 1;
					tagWave.startWave();
					if (pulseCount < 2) {
						pulseHandler.sendEmptyMessageDelayed(2, 800);
					} else {
						pulseCount = 0;
						pulseHandler.sendEmptyMessageDelayed(1, 800);
					}
				} else {
					pulseHandler.removeMessages(2);
				}
				break;
			case -1:
				pulseHandler.removeMessages(1);
				pulseHandler.removeMessages(2);
				tagWave.stopWave();
				break;
			default:
				break;
			}
		};
	};

	public NiceTagView(Context context, TagItem tagItem) {
		super(context);
		this.tagItem = tagItem;
		this.context = context;
		initViews();
		bindTag();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_nice_tag_view, this);
		centerWhiteView = findViewById(R.id.view_center_white);

		centerDot = findViewById(R.id.center_white_point);
		tagWave = (NiceTagWave) findViewById(R.id.cw_view);

		leftTagView = (TextView) findViewById(R.id.left_tag);
		rightTagView = (TextView) findViewById(R.id.right_tag);

		pulseAnimator = new AnimatorSet();
		ObjectAnimator shinkXAnim = ObjectAnimator.ofFloat(centerDot, "scaleX", 1f, 0.8f);
		ObjectAnimator shinkYAnim = ObjectAnimator.ofFloat(centerDot, "scaleY", 1f, 0.8f);
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(centerDot, "scaleX", 0.8f, 1.2f);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(centerDot, "scaleY", 0.8f, 1.2f);
		ObjectAnimator fixXAnim = ObjectAnimator.ofFloat(centerDot, "scaleX", 1.2f, 1f);
		ObjectAnimator fixYAnim = ObjectAnimator.ofFloat(centerDot, "scaleY", 1.2f, 1f);
		// setDuration on the set applies to every child, so each of the three stages (shrink to
		// 0.8, grow to 1.2, settle at 1) runs 1000 ms and a full pulse takes 3000 ms.
		pulseAnimator.setDuration(1000);
		// The X and Y animators of each stage run together, and the X animators chain the stages
		// in order.
		pulseAnimator.play(shinkXAnim).with(shinkYAnim);
		pulseAnimator.play(shinkXAnim).before(scaleXAnim);
		pulseAnimator.play(scaleXAnim).with(scaleYAnim);
		pulseAnimator.play(fixXAnim).after(scaleXAnim);
		pulseAnimator.play(fixXAnim).with(fixYAnim);

		// autoStart is true at construction, so every new tag starts pulsing at once.
		if (autoStart) {
			startPulse();
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash follow the bound TagItem: with no tag this view equals nothing and
		// hashes to 0; otherwise the other object is passed straight to tagItem.equals.
		if (tagItem == null)
			return false;
		return tagItem.equals(o);
	}

	@Override
	public int hashCode() {
		return tagItem == null ? 0 : tagItem.hashCode();
	}

	public void updateTag(TagItem tagItem) {
		this.tagItem = tagItem;
		// Geo and brand tags get a 15 dp icon; other types keep the layout's default.
		if(tagItem.getType()==TagItem.GEO_TYPE){
			centerWhiteView.setBackgroundResource(R.drawable.icon_location);
			centerWhiteView.getLayoutParams().width = centerWhiteView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 15);
		
		}else if(tagItem.getType()==TagItem.BRAND_TYPE){
			centerWhiteView.setBackgroundResource(R.drawable.icon_brand);
			centerWhiteView.getLayoutParams().width = centerWhiteView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 15);
		}
		if (tagItem.isLeftTag()) {
			layoutLeftTag();
		} else {
			layoutRightTag();
		}
	}

	private void bindTag() {
		updateTag(this.tagItem);
	}

	private void layoutLeftTag() {
		leftTagView.setText(tagItem.getTagName());
		// Before the first layout pass the label has no measured width, so it is measured without
		// constraints to get its natural width.
		int leftTagWidth = leftTagView.getMeasuredWidth();
		if (leftTagWidth == 0) {
			leftTagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			leftTagWidth = leftTagView.getMeasuredWidth();
		}
		// Switches to the left side only if the view is not yet laid out or the label fits to its
		// left; otherwise nothing changes, including the tag's side flag.
		if (getLeft() == 0 || getLeft() - leftTagWidth >= 0) {
			// Moves the left margin back by the label width plus the label's right margin: with
			// left 300, width 120 and right margin 10, the new left margin is 170.
			applyMargins(-leftTagWidth, -((MarginLayoutParams) leftTagView.getLayoutParams()).rightMargin);
			rightTagView.setVisibility(View.GONE);
			leftTagView.setVisibility(View.VISIBLE);
			tagItem.setLeftTag(true);
		}
	}

	private void layoutRightTag() {
		rightTagView.setText(tagItem.getTagName());
		int rightTagWidth = rightTagView.getMeasuredWidth();
		if (rightTagWidth == 0) {
			rightTagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			rightTagWidth = rightTagView.getMeasuredWidth();
		}
		// Fits when the label's right edge stays inside the parent's measured width; a getRight()
		// of 0 means no layout yet, always passes, and skips reading the parent.
		if (getRight() == 0 || getRight() + rightTagWidth <= ((View) getParent()).getMeasuredWidth()) {
			// Adds the left label's measured width and right margin back to the current left edge,
			// the reverse of the left-side shift.
			applyMargins(leftTagView.getMeasuredWidth(), ((MarginLayoutParams) leftTagView.getLayoutParams()).rightMargin);
			leftTagView.setVisibility(View.GONE);
			rightTagView.setVisibility(View.VISIBLE);
			tagItem.setLeftTag(false);
		}
	}

	private void applyMargins(int horizontal, int vertical) {
		MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
		if (lp != null) {
			// Both offsets are added to the current left edge; top is pinned to the current top,
			// and the right and bottom margins are kept.
			lp.setMargins(getLeft() + horizontal + vertical, getTop(), lp.rightMargin, lp.bottomMargin);
		}
	}

	/**
	 * Tries the opposite side; when it does not fit, the tag stays where it is.
	 */
	public void switchSide() {
		if (tagItem.isLeftTag()) {
			layoutRightTag();
		} else {
			layoutLeftTag();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopPulse();
	}

	public Rect getTagBounds(int centerX, int centerY) {
		// margin5 is 5 dp in pixels. At density 2 it is 10, so a left label 120 wide spans
		// centerX-140 to centerX+10 across, and from half its height above centerY to 10 below.
		int margin5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		Rect rect = new Rect();
		if (tagItem.isLeftTag()) {
			leftTagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			rect.set(centerX - leftTagView.getMeasuredWidth() - 2 * margin5,
					centerY - leftTagView.getMeasuredHeight() / 2, centerX + margin5, centerY + margin5);
		} else {
			rightTagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			rect.set(centerX - 3 * margin5, centerY - rightTagView.getMeasuredHeight() / 2, centerX + 2 * margin5
					+ rightTagView.getMeasuredWidth(), centerY + margin5);
		}
		return rect;
	}

	public int[] getCenterPoint() {
		// The cast requires a FrameLayout parent; without layout params the result stays {0, 0}.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		int[] centerXY = new int[2];
		if (lp != null) {
			if (tagItem.isLeftTag()) {
				leftTagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				// For a left label the dot sits right of the text, at the margin plus the label
				// width plus 10 dp; for a right label it sits 15 dp in from the margin.
				centerXY[0] = (int) (lp.leftMargin + leftTagView.getMeasuredWidth() + TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				centerXY[1] = lp.topMargin + leftTagView.getMeasuredHeight() / 2;
			} else {
				centerXY[0] = (int) (lp.leftMargin + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
						getResources().getDisplayMetrics()));
				// The right label is not measured again here, so its height comes from the last
				// measure or layout pass.
				centerXY[1] = lp.topMargin + rightTagView.getMeasuredHeight() / 2;
			}
		}
		return centerXY;
	}

	public void startPulse() {
		// Guarded so repeated calls do not queue a second loop.
		if (!isPulsing) {
			isPulsing = true;
			pulseCount = 0;
			pulseHandler.sendEmptyMessage(1);
		}
	}

	public void stopPulse() {
		if (isPulsing) {
			isPulsing = false;
			pulseCount = 0;
			pulseHandler.removeMessages(1);
			pulseHandler.removeMessages(2);
		}
	}

	public TagItem getTagItem() {
		return tagItem;
	}

	public void setTagItem(TagItem tagItem) {
		this.tagItem = tagItem;
	}
}
