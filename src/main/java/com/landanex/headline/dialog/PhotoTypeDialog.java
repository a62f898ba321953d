/*
 * Dialog that lets the user choose the camera or the album as a photo source. Tapping either
 * option calls that option's listener and then dismisses the dialog, while the backdrop view and
 * the cancel entry only dismiss it. create() builds the dialog and applies the window animation,
 * and the back and menu keys are consumed to close it.
 */
package com.landanex.headline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.landanex.headline.R;

public class PhotoTypeDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View contentView;
    /**
     * Either listener may be null. onClick checks each one before calling it and dismisses in
     * every case.
     */
    PhotoTypeDialog.AlbumListener albumListener;
    PhotoTypeDialog.CameraListener cameraListener;

    public PhotoTypeDialog(Context context, AlbumListener albumListener, CameraListener cameraListener) {
        super(context, R.style.MenuDialogStyle);
        this.context = context;
        this.albumListener = albumListener;
        this.cameraListener = cameraListener;
        init();
    }

    private void init() {
        // The inflated view has no parent, and all four clickable children route to this dialog's
        // onClick.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_type, null);
        contentView.findViewById(R.id.relativeLayout).setOnClickListener(this);
        contentView.findViewById(R.id.camera).setOnClickListener(this);
        contentView.findViewById(R.id.album).setOnClickListener(this);
        contentView.findViewById(R.id.cancle).setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
        super.setContentView(contentView);

    }

    public static PhotoTypeDialog create(Context context, AlbumListener albumListener, CameraListener cameraListener) {

        PhotoTypeDialog dialog = new PhotoTypeDialog(context, albumListener, cameraListener);
        // Applies MenuDialogStyle as the window animation as well as the dialog theme.
        dialog.getWindow().setWindowAnimations(R.style.MenuDialogStyle);
        return dialog;
    }


    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for both keys, so neither key reaches the default handling, even when the
        // dialog is not showing.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {//重写菜单按钮功能
            if (this.isShowing()) {
                this.dismiss();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A tap on the relativeLayout view only dismisses, just as a tap on cancel does.
        if (i == R.id.relativeLayout) {
            dismiss();

        } else if (i == R.id.camera) {
            if (cameraListener != null) {
                cameraListener.onChoose();
            }
            dismiss();

        } else if (i == R.id.album) {
            if (albumListener != null) {
                albumListener.onChoose();
            }
            dismiss();

        } else if (i == R.id.cancle) {
            dismiss();

        }
    }

    public interface AlbumListener {
        void onChoose();
    }

    public interface CameraListener {
        void onChoose();
    }
}
