/*
 * Lets the user write a comment on a topic or a reply to a post, with an emotion panel attached to
 * the text field, and posts it to the server. Intent extras decide the mode: when "toPostsId" is
 * present, the title shows the target user's name and the request type is "to_posts"; otherwise it
 * is "to_topic". The publish button checks the text, shows a progress dialog and calls
 * submitComment, whose success callback sets RESULT_OK and finishes. A camera button offers a
 * dialog that starts the camera or gallery with one of two request codes. ACTION_DOWN touch
 * coordinates are passed to the emotion panel before normal dispatch.
 */
package com.landanex.headline.ui.daren;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.EmotionEditorView;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class NoteCommentAddActivity extends BaseActivity implements View.OnTouchListener {

    private EditText replyInput;
    private TextView titleView;
    private EditText contentEdit;
    private EmotionEditorView emotionView;

    /**
     * Request codes that tell camera results from gallery results when they come back through
     * startActivityForResult.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 2;
    /**
     * Set by takePhoto to the current time in milliseconds plus ".png", so each capture gets a new
     * name inside the temp directory.
     */
    private String imageFileName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_comment_add);
        initTitleBar();
        initViews();
        initListeners();
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxEms(getResources().getInteger(R.integer.name_text_max_ems));
        // Only the presence of "toPostsId" is tested, not its value; submitComment uses the same
        // test to pick the request type, so the title and the type always agree.
        if (getIntent().hasExtra("toPostsId")) {
            String userName = getIntent().getStringExtra("userName");
            titleView.setText("回复" + StringUtils.ellipsizeGbk(userName));
        } else {
            titleView.setText(R.string.evaluate);
        }

        TextView rightButton = (TextView) findViewById(R.id.topRightButton);
        rightButton.setText(R.string.publish);
        rightButton.setBackgroundResource(R.drawable.selector_pink_click_bg);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setTextSize(18);
        // Padding is 2dp above and below and 10dp left and right, converted to pixels for the
        // current screen density.
        int salf = DensityUtils.dip2px(this, 2);
        int salr = DensityUtils.dip2px(this, 10);
        rightButton.setPadding(salr, salf, salr, salf);
        // The activity is the click listener, so the publish tap reaches onClick, which checks the
        // id topRightButton.
        rightButton.setOnClickListener(this);
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.subject_content_edit);
        emotionView = (EmotionEditorView) findViewById(R.id.emo_edit_view);
        ImageView expressionBtn = (ImageView) findViewById(R.id.emotion_image_btn);
        // Binds the panel to its toggle button and to the edit text that emotions are inserted
        // into.
        emotionView.setEmotionToogleButton(expressionBtn);
        emotionView.setEmotionEditText(contentEdit);
    }

    private void initListeners() {
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base class first; only the publish and camera ids get extra
        // handling here.
        super.onClick(v);
        if (v.getId() == R.id.topRightButton) {
            // The text is trimmed first, so whitespace-only input counts as empty, and the field's
            // own hint is shown as the warning.
            if ("".equals(contentEdit.getText().toString().trim())) {
                ToastUtils.showToast(contentEdit.getHint().toString());
            } else if (EmotionUtils.countGifTags(contentEdit.getText().toString()) > 5) {
                ToastUtils.showToast(R.string.gif_max_count);
            } else {
                // The progress dialog shown here is hidden again in both the success and the
                // failure callbacks of submitComment.
                DensityUtils.hideSoftInput(this, contentEdit);
                showProgressDialog(getString(R.string.submiting));
                submitComment();
            }

        } else if (v.getId() == R.id.camera_image_btn) {
            showPictureChoice();
        }
    }

    /**
     * 提交留言
     */
    private void submitComment() {
        // getParams builds the form at request time from the current text and the launching
        // intent; the content is trimmed the same way as in the empty check in onClick.
        VolleyService.newInstance("https://api.app.example/ec/bbs/app/v1/addPosts.htm").setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                Intent intent = getIntent();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("content", contentEdit.getText().toString().trim());
                params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
                params.put("topicId", intent.getStringExtra("topicId"));
                params.put("toMeId", intent.getStringExtra("userId"));
                params.put("toNickname", StringUtils.nullToEmpty(intent.getStringExtra("userName")));
                params.put("callType", "app");
                // "toPostsId" and "toSubPostsId" are only sent when the intent carries them;
                // topic, user id and session id are always sent.
                params.put("type", intent.hasExtra("toPostsId") ? "to_posts" : "to_topic");
                if (intent.hasExtra("toPostsId")) {
                    params.put("toPostsId", intent.getStringExtra("toPostsId"));
                }
                if (intent.hasExtra("toSubPostsId")) {
                    params.put("toSubPostsId", intent.getStringExtra("toSubPostsId"));
                }
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String message, Object response) {
                // Success first completes the comment point task and logs the event to both
                // analytics services, then closes the dialog and reports the result.
                PointDefManager.getInstance().finishTask("get_point_comment", true);
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "daren_comment_success");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "daren_comment_success");
                hideProgressDialog();
                ToastUtils.showToast(R.string.comment_submit_success);
                // The caller's topic object is read back from the intent, its reply count is
                // raised by one (for example 7 becomes 8), and it is returned under "data".
                if (getIntent().hasExtra("topic")) {
                    BbsTopicView topic = (BbsTopicView) getIntent().getSerializableExtra("topic");
                    topic.setAppReplyCount(topic.getAppReplyCount() + 1);
                    Intent intent = new Intent();
                    intent.putExtra("data", topic);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(String url, int code, String message) {
                hideProgressDialog();
                // On failure the activity stays open, so the typed text is kept for another try.
                VolleyHelper.handleErrorHint(code, message);
            }
        }).doPost();
    }


    private void showPictureChoice() {
        // Two-button dialog; judging by setTwoButtonTexts, the left button is camera and the right
        // is album.
        ChoiceDialog sexDialog = new ChoiceDialog(this, 2,
                getString(R.string.common_choice), getString(R.string.title_choice_picture),
                new ChoiceDialog.TwoButtonListener() {

                    @Override
                    public void onRightClick(Dialog dialog) {
                        pickFromAlbum();
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                        takePhoto();
                    }
                }, null);
        sexDialog.setTwoButtonTexts(getString(R.string.common_camera),
                getString(R.string.common_album));
        sexDialog.setCanceledOnTouchOutside(true);
        sexDialog.show();
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    private void takePhoto() {
        // Runs only when external storage is mounted; otherwise the tap does nothing.
        if (Environment.getExternalStorageState().equals("mounted")) {
            try {
                imageFileName = new Date().getTime() + ".png";
                File tempDir = StoragePaths.getTempDirectory();
                // The temp directory is created if needed so the camera app has somewhere to write
                // the file.
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imgFile = new File(tempDir, imageFileName);
                Uri uri = Uri.fromFile(imgFile);

                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera app write the full image to this file URI instead
                // of returning a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);

            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emotion panel without bringing up the keyboard; only a second
        // back leaves the activity.
        if (emotionView.isShown()) {
            emotionView.hidePanelWithKeyboard(false);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                // On finger-up the panel is hidden with the keyboard shown, focus is requested 500
                // ms later, and returning true consumes the event.
                if (emotionView.isShown()) {
                    emotionView.hidePanelWithKeyboard(true);
                }
                replyInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replyInput.requestFocusFromTouch();
                    }
                }, 500);

                return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下时把触点坐标交给表情面板
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates of the window-level event; the event is still dispatched normally
            // afterwards.
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            emotionView.onTouchOutside(x, y);
        }
        return super.dispatchTouchEvent(ev);
    }
}
