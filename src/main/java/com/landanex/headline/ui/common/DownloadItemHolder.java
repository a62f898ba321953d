/*
 * Compound list row that inflates a download item layout and exposes its child views as public
 * fields, so adapter code can set the thumbnail, file name, state, size and progress directly on
 * each row.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landanex.headline.R;

public class DownloadItemHolder extends LinearLayout {
    public ImageButton selectIcon;
    public ImageView thumbnail;
    public LinearLayout progressBarLayout;
    public TextView fileNameView;
    public TextView stateText;
    public TextView sizeText;
    public ProgressBar progressBar;
    /**
     * The two-argument constructor is the one used when this view is declared in XML.
     */
    public DownloadItemHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added with addView, so this LinearLayout wraps the
        // layout root as its only child.
        View rootView = inflater.inflate(R.layout.item_listview, null, false);
        selectIcon = (ImageButton) rootView.findViewById(R.id.ib_xuanze);
        thumbnail = (ImageView) rootView.findViewById(R.id.iv_video);
        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_addBar);
        fileNameView = (TextView) rootView.findViewById(R.id.tv_videoTitle);
        stateText = (TextView) rootView.findViewById(R.id.tv_currentLength);
        sizeText = (TextView) rootView.findViewById(R.id.tv_current_total);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

        addView(rootView);
    }

}
