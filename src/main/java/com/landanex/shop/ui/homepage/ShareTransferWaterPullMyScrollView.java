/*
 * Extends PullScrollView as a two-column container that gathers its layout metrics once. On the
 * first changed layout, it records its height, top and bottom offsets (header height plus 50 dp),
 * its first child, both column views and a column width 10 dp narrower than the first column. It
 * then notifies the static ScrollBottomListener, if one is set.
 */
package com.landanex.shop.ui.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.component.ScrollBottomListener;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.shop.util.ConfigManager;
import com.landanex.shop.ui.common.PullScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class ShareTransferWaterPullMyScrollView extends PullScrollView {

    LinearLayout firstColumn;
    LinearLayout secondColumn;
    /**
     * Static, so the latest instance to lay out overwrites this value for all instances.
     */
    static int containerHeight;
    static View firstChild;
    private int columnWidth;
    /**
     * Keeps the metric capture in onLayout to a single run per instance.
     */
    private boolean laidOut;

    private List imageItems = new ArrayList();

    private ConfigManager configManager = ConfigManager.getInstance();
    private int topHeight,bottomHeight;

    static ScrollBottomListener callback;
    public View headerView;

    public ShareTransferWaterPullMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && !laidOut) {
            containerHeight = getHeight();
            // headerView must be assigned before the first layout pass, because its height is read
            // here.
            topHeight=headerView.getHeight()+DensityUtils.dpToPx(getContext(), 50);
            bottomHeight=headerView.getHeight()+DensityUtils.dpToPx(getContext(), 50);
            firstChild = this.getChildAt(0);
            firstColumn = (LinearLayout) findViewById(R.id.first_column);
            secondColumn = (LinearLayout) findViewById(R.id.second_column);
            // 获得列宽
            columnWidth = firstColumn.getWidth()
                    - DensityUtils.dpToPx(getContext(), 10);
            laidOut = true;
            // The listener is static and optional; without one, the metrics are still recorded.
            if (callback != null) {
                callback.onLayoutFinished();
            }
        }
    }

    static int dragIndex = -1;
    /**
     * Static handler shared by all instances; it ignores every message.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };


}
