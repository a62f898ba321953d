/*
 * Receives clicks on the top-left and top-right buttons, along with the clicked view.
 */
package com.landanex.headline.callback;

import android.view.View;

public interface TopButtonListener {
    /**
     * 点击左上按钮
     */
    void OnTopLeftButtonClick(View vg);

    /**
     * 点击右上按钮
     */
    void OnTopRightButtonClick(View vg);
}
