package com.landanex.headline.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;

/**
 * 完成积分任务时的提示：“+N 积分”。
 */
public class PointToast {

    public static Toast create(int point) {
        Context context = SKGHeadlineApplication.getInstance();
        Toast toast = Toast.makeText(context, context.getString(R.string.point_toast, point), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
