/*
 * Collects a feedback text, an optional contact message and at most one uploaded image, then
 * returns them to the calling screen as one "&"-joined string in the result intent. The image
 * comes from the camera (request 1) or the gallery (request 2). onActivityResult writes a
 * compressed JPEG copy of it, and uploadImage sends that copy asynchronously and stores the
 * returned address in imageUrl, which the send button reads later. An unsent draft survives
 * leaving the screen through the "umeng_edit_content" preference: initViews restores it, and
 * exitWithConfirm saves or clears it. photoFileName is set by openCamera and read back when the
 * camera result arrives.
 */
package com.landanex.headline.ui.personalcenter.feedback;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.upload.client.core.callback.UploadCallback;
import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.ImageUploader;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.UrlConfig;
import com.landanex.headline.utils.share.DialogUtils;

import java.io.File;
import java.util.Date;

public class ConvertFeedBackActivity extends BaseActivity {
    EditText contentEdit;
    EditText messageEdit;
    TextView titleView, rightButton, photoText, cameraText, cancelText;
    ImageView photoImage;
    /**
     * Chooser built in initViews from dialogView; opened by tapping the image and dismissed by
     * cancel or by a successful picker result.
     */
    Dialog pickDialog;
    View dialogView;
    /**
     * Only the timestamp file name, without a directory; the request 1 branch rebuilds the full
     * path from it.
     */
    private String photoFileName;
    /**
     * Stays empty until an upload succeeds, so sending without an image gives an empty middle
     * part, e.g. "slow&&abc".
     */
    String imageUrl = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_convertfeedback);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent because it becomes the chooser dialog's content at the
        // createDialog call; the three chooser buttons are looked up in it, not in the activity
        // layout.
        dialogView = LayoutInflater.from(this).inflate(R.layout.layout_umeng_feedback_dialog, null);
        contentEdit = (EditText) findViewById(R.id.ed_content);
        messageEdit = (EditText) findViewById(R.id.ed_message);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (TextView) findViewById(R.id.topRightButton);
        photoImage = (ImageView) findViewById(R.id.image_photo);
        photoText = (TextView) dialogView.findViewById(R.id.text_photo);
        cameraText = (TextView) dialogView.findViewById(R.id.text_camera);
        cancelText = (TextView) dialogView.findViewById(R.id.text_cancal);
        titleView.setText("意见反馈");
        rightButton.setText("发送");
        // Every listener here is the activity itself; onClick tells the sources apart by view id.
        photoText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        rightButton.setTextColor(getResources().getColor(R.color.red_f2));
        findViewById(R.id.topRightLayout).setOnClickListener(this);
        pickDialog = DialogUtils.createDialog(this, dialogView);
        // Makes the divider background fully opaque when one is set.
        if (dialogView.findViewById(R.id.lien).getBackground() != null)
            dialogView.findViewById(R.id.lien).getBackground().setAlpha(255);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        photoImage.setOnClickListener(this);
        // Restores the draft saved by exitWithConfirm; setSelection puts the cursor after the last
        // character.
        String preContent = PrefsHelper.getInstance(this).getString("umeng_edit_content");
        if (StringUtils.isNotEmpty(preContent)) {
            contentEdit.setText(preContent);
            contentEdit.setSelection(preContent.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id) {
            case R.id.image_photo://添加图片
                pickDialog.show();
                break;
            case R.id.topBackButtonLayout://返回
                exitWithConfirm();
                break;
            case R.id.topRightLayout:
                Intent intent = new Intent();
                // Only the feedback text is required; the image address and the contact message
                // may be empty.
                if (StringUtils.isNotEmpty(contentEdit.getText().toString())) {
                    // Parts are joined in a fixed order, content then image address then message,
                    // e.g. "slow" with no image and "abc" gives "slow&&abc".
                    intent.putExtra("user_content", contentEdit.getText().toString() + "&" + imageUrl + "&" + messageEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.text_cancal://取消
                pickDialog.dismiss();
                break;
            case R.id.text_photo://从相册中选择
                pickPhoto();
                break;
            case R.id.text_camera://拍照
               openCamera();
                break;
        }
    }

    /**
     * Silently does nothing when external storage is not mounted or when no app handles the
     * capture intent.
     */
    private void openCamera() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED))
            return;
        try {
            // Milliseconds since the epoch plus ".png", so each capture gets a fresh name in the
            // temp directory.
            photoFileName = String.valueOf(new Date().getTime()) + ".png";
            File mediaStorageDir = StoragePaths.getTempDirectory();
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Passing this file Uri as EXTRA_OUTPUT makes the camera write the full image to that
            // file instead of returning a thumbnail in the result.
            Uri photoUri = Uri.fromFile(new File(mediaStorageDir, photoFileName));
            cameraIntent.putExtra("orientation", 0);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Request code 1 is matched by the first case in onActivityResult.
            startActivityForResult(cameraIntent, 1);
        } catch (ActivityNotFoundException anf) {
        }

    }

    private void pickPhoto() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        // Request code 2 is matched by the gallery case in onActivityResult.
        startActivityForResult(photoPickerIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so the chooser dialog stays open.
        if(resultCode==RESULT_OK){
            // The stored "sid" value prefixes saved file names in the gallery and request 11
            // branches.
            String uuid = PrefsHelper.getInstance(this).getString("sid");
            switch (requestCode) {
                case 1://拍照得到的要上传的图片
                    pickDialog.dismiss();
                    // Same directory and name that openCamera handed to the camera; the compressed
                    // copy keeps the name but goes to the personal photo directory, and that copy
                    // is what gets uploaded.
                    String up1 = StoragePaths.getTempDirectory().getAbsolutePath() + File.separator + photoFileName;
                    String down1 = StoragePaths.getPersonalPhotoDirectory() + File.separator  + photoFileName;
                    ImageUtil.compressFileBySize(up1, down1, Bitmap.CompressFormat.JPEG, 6);
                    showProgressDialog("正在上传图片...");
                    uploadImage(down1);
                    break;
                case 2://从相册选取要上传的图片
                    pickDialog.dismiss();
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    // Only Uris with an authority are resolved through the content resolver; any
                    // other Uri leaves this case with nothing uploaded.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reads the file path from the first row; an empty cursor yields null and
                        // the toast below.
                        String imgPath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                        if (TextUtils.isEmpty(imgPath)) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Keeps the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives
                        // "a.jpg", stored as "<share order dir>/<sid>_a.jpg".
                        String name = imgPath.substring(imgPath.lastIndexOf("/") + 1);
                        String down2 = StoragePaths.getShareOrderDirectory() + File.separator + uuid + "_" + name;
                        ImageUtil.compressFileBySize(imgPath, down2, Bitmap.CompressFormat.JPEG, 6);

                        showProgressDialog("正在上传图片...");
                        uploadImage(down2);
                    }
                    break;
                // Saves the "data" bitmap extra under a random name in the personal photo
                // directory; this branch neither uploads nor updates the preview.
                case 11:
                    if (pickDialog != null && pickDialog.isShowing()) pickDialog.dismiss();
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String nyName = StringUtils.randomUuid();
                            String uploadUrl = StoragePaths.getPersonalPhotoDirectory() + File.separator + uuid + "_" + nyName + ".png";
                            Bitmap photo = extras.getParcelable("data");
                            File file = new File(uploadUrl);
                            FileUtils2.saveBitmap(file, photo);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 上传文件
     *
     * @param path 上传文件的路径
     */
    public void uploadImage(final String path) {
        final String filePath = path;
        // Upload name is "GI_" plus the last path segment, e.g. ".../1234.png" becomes
        // "GI_1234.png".
        final String fileName = "GI_" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

        ImageUploader.getInstance(this).uploadAsync(fileName, filePath, new UploadCallback() {
            @Override
            public void onFailure(String s2, com.upload.client.core.model.UploadError error) {
                photoImage.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ConvertFeedBackActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                });
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String s) {
                // Set before the post so the send button picks up the address from the next click
                // on.
                imageUrl = UrlConfig.UrlBuilder.buildUrl(s);
                photoImage.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(ConvertFeedBackActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                        // The preview shows the local compressed file, not the uploaded address.
                        Glide.with(ConvertFeedBackActivity.this).load(new File(filePath)).into(photoImage);
                    }
                });
            }

            @Override
            public void onProgress(String s, int i, int i2) {
            }
        });
    }

    public void exitWithConfirm() {
        // Empty text exits at once and leaves any stored draft as it was.
        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            finish();
        } else {
            // Right button saves the current text as the draft, left button clears the stored
            // draft; both then close the screen. Button texts are set after the dialog is built.
            ChoiceDialog dialog = new ChoiceDialog(this, 2, "需要保存编辑过的内容吗？", "", new ChoiceDialog.TwoButtonListener() {
                @Override
                public void onRightClick(Dialog dialog) {
                    dialog.dismiss();
                    PrefsHelper.getInstance(ConvertFeedBackActivity.this).putString("umeng_edit_content", contentEdit.getText().toString());
                    finish();
                }

                @Override
                public void onLeftClick(Dialog dialog) {
                    dialog.dismiss();
                    PrefsHelper.getInstance(ConvertFeedBackActivity.this).putString("umeng_edit_content", "");
                    finish();
                }
            }, null);
            // Not cancelable, so the dialog can only be closed through one of its two buttons.
            dialog.setCancelable(false);
            dialog.setTwoButtonTexts("取消", "确认");
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same save prompt as the title bar back button; the method returns
        // false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            exitWithConfirm();
        }
        return false;
    }


}
