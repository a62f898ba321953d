/*
 * A text view that serves as the expand/collapse control for an ExpandableTextView. It reads a
 * label and a drawable for each state from XML attributes. bindExpandableTextView registers it as
 * that view's ToggleListener and makes its own clicks call toggle(). The ToggleListener callbacks
 * setToggleVisible and updateState then switch its visibility, its label and its right-hand icon.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;

public class ExpandableTextViewToggle extends TextView implements ExpandableTextView.ToggleListener {
    private String collapsedText;
    private String expandedText;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;

    public ExpandableTextViewToggle(Context context) {
        super(context);
        initAttributes(null);
    }

    public ExpandableTextViewToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ExpandableTextViewToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * With null attrs (the one-argument constructor), no XML values are read, so all four fields
     * end up null; setText(null) then shows empty text, and a null drawable shows no icon.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewToggle);
        collapsedText = a.getString(R.styleable.ExpandableTextViewToggle_collapsedText);
        collapsedDrawable = a.getDrawable(R.styleable.ExpandableTextViewToggle_collapsedDrawable);
        expandedText = a.getString(R.styleable.ExpandableTextViewToggle_expandedText);
        expandedDrawable = a.getDrawable(R.styleable.ExpandableTextViewToggle_expandedDrawable);
        // Recycling must come after the last read; a TypedArray cannot be read once it is
        // recycled.
        a.recycle();
    }

    /**
     * The click handler keeps this particular view, so a later call rebinds both directions: the
     * new view gets this listener and clicks toggle only the new view.
     */
    public void bindExpandableTextView(final ExpandableTextView expandableTextView) {
        expandableTextView.setListener(this);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableTextView.toggle();
            }
        });
    }

    @Override
    public void setToggleVisible(boolean isExpandable) {
        // GONE also removes the toggle from layout, so surrounding views close the gap instead of
        // leaving blank space.
        if (isExpandable) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void updateState(boolean shouldExpand) {
        // Only the right (end) drawable slot is filled; passing null for left, top and bottom
        // clears any drawables set there.
        if (shouldExpand) {
            setText(expandedText);
            setCompoundDrawablesWithIntrinsicBounds(null, null, expandedDrawable, null);
        } else {
            setText(collapsedText);
            setCompoundDrawablesWithIntrinsicBounds(null, null, collapsedDrawable, null);
        }
    }
}
