/*
 * Adds preview and complete clicks to the top-bar left and right button callbacks.
 */
package com.landanex.headline.callback;

import android.view.View;

public interface PreviewClickListener extends TopButtonListener{
    /**
     * 点击预览
     */
    void OnPreViewClick(View vg);


    /**
     * 点击完成
     */
    void OnCompleteClick(View vg);
}
