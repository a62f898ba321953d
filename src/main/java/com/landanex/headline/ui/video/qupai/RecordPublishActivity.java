/*
 * Lets the user title, describe and publish a recorded video, either fresh from a recording result
 * or resumed from a saved draft. initData fills the form and an image carousel with dot
 * indicators. The publish button checks the text, then submit either reuses a stored video address
 * or uploads the video and cover through the upload service, and publishTopic posts the result to
 * the server. The publishing flag blocks repeat submits and is cleared on upload error, start
 * failure, post failure, post success and network loss. Unless shouldSaveDraft has been cleared,
 * every pause writes the form back as the single draft for this topic type.
 */
package com.landanex.headline.ui.video.qupai;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.duanqu.qupai.upload.UploadService;
import com.landanex.headline.R;
import com.landanex.headline.adapter4.ImageCoverAdapter;
import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.topic.LocalTopic;
import com.landanex.headline.callback.TopButtonListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.databinding.ActivityRecordPublishBinding;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.TopicDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * 发布视频界面
 */
public class RecordPublishActivity extends BaseActivity implements TopButtonListener {
    ActivityRecordPublishBinding binding;
    /**
     * Starts empty so the dot loop and the path join are skipped when no images are loaded.
     */
    String[] imagePaths = new String[0];
    HashMap<String, String> params = new HashMap<>();
    public static int maxSelect = 10;
    /**
     * The working topic; once an upload completes its tags hold the video address, which lets
     * submit and saveDraft avoid a second upload.
     */
    LocalTopic topic;
    /**
     * Path that uploadVideo opens as the video file to upload; it is also stored in drafts and
     * restored from them.
     */
    String tagImgs;
    String videoUrl;
    String imageUrl;
    /**
     * Key used to find, save and delete drafts; read from the description extra in onCreate.
     */
    String topicType;
    /**
     * True while a publish is in flight; OnTopRightButtonClick and submit check it so a second
     * upload or post is not started.
     */
    boolean publishing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_record_publish);
        topicType = getIntent().getStringExtra("description");
        initTitleBar();
        filterInvalidChars(binding.titleEdit);
        filterInvalidChars(binding.edit);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(networkReceiver, filter);
        // A rebuilt screen builds its form in onRestoreInstanceState.
        if (savedInstanceState == null)
            initData();

    }

    //标题栏，内容栏过滤器
    private void filterInvalidChars(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //屏蔽某些生僻字
                int selEndIndex = editText.getSelectionStart() - 1;
                // Checks only the character just before the cursor, which is the last one
                // inserted, and only when its index is above zero.
                if (selEndIndex > 0 && isInvalidChar(s.charAt(selEndIndex))) {
                    // Deleting changes the text, so this watcher runs again and checks the new
                    // preceding character; a surrogate pair therefore loses both halves, one after
                    // the other.
                    editText.getText().delete(selEndIndex, selEndIndex + 1);
                }
            }
        });
    }

    /**
     * Flags characters outside the allowed ranges as invalid; a char never exceeds 0xFFFF, so
     * the last range never matches.
     */
    private static boolean isInvalidChar(char c) {
        // Example: 0x1F and any surrogate half from 0xD800 to 0xDFFF match no range and are
        // invalid; tab, newline and ordinary letters are valid.
        return !(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF));
    }

    @Override
    protected boolean isSwipeMenuOpened() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause also happens when the screen only goes to the background, so a draft is written
        // each time unless an exit choice or a successful publish has cleared the flag.
        if (shouldSaveDraft)
            saveDraft();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        binding.header.setTitleStyle(CommonTitleView.STYLE_ALL);
        binding.header.setTitle(getString(R.string.post_vedio));
        binding.header.setLeftButtonOnClick(this);
        binding.header.setRightButtonColor(R.color.red_f2);
        binding.header.setRightButtonText(getString(R.string.publish));
        binding.header.setRightButtonOnClick(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);

    }


    private void initData() {
        // A draft action resumes a saved draft, and no action means a fresh recording passed in
        // the recordResult extra; any other action value loads nothing and leaves the form empty.
        String action = getIntent().getStringExtra("action");
        if (StringUtils.isNotEmpty(action)) {
            if (action.equals("draft")) {
                String currentUserId = getCurrentUserId();
                // Both the user id and the topic type are needed to find the draft; without
                // either, the form stays empty and topic stays null.
                if (StringUtils.isNotEmpty(currentUserId) && StringUtils.isNotEmpty(topicType)) {
                    topic = new TopicDao(this).findByUserAndType(currentUserId, topicType);
                    if (topic != null) {
                        if (StringUtils.isNotEmpty(topic.getSubject()))
                            binding.titleEdit.setText(topic.getSubject());
                        if (StringUtils.isNotEmpty(topic.getContent()))
                            binding.edit.setText(topic.getContent());
                        if (StringUtils.isNotEmpty(topic.getTagImgs()))
                            tagImgs = topic.getTagImgs();
                        if (StringUtils.isNotEmpty(topic.getImgs())) {
                            imagePaths = topic.getImgs().split(";");
                        }
                        // Drafts of this type are removed once loaded; onPause writes the form
                        // back if the user leaves without publishing.
                        new TopicDao(this).deleteByType(topicType);

                    }
                }
            }
        } else {
            // Fresh recording: the video path and image paths are copied out before release is
            // called on the info object.
            QupaiVideoInfo mQupaiVideoInfo = (QupaiVideoInfo) getIntent().getSerializableExtra("recordResult");
            tagImgs = mQupaiVideoInfo.getTagImgs();
            imagePaths = mQupaiVideoInfo.getImagePaths();
            mQupaiVideoInfo.release();

            topic = new LocalTopic();
            topic.setId(UUID.randomUUID().toString());
            // Joins the paths with semicolons and drops the trailing one, so a.jpg and b.jpg
            // become a.jpg;b.jpg; and then a.jpg;b.jpg, which the draft branch splits apart again.
            if (imagePaths.length != 0) {
                String image = "";
                for (String img : imagePaths) {
                    image += (img + ";");
                }
                String replace = image.substring(0, image.length() - 1);
                topic.setImgs(replace);
            }
            topic.setTagImgs(tagImgs);
            topic.setUserId(getCurrentUserId());
            topic.setTopicType(topicType);
        }

        // One dot per image below the carousel; the first starts highlighted and onItemSelected
        // moves the highlight.
        final ImageView[] dots = new ImageView[imagePaths.length];
        int margin = DensityUtils.dip2px(SKGHeadlineApplication.getInstance(), 4);
        for (int i = 0; i < imagePaths.length; i++) {
            ImageView imageView = new ImageView(SKGHeadlineApplication.getInstance());
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            imageView.setLayoutParams(layoutParams);
            dots[i] = imageView;
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.icon_dad);
            } else {
                dots[i].setBackgroundResource(R.drawable.icon_xiaod);
            }
            binding.viewGroup.addView(dots[i]);
        }
        binding.fancyCoverFlow.setAdapter(new ImageCoverAdapter(imagePaths));
        binding.fancyCoverFlow.setSpacing(1);
        binding.fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        // Selection starts at 1073741823, and onItemSelected maps raw positions back to images by
        // modulo: with 3 images that start is page 0, with 2 images it is page 1.
        binding.fancyCoverFlow.setSelection(Integer.MAX_VALUE / 2);
        binding.fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is reduced to an image index for the dots, while the adapter
                // below still gets the raw position.
                int currentPage = position % dots.length;
                for (int i = 0; i < dots.length; i++) {
                    dots[currentPage].setBackgroundResource(R.drawable.icon_dad);
                    if (currentPage != i) {
                        dots[i].setBackgroundResource(R.drawable.icon_xiaod);
                    }
                }
                ImageCoverAdapter imageCoverAdapter = (ImageCoverAdapter) binding.fancyCoverFlow.getAdapter();
                imageCoverAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /***
     * 创建视频上传任务.
     *
     * @param uuid       上传任务的标识符
     * @param token      认证令牌
     * @return 返回的是已经创建的上传任务
     * @see UploadService#startUpload(com.duanqu.qupai.bean.QupaiUploadTask)
     */
    private QupaiUploadTask createUploadTask(Context appContext, String uuid, File videoPath,
                                             File coverPath, String token, String categories, int bitrate, String appKey, String appSecret) {
        UploadService mUploadManager = UploadService.getInstance();
        return mUploadManager.createTask(appContext, uuid, videoPath,
                coverPath, token, categories, bitrate, appKey, appSecret);
    }


    //上传视频
    private void uploadVideo() {
        // Set before the task starts so the callbacks are in place when the upload begins.
        UploadService.getInstance().setQupaiUploadListener(new QupaiUploadListener() {

            @Override
            public void onUploadProgress(String uuid, long bytesWritten, long totalSize) {
                // Whole-number percentage, e.g. 512 of 2048 bytes gives 25; it is only logged.
                int percent = (int) (bytesWritten * 100 / totalSize);
                Logger.verbose("qupai", "uuid:" + uuid + "data:" + "onUploadProgress" + percent);
            }

            @Override
            public void onUploadError(String uuid, int errorCode, String msg) {
                Logger.verbose("qupai", "uuid:" + uuid + "onUploadError" + errorCode + msg);
                RecordPublishActivity.this.publishing = false;
                // The flag is cleared first, then the toast and the dialog dismissal run on the UI
                // thread, so the user can press publish again.
                RecordPublishActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showToast("上传视频失败,请重新发布");
                        RecordPublishActivity.this.hideProgressDialog();
                    }
                });
            }

            @Override
            public void onUploadComplte(String uuid, int errorCode, final String fileId) {
                // Both addresses share the returned file id and token and differ only in the .mp4
                // or .jpg suffix; submit relies on this to rebuild the cover address from a stored
                // video address.
                videoUrl = "https://vid520.s.qupai.me/v/" + fileId + ".mp4?token=" + QupaiConfig.accessToken;
                imageUrl = "https://vid520.s.qupai.me/v/" + fileId + ".jpg?token=" + QupaiConfig.accessToken;
                // Storing the address in topic tags lets a retry after a failed post, or a saved
                // draft, publish without uploading again.
                topic.setTags(videoUrl);
                publishTopic(videoUrl, imageUrl);
                // the token is left out of the logged addresses
                Logger.debug("qupai", "videoUrl:" + videoUrl.split("\\?")[0]);
                Logger.debug("qupai", " imageUrl:" + imageUrl.split("\\?")[0]);
            }
        });

        String uuid = UUID.randomUUID().toString();
        MemberView member = new MemberViewDao(SKGHeadlineApplication.getInstance()).find();
        // The category sent with the upload is the default space id unless the signed-in member
        // has a non-empty party id.
        String space = PrefsHelper.getDefaultSpaceId();
        if (member != null && StringUtils.isNotEmpty(member.getPartyId())) {
            space = member.getPartyId();
        }
        Logger.verbose("qupai", "space" + space);
        // tagImgs is uploaded as the video and the first image path as the cover.
        File videoFile = new File(tagImgs);
        File coverFile = new File(imagePaths[0]);//保存图片
        //创建上传任务
        QupaiUploadTask mTask = createUploadTask(
                this, uuid, videoFile, coverFile,
                QupaiConfig.accessToken, space, QupaiConfig.bitrate, QupaiConfig.appKey, QupaiConfig.appSecret);

        //开始上传
        startUpload2(mTask);
    }


    //发布话题
    private void publishTopic(String videoUrl, String imageUrl) {
        // The map is built once and captured as final, so the request returns the same parameters
        // whenever it is asked.
        final HashMap<String, String> paramMap = buildPublishParams(videoUrl, imageUrl);
        String URL = "https://api.videoapp.example/ec/video/v191/videoTopics.htm";
        VolleyService.newInstance(URL)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String identifier) {
                        return paramMap;
                    }
                })
                .setResponse(new IResponse() {
                    @Override
                    public void onSuccess(String URL, String ID, Object resultObject) {
                        onPublishResult(URL, ID, (BaseAPIResult) resultObject);
                    }

                    // Any success callback counts as published. shouldSaveDraft must be cleared
                    // before finish, because closing the screen runs onPause, which would
                    // otherwise save again the draft deleted on the next line.
                    public void onPublishResult(final String URL, String identifier, final BaseAPIResult result) {
                        publishing = false;
                        Intent intent = new Intent();
                        intent.setAction("refresh");
                        SKGHeadlineApplication.getInstance().sendBroadcast(intent);
                        shouldSaveDraft = false;
                        new TopicDao(SKGHeadlineApplication.getInstance()).deleteByType(topicType);
                        finish();

                    }

                    @Override
                    public void onFailure(String URL, int resultCode, String msg) {
                        // Clears the flag and dialog so publish can be pressed again; the uploaded
                        // address stays in topic tags for the retry.
                        publishing = false;
                        ToastUtils.showToast("上传失败,请重新发布");
                        hideProgressDialog();

                    }
                })
                .doPost();

    }

    private HashMap<String, String> buildPublishParams(String videoUrl, String imageUrl) {
        // sid comes from stored preferences; subject and summary are the trimmed title and body,
        // the same values OnTopRightButtonClick checked.
        String sid = PrefsHelper.getInstance(RecordPublishActivity.this).getString("sid");
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("subject", binding.titleEdit.getText().toString().trim());
        params.put("summary", binding.edit.getText().toString().trim());
        params.put("img", imageUrl);
        params.put("videoUrl", videoUrl);
        return params;
    }

    /***
     * 开始上传任务，缺少必要参数时按上传失败处理，可重新发布。
     *
     * @param task 上传的任务
     */
    private void startUpload2(QupaiUploadTask task) {
        try {
            UploadService.getInstance().startUpload(task);
        } catch (IllegalArgumentException e) {
            Log.d("upload", "Missing some arguments. " + e.getMessage());
            publishing = false;
            ToastUtils.showToast("上传视频失败,请重新发布");
            hideProgressDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean("save", true);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // initData reads the intent extras again; for a draft screen it finds the draft that
        // onPause saved before the screen was rebuilt.
        if (savedInstanceState.getBoolean("save")) {
            initData();
        }
    }

    @Override
    public void OnTopLeftButtonClick(View v) {
        confirmExit();

    }

    private void confirmExit() {
        // Three choices: the third discards the draft, closes and sends the record broadcast; the
        // left discards and closes; the right keeps shouldSaveDraft set, so onPause saves the
        // draft as the screen closes.
        ChoiceDialog dialog = new ChoiceDialog(this, 3, getString(R.string.exitClear), "", null, null, new ChoiceDialog.ThreeButtonListener() {
            @Override
            public void onThirdClick(Dialog dialog) {
                dialog.dismiss();
                shouldSaveDraft = false;
                RecordPublishActivity.this.finish();
                Intent intent = new Intent();
                intent.setAction("record");
                SKGHeadlineApplication.getInstance().sendBroadcast(intent);
            }

            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
                shouldSaveDraft = false;
                RecordPublishActivity.this.finish();
            }

            @Override
            public void onRightClick(Dialog dialog) {
                dialog.dismiss();
                shouldSaveDraft = true;
                RecordPublishActivity.this.finish();
            }

        });
        dialog.setThreeButtonTexts("不保存", getString(R.string.yesReRecord), getString(R.string.noReRecord));
        dialog.show();
    }

    boolean shouldSaveDraft = true;

    protected void saveDraft() {

        // Builds a new record from the current form instead of reusing the topic field, so every
        // save gets a fresh id.
        LocalTopic topic = new LocalTopic();
        topic.setContent(binding.edit.getText().toString().trim());
        topic.setId(UUID.randomUUID().toString());
        if (imagePaths.length != 0) {
            String image = "";
            for (String img : imagePaths) {
                image += (img + ";");
            }
            String replace = image.substring(0, image.length() - 1);
            topic.setImgs(replace);
        }
        topic.setTagImgs(tagImgs);
        topic.setUserId(getCurrentUserId());
        topic.setTopicType(topicType);
        topic.setSubject(binding.titleEdit.getText().toString().trim());
        // Carries over an uploaded video address, from the topic or from the last upload, so a
        // resumed draft can publish without uploading again.
        if (StringUtils.isNotEmpty(this.topic.getTags())) {
            topic.setTags(this.topic.getTags());
        } else if (StringUtils.isNotEmpty(videoUrl)) {
            topic.setTags(videoUrl);
        }

        TopicDao dao = new TopicDao(SKGHeadlineApplication.getInstance());
        dao.deleteByType(topicType);//只能保存一份草稿
        dao.insert(topic);


    }

    private String getCurrentUserId() {
        MemberView findUser = new MemberViewDao(this).find();
        if (findUser != null && StringUtils.isNotEmpty(findUser.getUserId())) {
            return findUser.getUserId();
        }
        // Returns an empty string rather than null when no member is signed in, which makes the
        // draft lookup in initData skip.
        return "";
    }


    @Override
    public void OnTopRightButtonClick(View v) {
        String title = binding.titleEdit.getText().toString().trim();
        // The title must be 1 to 30 characters after trimming and the body 10 to 200; e.g. a
        // 5-character body is rejected with a toast and nothing is sent.
        if (StringUtils.isEmpty(title) || title.length() < 1 || title.length() > 30) {
            ToastUtils.showToast(getString(R.string.videoSubJectTooLong));
            return;
        }
        String content = binding.edit.getText().toString().trim();
        if (StringUtils.isEmpty(content) || content.length() < 10 || content.length() > 200) {
            ToastUtils.showToast(getString(R.string.videoContentTooLong));
            return;
        }
        if (!publishing)
            submit();
    }

    //上传视频
    private void submit() {
        // The flag is set and the dialog shown before any asynchronous work starts, so a second
        // tap does nothing.
        if (!publishing) {
            publishing = true;
            showProgressDialog(getString(R.string.video_publishing_hint));

            if (topic != null) {
                // A stored address means the video is already uploaded, so only the post is
                // redone; the cover address is found by swapping .mp4 for .jpg, matching how
                // onUploadComplte builds the pair.
                if (StringUtils.isNotEmpty(topic.getTags())) {
                    publishTopic(topic.getTags(), topic.getTags().replace(".mp4", ".jpg"));
                } else {
                    uploadVideo();
                }
            } else {
                uploadVideo();
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through the exit dialog, so leaving by the back key also
        // offers the draft choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //注册网络监听广播
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when connectivity is lost during a publish: the flag and the dialog are
            // reset so the user can publish again.
            if (!VolleyHelper.isNetWorkAvailable(context)) {
                if (publishing) {
                    publishing = false;
                    RecordPublishActivity.this.hideProgressDialog();
                    Toast.makeText(RecordPublishActivity.this, "请检查你的网络再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
