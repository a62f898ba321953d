/*
 * A task's claim button that maps a status string to its text, enabled flag and two custom
 * drawable states. setScoreAction stores the flags and refreshes the drawable state, and
 * onCreateDrawableState then merges the matching states in.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.landanex.headline.R;

/**
 * @描述 积分界面领取操作
 */

public class ScoreActionButton extends Button {
    private static final int[] finishedState = {R.attr.state_score_finished};
    private static final int[] receivedState = {R.attr.state_score_geted};

    private boolean claimable;//是否可以领取,是否已完成任务
    private boolean claimed;//是否已领取

    public ScoreActionButton(Context context) {
        super(context);
    }

    public ScoreActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for two extra slots so that both custom states fit when merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (claimable) {
            mergeDrawableStates(drawableState, finishedState);
        }
        if (claimed) {
            mergeDrawableStates(drawableState, receivedState);
        }
        return drawableState;
    }

    public void setScoreAction(String type) {
        // At most one flag can be true; they are set before refreshDrawableState so the rebuilt
        // state reads the new values.
        claimable = "0".equals(type);
        claimed = "1".equals(type);
        refreshDrawableState();
        if ("-1".equals(type)) {
            setEnabled(false);
            setText("未完成");
        } else if ("0".equals(type)) {
            setEnabled(true);
            setText("领取");
        } else if ("1".equals(type)) {
            setEnabled(false);
            setText("已领取");
        } else {
            // Any other value, null included, hides the button; both flags are then false.
            setVisibility(GONE);
        }
    }
}
