/*
 * Lets the user write a star-rated text report with up to nine photos, either creating a new
 * report or editing an existing one passed in through the intent. onCreate reads the extras, binds
 * the views and, when editing, loads the saved images as thumbnails. Photos from the camera or
 * gallery are compressed into the app image directory and shown next to the add button. imagePaths
 * holds both remote image URLs and local file paths in thumbnail order. On submit, local files are
 * uploaded first and the request is posted once every upload callback has returned a URL;
 * getParams then builds the form from the current views and both lists.
 */
package com.landanex.shop.ui.homepage.trial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.config.image.ImageNameUtil;
import com.landanex.shop.bean.trial.ActImgView;
import com.landanex.shop.bean.trial.ActReportView;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.shop.util.image.BitmapCompressor;
import com.landanex.shop.util.image.ImageLoader;
import com.landanex.shop.network.ImageUploadHandler;
import com.landanex.headline.network.ImageUploader;
import com.landanex.headline.network.JsonUtils;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.usercentre.ImageThumbView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 发表试用报告
 *
 */
public class PublishTrialReportActivity extends BaseActivity implements IRequest, IResponse<Object> ,ImageThumbView.ImageItemListener {

    /**
     * Its value is cut to a whole number in getParams.
     */
    private RatingBar ratingBar;

    private EditText contentEdit;

    /**
     * Holds the report id when editing and the trial-join id when publishing; getParams picks the
     * parameter name from editable.
     */
    private String reportId;

    private ImageView addButton;

    LinearLayout imageContainer;

    private String sessionId;

    /**
     * Entries containing "http" are images already on the server; all others are local compressed
     * files waiting for upload. The order matches the thumbnails in imageContainer.
     */
    ArrayList<String> imagePaths;
    /**
     * Filled by the upload callbacks in arrival order and cleared before each upload round.
     */
    List<String> uploadedImageUrls;

    /**
     * Side length in pixels of each square thumbnail, computed once in readIntentExtras.
     */
    private int imageSize;

    /**
     * Set by openCamera and read back in onActivityResult to find the captured file, so both must
     * see the same value.
     */
    private String photoFileName;

    /**
     * Chooses the title, button text, endpoint and id parameter, and whether an existing report is
     * preloaded.
     */
    private boolean editable;

    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_report_publish);

        // readIntentExtras must run before bindViews, because the title and button text depend on
        // editable and the goods image needs imageUrl.
        readIntentExtras();
        bindViews();
        populateReport();
    }

    /**
     * Loads each saved image asynchronously and passes the remote URL along as its name. Those
     * URLs then sit in imagePaths and are sent back unchanged on submit.
     */
    private void populateReport() {
        if (editable) {
            ActReportView reportView = (ActReportView) getIntent().getSerializableExtra("actReportView");

            if (reportView != null) {
                ratingBar.setRating(reportView.getScore());
                contentEdit.setText(reportView.getContent());
                // Places the cursor after the existing text.
                contentEdit.setSelection(reportView.getContent().length());

                List<ActImgView> actImgViews = reportView.getActImgViews();

                if(actImgViews != null){
                    for(final ActImgView actImgView: actImgViews){
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(actImgView.getImgUrl(),new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                onImageLoaded(loadedImage,actImgView.getImgUrl());
                            }
                        });
                    }
                }
            }
        }
    }

    static Handler mainHandler = new Handler();
    /**
     * Callbacks from the image loader may arrive after the screen is closed. The isFinishing check
     * and the null check on imagePaths, which onDestroy sets to null, stop a thumbnail from being
     * added then.
     */
    final void onImageLoaded(final Bitmap loadedImage, final String fileName){
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imagePaths != null) {
                        addImageThumbnail(loadedImage, fileName);
                    }
                }
            });
        }
    }

    private void readIntentExtras() {
        reportId = getIntent().getStringExtra("b_id");
        // finish() only schedules the close, so the remaining setup still runs with an empty id.
        if (TextUtils.isEmpty(reportId)) {
            finish();
        }

        editable = getIntent().getBooleanExtra("editable",false);

        imageUrl = getIntent().getStringExtra("image_url");

        // Fits four thumbnails across the screen after 20 dp of padding, less 10 dp of spacing
        // each. For a 1080 px screen where 20 dp and 10 dp are 60 and 30 px: (1080 - 60) / 4 - 30
        // = 225 px.
        imageSize = (DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 20.0F)) / 4 - DensityUtils.dpToPx(this, 10.0F);

        sessionId = PrefsHelper.getInstance(this).getString("sid");

        imagePaths = new ArrayList<String>();
        uploadedImageUrls = new ArrayList<String>();
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.title)).setText(editable? R.string.edit_report : R.string.publish_report);

        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        addButton = (ImageView) findViewById(R.id.addImage);
        addButton.setOnClickListener(this);

        imageContainer = (LinearLayout) findViewById(R.id.addLayout);

        contentEdit = ((EditText) findViewById(R.id.report_content_edit));

        ratingBar = (RatingBar) findViewById(R.id.score_rating_bar);

        ImageView goodsImageView = (ImageView) findViewById(R.id.goods_image_view);
        ImageLoader.getInstance().displayImage(imageUrl, goodsImageView);

        ((Button) findViewById(R.id.submit_btn)).setText(editable? R.string.edit: R.string.publish);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.addImage) {

            // The limit counts remote and local images together.
            if (imagePaths.size() < 9) {// 最多选择9张图片
                showPhotoChoice();
            } else {
                Toast.makeText(this, getString(R.string.publish_threephoto), Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void onViewClick(View payBtn) {
        if (payBtn.getId() == R.id.submit_btn) {// 提交评论
            // An empty or blank report is rejected, and the field's hint text is shown as the
            // message.
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtils.showToast(contentEdit.getHint().toString());
                return;
            }

            // Only local files need uploading. With none, the request is posted at once and shows
            // its own loading dialog.
            if(countLocalImages() > 0) {
                uploadLocalImages();
            }else{
                submitReport(true);
            }
        }
    }

    /**
     * Any path containing "http" anywhere counts as remote; local file paths are expected not to
     * contain it.
     */
    private boolean isRemoteUrl(String url) {
        return url.indexOf("http") > -1;
    }

    /**
     * Example: one path containing "http" and two file paths gives 3 - 1 = 2.
     */
    private int countLocalImages(){
        int count = imagePaths.size();
        for (String path : imagePaths){
            if(isRemoteUrl(path)){
                --count;
            }
        }
        return count;
    }

    /**
     * Starts one upload per local file without waiting; the callbacks fill uploadedImageUrls. The
     * report is submitted by whichever callback brings the list size up to the current local
     * count.
     */
    private void uploadLocalImages(){
        showProgressDialog(getString(R.string.submiting));
        uploadedImageUrls.clear();
        for (final String path : imagePaths){
            if(!isRemoteUrl(path)) {
                // Uploads under "GI_" plus the last path segment, so "/dir/sid_123.png" becomes
                // "GI_sid_123.png".
                String fileName = "GI_" + path.substring(path.lastIndexOf("/") + 1, path.length());
                ImageUploader.getInstance(this).uploadImage(fileName, path,new ImageUploadHandler() {
                    @Override
                    public void onResult(int code, String imageUrl) {
                        // The list is null after onDestroy, so late callbacks do nothing.
                        if (uploadedImageUrls == null) {
                            return;
                        }
                        if(code == 200){
                            uploadedImageUrls.add(imageUrl);
                        } else {
                            // A non-200 result adds no URL. It hides the dialog and shows the
                            // error toast, and the size check below still runs.
                            hideProgressDialog();
                            ToastUtils.showToast(R.string.publish_error);
                        }
                        if (uploadedImageUrls.size() == countLocalImages()) {
                            // The upload dialog is still showing, so no second loading dialog is
                            // opened.
                            submitReport(false);
                        }
                    }
                });
            }
        }
    }


    public void submitReport(boolean showLoading) {
        if(showLoading) {
            showProgressDialog(getString(R.string.loading));
        }
        // This activity supplies the form parameters through getParams and gets the result in
        // onSuccess or onFailure.
        VolleyService.newInstance(editable ? ApiUrls.EDIT_TRIAL_REPORT : ApiUrls.PUBLISH_TRIAL_REPORT).setRequest(this).setResponse(this).doPost();
    }

    private void showPhotoChoice() {
        // Only the confirm action has a listener, and it opens the camera.
        ConfirmDialog dialog = new ConfirmDialog(this, 2, getString(R.string.common_choice), getString(R.string.title_choice_picture),new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                openCamera();
            }
        }, null);
        dialog.setButtonTexts(getString(R.string.common_camera),getString(R.string.common_album));
        dialog.show();
    }

    final void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 表示系统相机程序相应的action
            try {
                // A millisecond timestamp names the capture, so photos from separate calls get
                // separate files.
                photoFileName = String.valueOf(new Date().getTime()) + ".png";
                File tempDir = AppFileUtil.getTempDir();
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File cameraFile = new File(tempDir, photoFileName);
                Uri outURI = Uri.fromFile(cameraFile);
                intent.putExtra("orientation", 0);
                // "output" is the standard extra that tells the camera app where to write the
                // full-size image. Request code 1 matches the camera branch in onActivityResult.
                intent.putExtra("output", outURI);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
            }

        }
    }

    final void addImageThumbnail(Bitmap bitmap, final String fileName) {

        // The list and the container are appended together, so index i in imagePaths corresponds
        // to the thumbnail at container child i + 1.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        ImageThumbView imageView = new ImageThumbView(this,this,null, bitmap);
                imageView.imageView.setLayoutParams(layoutParams);
                // The tag and the path field carry the same name, which onImageRemoved later
                // receives to find the entry.
                imageView.setTag(fileName);// 为View设置一个Tag
        imageContainer.addView(imageView);
        imagePaths.add(fileName);
        imageView.path = fileName;
    }

    @Override
    public void onImageRemoved(String image) {
        // Finds the first path that matches the removed image, ignoring case, then removes that
        // entry from the lists and the matching container child.
        int delIndex = -1;
        for (int i = 0; i < imagePaths.size(); i++) {
            if (imagePaths.get(i).equalsIgnoreCase(image)) {
                delIndex = i;
                break;
            }
        }
        if (delIndex < imagePaths.size()) {
            imagePaths.remove(imagePaths.get(delIndex));
        }
        if (delIndex < uploadedImageUrls.size()) {
            uploadedImageUrls.remove(uploadedImageUrls.get(delIndex));
        }
        // The offset of one matches the layout, where one child comes before the thumbnails.
        View view = imageContainer.getChildAt(delIndex + 1);
        if (view != null) {
            imageContainer.removeView(view);// 删除控件
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            String path;
            Bitmap bitmap;
            switch (requestCode) {
                case 1:
                    // 拍照
                    final String sourceFilePath = new StringBuilder(AppFileUtil.getTempDir().getAbsolutePath()).append(File.separator).append(photoFileName).toString();

                    // The stored copy is named with the session id, an underscore and the capture
                    // name.
                    path = AppFileUtil.getImageDir() + File.separator + sessionId + "_"
                            + photoFileName;
                    // Writes a compressed JPEG of the capture into the image directory. The next
                    // call re-encodes that file in place and decodes it for the thumbnail.
                    BitmapCompressor.compress(sourceFilePath, path, Bitmap.CompressFormat.JPEG, 6);

                    bitmap = BitmapCompressor.compressAndDecode(path,path, Bitmap.CompressFormat.JPEG,
                            600);
                    if (bitmap != null) {
                        addImageThumbnail(bitmap, path);
                    }
                    try {
                        // The full-size capture in the temp directory is removed once the
                        // compressed copy exists.
                        FileUtils.forceDelete(new File(sourceFilePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // 相册选择
                    if (data != null) {
                        Uri uri = data.getData();
                        // Gallery results are resolved to a file path through the media DATA
                        // column, which needs a content URI with an authority.
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            if (null == cursor) {
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // An empty cursor gives no path, and the branch below shows the
                            // not-found message.
                            final String sourcePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                            if (sourcePath == null) {
                                cursor.close();
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String tempFileName = sourcePath.substring(sourcePath.lastIndexOf("/")+1);
                            path = AppFileUtil.getImageDir() + File.separator + sessionId + "_"
                                    + tempFileName;
                            // When compressAndDecode returns no bitmap, the fallback compresses
                            // with different settings and decodes the written file directly.
                            bitmap = BitmapCompressor.compressAndDecode(sourcePath,path, Bitmap.CompressFormat.JPEG,
                                    600);
                            if (bitmap != null) {
                                addImageThumbnail(bitmap, path);
                            } else {
                                BitmapCompressor.compress(sourcePath, path, Bitmap.CompressFormat.JPEG, 4);
                                final Bitmap result = BitmapFactory.decodeFile(path, null);
                                addImageThumbnail(result, path);
                            }
                            cursor.close();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String tag, String body, Object obj) {
        hideProgressDialog();
        String code = JsonUtils.getCode(body);

        // The code is compared as text, so only "200" counts as success.
        if (code.equals(String.valueOf(200))) {
            ToastUtils.showToast(R.string.public_success);
            if(imagePaths.size() > 0) {
                // Local copies are deleted after a successful post. The caller receives RESULT_OK
                // before the screen closes.
                FileUtils2.deleteFiles(imagePaths.toArray(new String[imagePaths.size()]));
            }
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showToast(R.string.publish_error);
        }
    }

    @Override
    public void onFailure(String tag, int code, String message) {
        hideProgressDialog();
        VolleyHelper.handleErrorHint(code,message);
    }

    @Override
    public HashMap<String, String> getParams(String tag) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (editable) {
            params.put("id", reportId);
        } else {
            params.put("actJoinId", reportId);
        }

        // Example: a rating of 3.5 is sent as "3".
        params.put("score", String.valueOf((int) ratingBar.getRating()));
        params.put("content", contentEdit.getText().toString().trim());
        params.put("imgs", buildImageParam());
        params.put("sid", sessionId);
        return params;
    }


    /**
     * Joins the server names of remote images first and then the newly uploaded ones, separated by
     * commas with none trailing. Three names give "a,b,c", and an empty list gives "". Each entry
     * goes through ImageNameUtil.getImageName.
     */
    private String buildImageParam() {
        String imgs = "";
        List<String> names = new ArrayList<String>();
        for (String p : imagePaths) {
            if (isRemoteUrl(p)) {
                names.add(p);
            }
        }
        names.addAll(uploadedImageUrls);
        for (int i = 0; i < names.size(); i++) {
            String path = names.get(i);
            if (names.size() - 1 == i) {
                imgs += ImageNameUtil.getImageName(path);
            } else {
                imgs += ImageNameUtil.getImageName(path) +",";
            }
        }
        return imgs;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying and nulling both lists lets pending upload and image-load callbacks see that
        // the screen is gone and return early.
        imagePaths.clear();
        uploadedImageUrls.clear();
        imagePaths = null;
        uploadedImageUrls = null;
    }
}
