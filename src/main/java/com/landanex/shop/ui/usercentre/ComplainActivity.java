/*
 * A feedback form where the member enters text and a contact method and attaches photos. The
 * member's earlier feedback is listed below the form. Photos come from the camera (request 1) or
 * the gallery (request 2). Each is recompressed as a JPEG into the app image directory under a
 * sid-prefixed name, then added both as an ImageThumbView in addLayout and as a path in
 * imagePaths. On submit, if there are thumbnails, every path is uploaded with ImageUploader, and
 * the form is posted once every upload has reported success. With no thumbnails it is posted
 * directly. A successful post clears the form and reloads page 1 of the feedback list.
 */
package com.landanex.shop.ui.usercentre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.adapter3.FeedbackAdapter;
import com.landanex.headline.component.ScrollBottomListener;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.config.image.ImageNameUtil;
import com.landanex.headline.bean.me.UserFeedBack;
import com.landanex.shop.bean.UserFeedBackInfo;
import com.landanex.shop.util.AppFileUtil;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.util.image.BitmapCompressor;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.network.ImageUploader;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;
import com.landanex.shop.ui.common.DialogCallBack;
import com.landanex.shop.ui.common.NestingViewScrollView;
import com.landanex.shop.ui.common.NoScrollListview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

/**
 * 更多更复suggest界面
 *@ClassName ComplainActivity.java
 */
public class ComplainActivity extends BaseActivity implements ImageThumbView.ImageItemListener {

    /**
     * This is the pixel side length of the square add button and of every thumbnail. It is
     * computed in initViews.
     */
    int imageSize;
    EditText contentEdit;
    EditText phoneEdit;
    Button submitButton;
    TextView titleView;
    NoScrollListview feedbackList;
    /**
     * This list is shared with feedbackAdapter, and loadFeedbacks refills it in place.
     */
    ArrayList<UserFeedBack> feedbacks;
    FeedbackAdapter feedbackAdapter;
    ImageView addImagesView;
    LinearLayout addLayout;
    /**
     * Local compressed files, in the order attached. Path i matches the thumbnail at addLayout
     * child i+1, because child 0 is not a thumbnail.
     */
    ArrayList<String> imagePaths;
    /**
     * Paths reported by ImageUploader for the current submit. They are filled as uploads finish,
     * so their order follows completion, not imagePaths.
     */
    ArrayList<String> selectedPaths;

    boolean isLoading = false;
    int page = 1;
    int pageSize = 20;
    boolean autoLoad = true;
    /**
     * loadFeedbacks clears this at its start, and a successful submit sets it again. With
     * autoLoad, initViews loads page 1 once.
     */
    boolean needsLoad = true;
    /**
     * The page URL sent with feedback. It comes from the url extra and is an empty string when
     * that extra is absent.
     */
    String url = "";

    String feedbackType = SUGGEST;

    NestingViewScrollView scrollView;

    static final String SUGGEST = "suggest";  //建议

    String sid;
    final String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initViews();

        Intent loadIntent = getIntent();
        // The URL is normalised to an empty string so the url request parameter is never null.
        url = loadIntent.getStringExtra("url");
        if (url == null) url = "";

        String filePath = loadIntent.getStringExtra("name");
        if (filePath != null && filePath != ""){
            // An image path passed in the name extra is recompressed in place, with source and
            // destination the same, and attached before the member adds any others.
            Bitmap bitmap = BitmapCompressor.compressAndDecode(filePath,filePath,Bitmap.CompressFormat.JPEG, 600);
            addImageThumb(bitmap, filePath);
        }
    }

    private void initViews(){
        sid = PrefsHelper.getInstance(this).getString("sid");
        imagePaths = new ArrayList<String>();
        selectedPaths = new ArrayList<String>();
        addImagesView = (ImageView)findViewById(R.id.addImages);
        addImagesView.setOnClickListener(this);

        addLayout = (LinearLayout) findViewById(R.id.addLayout);

        // This fits four squares across the screen. For a 1080px-wide screen at density 3: (1080 -
        // 60) / 4 - 30 = 225px.
        imageSize = (DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 20)) / 4 - DensityUtils.dip2px(this, 10);

        addImagesView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

        String str = getString(R.string.complain_more);
        titleView = ((TextView) findViewById(R.id.title));
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(str);
        contentEdit = (EditText) findViewById(R.id.user_content);
        phoneEdit = (EditText) findViewById(R.id.user_phonenumber);

        submitButton = (Button) findViewById(R.id.btn_complain_submit);
        submitButton.setOnClickListener(this);

        scrollView = (NestingViewScrollView) findViewById(R.id.whole_scrollview);
        scrollView.setBottomListener(new ScrollBottomListener(){

            @Override
            public void onScrollBottom() {
            }
        });
        feedbackList = (NoScrollListview) findViewById(R.id.list_comment_divipage);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        feedbacks = new ArrayList<UserFeedBack>();
        feedbackAdapter = new FeedbackAdapter(this, feedbacks);
        feedbackList.setAdapter(feedbackAdapter);
        // This runs inside onCreate, before the url extra is read. loadFeedbacks does not use url.
        if(autoLoad && needsLoad) loadFeedbacks(page);
    }


    final void submitFeedback(){
        int child_count = addLayout.getChildCount();
        Logger.debug(tag, "child_count " + child_count);

        String imgs = "";
        // Joins the ImageNameUtil names of the uploaded paths with commas and no trailing comma,
        // giving for example name1,name2. With no uploads, imgs stays empty.
        for (int i=0;i< selectedPaths.size();i++) {
            String path = selectedPaths.get(i);
            Logger.debug(tag, "path " + path);
            if (selectedPaths.size() -1 == i){
                imgs = imgs + ImageNameUtil.getImageName(path);
            }else {
                imgs =  imgs + ImageNameUtil.getImageName(path)+ ",";
            }
        }
        Logger.debug(tag, "imgs " + imgs);

        // sid and vid are read from prefs again at submit time instead of reusing the sid field.
        String sid = PrefsHelper.getInstance(this).getString("sid");
        String rawVid = PrefsHelper.getInstance(this).getString("vid");
        String vid = rawVid;

        final HashMap<String, String> requestParams = new HashMap<String, String>();

        String contentStr = contentEdit.getText().toString();
        String phoneStr = phoneEdit.getText().toString();
        requestParams.put("sid", sid);
        requestParams.put("vid", vid);
        requestParams.put("type", feedbackType);
        requestParams.put("url", url);
        requestParams.put("log", "");
        requestParams.put("imgs", imgs);
        requestParams.put("content",contentStr);
        requestParams.put("contectMethod", phoneStr);
        requestParams.put("callType", "t_android");
        // The map is built once, before the request is sent, and every getParams call returns that
        // same map.
        VolleyService.newInstance(ApiUrls.USER_FEEDBACK_URL).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String arg0) {
                return requestParams;
            }
        }).setTypeClass(UserFeedBackInfo.class).setResponse(new IResponse() {

            @Override
            public void onSuccess(String arg0, String arg1, Object obj) {
                // The progress dialog opened in onClick is closed whatever the server's success
                // flag says.
                hideProgressDialog();
                UserFeedBackInfo userFeedbackInfo = (UserFeedBackInfo)obj;
                boolean success = userFeedbackInfo.isSuccess();
                // If success is false, the form is kept and no toast is shown.
                if(success){
                    Toast.makeText(ComplainActivity.this, getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                    clearForm();
                    needsLoad = true;
                    // page is reset to 1 and the list reloaded so the new entry shows up.
                    loadFeedbacks(page=1);
                }
            }

            @Override
            public void onFailure(String arg0, int arg1, String arg2) {
                hideProgressDialog();
                ToastUtils.showTextRes(R.string.propose_form_failure);
            }
        }).doPost();
    }



    final void loadFeedbacks(int pageNo){
        // This is cleared even when the request below is skipped.
        needsLoad = false;

        final String sid = PrefsHelper.getInstance(this).getString("sid");
        String rawVid = PrefsHelper.getInstance(this).getString("vid");
        final String vid = rawVid;

        final String pageNoString = String.valueOf(pageNo);
        // The request is skipped only when both vid and sid are empty; either one is enough to
        // load.
        if(StringUtils.isEmpty((Object)vid) && StringUtils.isEmpty((Object)sid))
            return;
        VolleyService.newInstance(ApiUrls.USER_FEEDBACK_URL).
                setTypeClass(UserFeedBackInfo.class).
                setRequest(new IRequest() {
                    public HashMap<String, String> getParams(final String tag) {
                        HashMap<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("sid", sid);
                        requestParams.put("vid", vid);
                        requestParams.put("pageNo", pageNoString);
                        requestParams.put("callType", "t_android");
                        return requestParams;
                    }
                }).
                setResponse(new IResponse() {
            @Override
            public void onSuccess(String arg0, String arg1, Object obj) {
                UserFeedBackInfo userFeedbackInfo = (UserFeedBackInfo)obj;
                boolean success = userFeedbackInfo.isSuccess();
                if(success){
                    // Each successful load replaces the whole list, so only the requested page is
                    // shown.
                    feedbacks.clear();
                    ArrayList<UserFeedBack> datas = (ArrayList<UserFeedBack>) userFeedbackInfo.getData();
                    for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
                        UserFeedBack userFeedBack = (UserFeedBack) iterator.next();
                        // Entries whose type is admin_reply, compared without regard to case, are
                        // left out. getType must not be null for any entry.
                        if(!userFeedBack.getType().equalsIgnoreCase("admin_reply")){
                            feedbacks.add(userFeedBack);
                        }
                    }

                    feedbackAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String arg0, int arg1, String arg2) {
                // A failed load is only logged, and the list currently shown is kept.
                Logger.debug(tag, ApiUrls.USER_FEEDBACK_URL + "  " + arg2);
            }
        }).doGet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addImages:
                // The picker is offered only while fewer than nine images are attached.
                if (imagePaths.size()<9){
                    showPickDialog();
                }else{
                    Toast.makeText(this,getString(R.string.publish_threephoto), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_complain_submit:
                String content_str = contentEdit.getText().toString();
                if (StringUtils.isEmpty((Object)content_str)){
                    Toast.makeText(this,getString(R.string.common_content_null),Toast.LENGTH_SHORT).show();
                }else{
                    showProgressDialog(getString(R.string.common_processing), true);
                    int child_count = addLayout.getChildCount();
                    // Fewer than two children means only the non-thumbnail child 0 is present, so
                    // there is nothing to upload.
                    if ( child_count< 2 ){
                        submitFeedback();     //没有图片文件的提交
                    }else{
                        // Emptied before the uploads start so that the count check below counts
                        // only this submit.
                        selectedPaths.clear();
                        for (String path:imagePaths ) {
                            // The upload name is GI_ plus the local file name, for example
                            // /dir/abc_1.png becomes GI_abc_1.png.
                            String filename = "GI_"+path.substring(path.lastIndexOf("/") + 1, path.length());
                            ImageUploader.getInstance(this).upload(filename,path,new ImageUploader.ImageUploadListener(){
                                @Override
                                public void onUploadSuccessful(String filePath) {
                                    Logger.debug(tag,"imagePaths path"+ filePath);
                                    selectedPaths.add(filePath);
                                    // Uploads can finish in any order, and the success that brings
                                    // selectedPaths up to the size of imagePaths posts the form.
                                    // If any upload fails, that count is never reached and this
                                    // submit posts nothing.
                                    if(imagePaths.size()  == selectedPaths.size()){
                                        submitFeedback();
                                    }
                                }

                                @Override
                                public void onUploadFailure( ) {
                                    // Each failure closes the dialog and shows the failure toast.
                                    hideProgressDialog();
                                    ToastUtils.showTextRes(R.string.propose_form_failure);
                                }
                            });


                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    private void showPickDialog(){
        ConfirmDialog pickDialog = new ConfirmDialog(this, 2, getString(R.string.common_choice), getString(R.string.title_choice_picture), new DialogCallBack() {
            @Override
            public void clickCancle(Dialog dialog) {
                dialog.dismiss();
                openCamera();
            }
            @Override
            public void clickSure(Dialog dialog) {
                dialog.dismiss();
                openGallery();
            }

            @Override
            public void success(Object obj) {

            }

            @Override
            public void error(int errorCode, String msg) {

            }
        },null);
        pickDialog.setButtonTexts(getString(R.string.common_camera),getString(R.string.common_album));
        pickDialog.setCanceledOnTouchOutside(true);
        pickDialog.show();
    }

    /**
     * openCamera sets this and onActivityResult case 1 reads it to find the captured file. Only
     * the latest capture is tracked.
     */
    String photoName;
    final void openGallery(){
        Intent choiceIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is handled by the gallery branch of onActivityResult.
        startActivityForResult(choiceIntent, 2);
    }
    final void openCamera(){
        // Nothing happens unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent;
            try {
                Date date = new Date();
                // A name built from the current time in milliseconds keeps successive captures
                // from overwriting each other.
                photoName = String.valueOf(date.getTime())+".png";
                File uplodDir = AppFileUtil.getCameraDir();
                if (!uplodDir.exists()) {
                    // The camera directory is created if needed before the camera is asked to
                    // write into it.
                    uplodDir.mkdirs();
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Uri.fromFile(new File(uplodDir,photoName));
                intent.putExtra("orientation",0);
                // The camera writes the full image to this file, so case 1 of onActivityResult
                // never reads the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        switch (requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    // The capture path is rebuilt from photoName, using the same directory
                    // openCamera used.
                    String curl =AppFileUtil.getCameraDir().getAbsolutePath()+File.separator+photoName;
                    String newFilePath =  AppFileUtil.getImageDir() + File.separator + sid + "_" +photoName;

                        // The first pass writes a compressed JPEG to a sid-prefixed file in the
                        // image directory. The second pass recompresses that file in place and
                        // decodes it for the thumbnail.
                        BitmapCompressor.compress(curl,newFilePath, Bitmap.CompressFormat.JPEG,6);
                        Bitmap b = BitmapCompressor.compressAndDecode(newFilePath,newFilePath, Bitmap.CompressFormat.JPEG,600);

                        // The image is attached only if decoding produced a bitmap.
                        if(b != null){
                            addImageThumb(b,newFilePath);
                        }


                    // The raw capture is deleted whether or not a thumbnail was added. A failed
                    // delete is only printed.
                    try {
                        //删除拍照产生的文件
                        FileUtils.forceDelete(new File(curl));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2://相册选取的图片
                if(resultCode == Activity.RESULT_OK && intent != null){
                    Uri uri = intent.getData();
                    Logger.debug(tag,"uri "+ uri.toString());
                    // A URI with an authority is resolved through the content resolver's DATA
                    // column. A URI without one is treated as a file URI.
                    if(!TextUtils.isEmpty(uri.getAuthority())){
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,null);
                        //没找到选择图片
                        if(null==cursor){
                            Toast.makeText(this,getString(R.string.common_img_not_found),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                        if(StringUtils.isEmpty((Object)path)){
                            Toast.makeText(this,getString(R.string.common_img_not_found),Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        Logger.debug(tag,"path get from uri "+path);
                        String filename = path.substring(path.lastIndexOf("/") + 1);

                        String newFilePath =  AppFileUtil.getImageDir() + File.separator + sid+"_" +filename;

                        // If compressing and decoding returns null, the code falls back to a plain
                        // compress followed by a BitmapFactory decode of the new file.
                        Bitmap b = BitmapCompressor.compressAndDecode(path, newFilePath, Bitmap.CompressFormat.JPEG, 600);
                        if(b !=null){
                            addImageThumb(b, newFilePath);
                        }else{
                            BitmapCompressor.compress(path, newFilePath, Bitmap.CompressFormat.JPEG, 4);
                            Bitmap bb = BitmapFactory.decodeFile(newFilePath, null);
                            addImageThumb(bb,newFilePath);
                        }

                        cursor.close();

                    }else{
                        String path = uri.toString();
                        path = path.replace("file://","");
                        path = path.trim();
                        String filename = path.substring(path.lastIndexOf("/") + 1);
                        if (path != null) {
                            String newFilePath =  AppFileUtil.getImageDir() + File.separator + sid + "_" +filename;
                            Bitmap b = BitmapCompressor.compressAndDecode(path, newFilePath, Bitmap.CompressFormat.JPEG,600);
                            if(b!=null){
                                addImageThumb(b,newFilePath);
                            }else{
                                BitmapCompressor.compress(path, newFilePath, Bitmap.CompressFormat.JPEG, 4);
                                b =  BitmapFactory.decodeFile(newFilePath, null);
                                addImageThumb(b, newFilePath);

                            }
                        }
                    }

                }

                break;
            default:
                break;
        }
    }



    private void addImageThumb(Bitmap bitmap, String path){
        // This activity is passed as the ImageItemListener. The path is kept both as the view tag
        // and in the view's path field.
        final ImageThumbView imageItemView =  new ImageThumbView(this,this,null,bitmap);
        imageItemView.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
        imageItemView.setTag(path);
        addLayout.addView(imageItemView);
        // The view and the path are added together, which keeps thumbnail child i+1 paired with
        // imagePaths entry i.
        imagePaths.add(path);
        imageItemView.path = path;
    }

    @Override
    public void onImageRemoved(String path) {
        // Finds the path without regard to case. Its thumbnail sits one child further on because
        // child 0 is not a thumbnail, so the path at index 2 maps to child 3.
        int index = 0;
        for (int i = 0;i<imagePaths.size();i++) {
            if(imagePaths.get(i).equalsIgnoreCase(path)){
                index = i;
                break;
            }
        }
        imagePaths.remove(imagePaths.get(index));
        View view = addLayout.getChildAt(++index);
        addLayout.removeView(view);

    }

    void clearForm(){
        int child_count = addLayout.getChildCount();
        // Child 0 is kept and every thumbnail after it is removed.
        if (child_count >1){
            addLayout.removeViews(1,child_count-1);
        }
        contentEdit.setText("");
        phoneEdit.setText("");
        // Both path lists are emptied together with the views so that counts match the next
        // submit.
        imagePaths.clear();
        selectedPaths.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

    }

}
