/*
 * Uploads a list of local images in parallel and, once every image has a returned URL, posts the
 * topic form with those URLs written into its "imgs" JSON. setup stores the inputs and starts
 * uploadImages. Each upload success fills uploadedUrls, and the success that completes the set
 * calls submitTopic, whose request runs replaceImageUrls just before sending. The first upload
 * failure, or a submit failure, reports onPublishFailed and opens a retry dialog on the UI thread.
 * That dialog either resubmits with the URLs already held or restarts every upload.
 */
package com.landanex.headline.ui.personalcenter.mymedia;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.upload.client.core.callback.UploadCallback;
import com.upload.client.core.model.UploadError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.bean.topic.BbsPostsImgPo;
import com.landanex.headline.callback.PlaybackCallback;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.CommunityTopicDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.ImageUploader;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传图片并发布话题
 */
public class TopicPublisher {
    public static final String TAG = TopicPublisher.class.getName();

    /**
     * Local file paths, whose order must match the entries of the "imgs" JSON, since
     * replaceImageUrls pairs them by index.
     */
    private List<String> imagePaths;
    /**
     * Form fields for the topic request; replaceImageUrls rewrites its "imgs" entry in place, so a
     * retried submit sends this same map.
     */
    private HashMap<String, String> params;
    private Activity activity;
    /**
     * Uploaded URL per local path; its size reaching imagePaths.size() is the signal that every
     * upload has finished.
     */
    private HashMap<String, String> uploadedUrls;
    /**
     * Set by the first upload failure so later failures in the same round neither report nor open
     * more dialogs; uploadImages clears it.
     */
    private boolean aborted;
    private String topicId = "";

    /**
     * Set when an upload round starts and not cleared in this class, so a later setup call only
     * swaps the inputs and callback that running uploads read.
     */
    boolean uploading;
    /**
     * Blocks a second submit while one is in flight; only a submit failure clears it, so after
     * success no further submit starts.
     */
    boolean submitting;

    PlaybackCallback callback;

    public TopicPublisher(Activity activity) {
        this.activity = activity;
        this.uploadedUrls = new HashMap<>();
    }

    public void setup(List<String> imagePaths, HashMap<String, String> params, PlaybackCallback callback) {
        this.imagePaths = imagePaths;
        this.params = params;
        this.callback = callback;
        if (!uploading) {
            uploadImages();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        uploading = true;
        aborted = false;
        // Records the start time of this publish in preferences under "topic".
        PrefsHelper.getInstance(activity).put("topic", Long.valueOf(System.currentTimeMillis()));
        // Cleared so a restarted round counts only its own results; with 3 paths, submit fires
        // when the third onSuccess brings the size to 3.
        uploadedUrls.clear();
        Logger.verbose(TAG, "uploadImages");
        // With an empty list no upload starts, so submitTopic is never reached from here.
        if (!imagePaths.isEmpty()) {
            for (final String path : imagePaths) {
                // The upload key is "GI_" plus the text after the last slash, so
                // "/sdcard/a/p1.jpg" gives "GI_p1.jpg".
                String key = "GI_" + path.substring(path.lastIndexOf("/") + 1, path.length());
                ImageUploader.getInstance(activity).uploadAsync(key, path, new UploadCallback() {
                    @Override
                    public void onProgress(String s, int i, int i2) {

                    }

                    @Override
                    public void onFailure(String s, UploadError info) {//上传失败
                        // The size check ignores a failure that arrives after all images have
                        // already succeeded.
                        if (!aborted && uploadedUrls.size() != imagePaths.size()) {
                            aborted = true;
                            callback.onPublishFailed();
                            showFailure(false, "");
                        }
                    }

                    @Override
                    public void onSuccess(String url) {
                        Logger.verbose(TAG, "上传图片     onSuccess");
                        // Keyed by path so replaceImageUrls can look up each image's URL by its
                        // position in imagePaths.
                        uploadedUrls.put(path, url);
                        //当success调用总数跟图片总数相等时，发送话题数据
                        if (uploadedUrls.size() == imagePaths.size() && !submitting) {
                            if (!submitting) {
                                submitTopic();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 发生话题数据
     */
    private void submitTopic() {
        if (!submitting) {
            submitting = true;
            Logger.verbose(TAG, "submitTopicData");
            VolleyService.newInstance("https://api.news.example/ec/bbs/app/v2/topicSaveOrUpdate.htm").setRequest(new IRequest() {

                @Override
                public HashMap<String, String> getParams(String url) {
                    // Runs when the request collects its parameters, after all uploads are done,
                    // so every path already has a URL.
                    replaceImageUrls();
                    Logger.verbose(TAG, "请求参数");
                    return params;
                }
            }).setResponse(new IResponse<Object>() {

                @Override
                public void onSuccess(String url, String responseBody, Object object) {
                    PointDefManager.getInstance().finishTask("get_point_publish_wx", true);
                    SKGHeadlineApplication.getInstance().setUpdating(true);
                    topicId = JsonUtils.getStringField(responseBody, "topicId");
                    new CommunityTopicDao(SKGHeadlineApplication.getInstance()).deleteAll();
                    //发表话题成功
                    callback.onPublishSuccess(topicId);
                    new CommunityTopicDao(SKGHeadlineApplication.getInstance()).deleteAll();
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg) {
                    // Reset so the retry dialog's call to submitTopic can post again.
                    submitting = false;
                    callback.onPublishFailed();
                    showFailure(true, strMsg);
                }
            }).doPost();
        }
    }

    private void replaceImageUrls() {
        Gson gson = new Gson();
        ArrayList<BbsPostsImgPo> topicImgs = gson.fromJson(params.get("imgs"), new TypeToken<ArrayList<BbsPostsImgPo>>() {
        }.getType());
        // URLs are written only when the array and imagePaths have equal length; otherwise the
        // entries go back unchanged. For paths [p1, p2] uploaded as u1 and u2, entry 0 gets
        // httpBase+u1 and entry 1 gets httpBase+u2.
        if (topicImgs.size() == imagePaths.size()) {
            for (int i = 0; i < imagePaths.size(); i++) {
                topicImgs.get(i).setUrl(UrlConfig.httpBase + uploadedUrls.get(imagePaths.get(i)));
            }
        }
        // On a retried submit this runs again and yields the same values, because each url is
        // replaced, not appended.
        params.put("imgs", gson.toJson(topicImgs));
    }

    private void showFailure(final boolean isCanEdit, final String message) {
        // Posts to the UI thread so the dialog is created there, whatever thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRetryDialog(isCanEdit, activity, message);
            }
        });
    }

    /**
     * isCanEdit is true for a submit failure and false for an image upload failure; it picks both
     * the message and what a retry does.
     */
    private void showRetryDialog(final boolean isCanEdit, final Activity activity, String message) {

        String TITLE = "";
        // Submit failures show the server message, or a default text when it is empty; upload
        // failures always show the image failure text.
        String CONTENT = (isCanEdit ? (TextUtils.isEmpty(message) ? activity.getString(R.string.publish_failure) : message) : activity.getString(R.string.publish_img_failure));
        ChoiceDialog choiceDialog = new ChoiceDialog(activity, 2, TITLE, CONTENT,
                new ChoiceDialog.TwoButtonListener() {
                    @Override
                    public void onRightClick(Dialog dialog) {
                        callback.onPublishFailed();
                        callback.onPublishStart();
                        dialog.dismiss();
                        // A submit retry reuses uploadedUrls, while an upload retry clears them
                        // and uploads every image again.
                        if(isCanEdit) {
                            submitTopic();
                        }else{
                            uploadImages();
                        }
                    }

                    @Override
                    public void onLeftClick(Dialog dialog) {
                        callback.onPublishFailed();
                        callback.onPublishFinish();
                        dialog.dismiss();
                    }
                }, null);
        choiceDialog.setTwoButtonTexts(activity.getString(R.string.cancle), activity.getString(R.string.retry_submit));
        choiceDialog.show();
    }
}
