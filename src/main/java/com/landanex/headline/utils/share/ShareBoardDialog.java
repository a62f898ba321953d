package com.landanex.headline.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The app's own share board, sliding up from the bottom: one button per platform. The content must
 * already be set on ShareManager; a tap shares it to that platform and closes the board.
 */
public class ShareBoardDialog extends Dialog implements View.OnClickListener {

    private static final int[] platformViewIds = {R.id.share_weixin, R.id.share_weixin_circle, R.id.share_qq,
            R.id.share_qzone, R.id.share_sina, R.id.share_tencent, R.id.share_sms};
    private static final SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS};

    private final Activity activity;

    /**
     * openSharePanel tells whether the SDK's own panel was asked for; ShareManager opens this board
     * only when it was not, and the board looks the same either way.
     */
    public ShareBoardDialog(Activity activity, boolean openSharePanel) {
        super(activity, R.style.MenuDialogStyle);
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_board, null);
        for (int id : platformViewIds) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(contentView);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; i < platformViewIds.length; i++) {
            if (v.getId() == platformViewIds[i]) {
                ShareManager.getInstance(activity).shareToPlatform(activity, platforms[i]);
                return;
            }
        }
    }
}
