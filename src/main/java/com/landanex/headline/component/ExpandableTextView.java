package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows at most COLLAPSED_LINES lines until it is expanded. Its ToggleListener
 * (an ExpandableTextViewToggle) is told whether the text is long enough to fold and which state
 * it is in.
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;
    private boolean measured;
    private ToggleListener listener;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ToggleListener {
        void setToggleVisible(boolean isExpandable);

        void updateState(boolean shouldExpand);
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
        listener.updateState(expanded);
    }

    public void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (listener != null) {
            listener.updateState(expanded);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        measured = false;
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // New text is measured once at full length to learn whether it needs folding.
        if (!measured) {
            measured = true;
            setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            boolean expandable = getLineCount() > COLLAPSED_LINES;
            if (listener != null) {
                listener.setToggleVisible(expandable);
            }
            if (expandable && !expanded) {
                setMaxLines(COLLAPSED_LINES);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
