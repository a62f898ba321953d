/*
 * Runs the screen where a user writes a community post: a title, a body, and a list of stages,
 * each holding an optional image and its own text, shown in a RecyclerView through
 * MediaPublishAdapter. Images from the camera (request code 1) or PhotoSelectActivity (request
 * code 2) are scaled into the clip directory and recorded in imagePaths, whose indexes later
 * become the [imgN] tags in the sent content. ForumSelectPopup fills forumKey, forumId, tagType
 * and the board names, which the publish checks and buildPublishParams read. Publishing hands
 * imagePaths and a parameter map to TopicPublisher, and the onPublish callbacks update the
 * submitting and canSaveDraft flags. A single draft is written to CommunityTopicDao on pause and
 * when publishing, and it is read back and deleted when the intent action is "draft".
 */
package com.landanex.headline.ui.personalcenter.mymedia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.community.ForumPopupAdapter;
import com.landanex.headline.adapter.community.TopicTabAdapter;
import com.landanex.headline.mymedia.publish.MediaPublishAdapter;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.bean.commnuity.CommunityLocalTopic;
import com.landanex.headline.bean.commnuity.TopicTabBean;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.mymedia.MyMediaPublishStage;
import com.landanex.headline.bean.topic.BbsPostsImgPo;
import com.landanex.headline.callback.PlaybackCallback;
import com.landanex.headline.callback.TopButtonListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.EmotionEditorView;
import com.landanex.headline.databinding.ActivityMymediaPublishBinding;
import com.landanex.headline.db.dao.CommunityTopicDao;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.dialog.PhotoTypeDialog;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.ui.common.ForumSelectPopup;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.community.CommunityFragment;
import com.landanex.headline.ui.community.MultiEditView;
import com.landanex.headline.ui.community.PhotoSelectActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * Passes itself to MediaPublishAdapter via setActionListener, so stage delete and image taps
 * arrive in the onDeleteStage and onImage methods, and to the title bar for the left and right
 * button clicks.
 */
public class MyCommunityPublishActivity extends BaseActivity implements PlaybackCallback, TopButtonListener {

    /**
     * Static, so one value is shared by every instance; it starts at 10 and initViews raises it to
     * 20. openCamera compares the stage count with it, and openPhotoSelector uses it to size the
     * pick count.
     */
    public static int maxPictures = 10;

    ActivityMymediaPublishBinding binding;
    /**
     * Index of the stage that the current image or delete action applies to; onImageClick,
     * onImageAddClick and onDeleteStage set it, and applyPickedImage writes the new image into
     * this stage.
     */
    int currentPosition;
    /**
     * Paths of the scaled copies in the clip directory; a path's index here becomes N in the
     * [imgN] tag built by buildPublishParams, so replacing an entry in place keeps existing tags
     * valid.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Number of picked images still being scaled; each image lowers it once, and the loading
     * dialog is hidden when it reaches zero.
     */
    int pendingImageCount;
    MediaPublishAdapter mediaAdapter;
    /**
     * Set before launching the camera and read again in onActivityResult to rebuild the photo's
     * path in the temp directory.
     */
    String cameraFileName;
    /**
     * Width bound for scaled images. For example, a 1080 px wide screen at density 3 gives 1080 -
     * 96 = 984 px.
     */
    int imageMaxWidth;
    CustomLinearLayoutManager layoutManager;
    /**
     * Time of the last accepted delete tap, from SystemClock.elapsedRealtime, used to drop taps
     * that follow within 500 ms.
     */
    long lastClickTime;
    /**
     * 板块名称
     */

    String forumType;
    /**
     * 城市板块 城市
     */
    String cityForumType;
    /**
     * 板块 签名
     */
    String signName;
    /**
     * 社区选择的板块
     */
    String forumKey;
    /**
     * 上级板块key（pforumKey）
     */
    String forumId;
    /**
     * tab标签（type字段）
     */
    String tagType;
    /**
     * 帖子分段
     */
    ArrayList<MyMediaPublishStage> stages = new ArrayList<MyMediaPublishStage>();

    /**
     * 0, 键盘为未知模式
     * 1，表情或添加图片面板
     * 2，键盘
     */
    int panelMode = 0;
    /**
     * 标题EditText是不是聚焦，默认聚焦
     */
    boolean subjectFocused = true;
    /**
     * 是否文本编辑框聚焦，默认聚焦
     */
    boolean contentFocused = true;
    /**
     * 选择板块popup
     */
    ForumSelectPopup forumPopup;

    /**
     * 退出时保存草稿标志
     */
    boolean canSaveDraft = true;

    /**
     * 是否请求中，防止重复点击
     */
    boolean submitting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mymedia_publish);

        binding.module.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectModule();
            }
        });

        // The order matters: initViews creates mediaAdapter and may set forumKey from the extras,
        // initForumPopup reads forumKey, and initFromIntent needs both the adapter (through
        // addModule) and the popup (through selectTab).
        initViews();
        initForumPopup();
        initFromIntent();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // canSaveDraft is cleared once a publish starts or when the user leaves without saving, so
        // those cases do not write a draft here.
        if (canSaveDraft) {
            saveDraft();
        }
        DensityUtils.hideSoftInput(this, binding.inputImageLayout);

        MobclickAgent.onPageEnd("community_sendTopic_enter");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("community_sendTopic_enter");
        MobclickAgent.onResume(this);


    }

    private void initViews() {

        binding.header.setTitleStyle(CommonTitleView.STYLE_ALL);
        binding.header.setTitle("发布帖子");

        binding.header.setLeftButtonOnClick(this);

        binding.header.setRightButtonColor(R.color.red_f2);
        binding.header.setRightButtonText(getString(R.string.publish));
        binding.header.setRightButtonOnClick(this);

        // A caller may preselect a board by passing both "key" and "keyName"; the "type" extra
        // then picks the parent board id, 0 for the ordinary forums and any other value for the
        // city forums. initForumPopup reads the same extra to pick the popup tab.
        String key = getIntent().getStringExtra("key");
        String keyName = getIntent().getStringExtra("keyName");
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(keyName)) {
            binding.module.setText(keyName);
            binding.module.setTextColor(getResources().getColor(R.color.gray_6c));
            forumKey = key;
            forumType = keyName;//赋值
            int fromType = getIntent().getIntExtra("type", 0);
            if (fromType == 0) {
                forumId = "allBbsWeiXinForums";
            } else {
                forumId = "allBbsWeiXinCityForums";
            }
        }

        // When the keyboard opens, the text input bar replaces the add-image bar. When it closes,
        // the add-image bar returns only if the body area was the last one focused, and otherwise
        // the input bar stays.
        DensityUtils.setKeyboardVisibilityListener(this, new DensityUtils.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(int height, boolean visible) {

                if (visible) {
                    binding.inputImageLayout.setVisibility(View.VISIBLE);
                    binding.addImageLayout.setVisibility(View.GONE);
                    /*能确定为键盘模式*/
                    updatePanelVisibility();

                } else {
                    if (contentFocused) {
                        binding.addImageLayout.setVisibility(View.VISIBLE);
                        binding.inputImageLayout.setVisibility(View.GONE);
                    } else {
                        binding.addImageLayout.setVisibility(View.GONE);
                        binding.inputImageLayout.setVisibility(View.VISIBLE);
                    }

                    updatePanelVisibility();
                }

            }
        });

        // Any touch on the scroll area counts as focus on the body. If the add-image bar is
        // hidden, the keyboard and emoji panel are closed, and the bar reappears after 500 ms with
        // panelMode reset to 0. Returning false lets the scroll view still handle the touch.
        binding.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                contentFocused = true;
                if (binding.addImageLayout.getVisibility() != View.VISIBLE) {
                    binding.addImageLayout.setVisibility(View.GONE);
                    DensityUtils.hideSoftInput(MyCommunityPublishActivity.this,
                            binding.inputImageLayout);

                    binding.emotionEditor.hidePanelWithKeyboard(false);
                    binding.addImageLayout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            binding.addImageLayout.setVisibility(View.VISIBLE);
                            panelMode = 0;
                            updatePanelVisibility();

                        }
                    }, 500);
                }
                return false;
            }
        });

        imageMaxWidth = SKGHeadlineApplication.getScreenWidth() - DensityUtils.dip2px(this, 32.0F);

        // Rebinds the emoji panel to the body editor when it gains focus, so emoji picked
        // afterwards go into the body and not into whatever editor the adapter last bound.
        binding.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.emotionEditor.setEmotionEditText(binding.contentEdit);
                }
            }
        });


        binding.emotionEditor.setOnKeyBoardBackListener(new EmotionEditorView.KeyboardBackListener() {
        });

        binding.emotionEditor.setOnItemGifListener(new EmotionEditorView.GifItemListener() {

            @Override
            public void onGifSelected(EditText editText, String code, int resId) {
                // The cast requires every editor handed to the emotion editor to be a
                // MultiEditView, or a GIF pick throws ClassCastException.
                MultiEditView medit = (MultiEditView) editText;
                medit.insertGif(code, resId);
            }
        });

        binding.emotionEditor.setEmotionEditText(binding.contentEdit);
        binding.emotionEditor.setEmotionToogleButton(binding.iconEmoji);

        binding.emotionEditor.setGifVisible(true);
        binding.emotionEditor.hidePanelWithKeyboard(false);

        binding.iconEmoji.setOnClickListener(new EmotionClickListener());
        binding.keyboard.setOnClickListener(new KeyboardClickListener());
        binding.hideEmoji.setOnClickListener(new InputPanelClickListener());

        // Raises the shared limit from its initial 10 to 20, the same number addModule(View) and
        // addMultiPicture use as the stage cap.
        maxPictures = 20;

        // The adapter gets the same list object as the stages field. If initFromIntent replaces
        // that field with a list parsed from a draft, syncImagePaths must pass the new list on
        // through setStages.
        mediaAdapter = new MediaPublishAdapter(this, stages);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(mediaAdapter);
        layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        binding.recyclerView.setLayoutManager(layoutManager);

        // Nested scrolling is off so the list moves with the outer scroll view instead of
        // scrolling on its own.
        binding.recyclerView.setNestedScrollingEnabled(false);
        mediaAdapter.setEmotionEditor(binding.emotionEditor);
        mediaAdapter.setActionListener(this);

        //输入标题时不需要表情面板
        binding.titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the title switches to keyboard mode 2, which shows the title length
                // hint and hides both the emoji and keyboard toggles. The emoji panel is closed
                // because the title takes no emoji. Returning false keeps normal text handling.
                panelMode = 2;
                subjectFocused = true;
                contentFocused = false;
                binding.emotionEditor.hidePanel();
                return false;
            }
        });

        binding.titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the title gives mode 2. Losing it gives mode 0, which brings the emoji
                // toggle back and hides the title hint.
                if (hasFocus) {
                    panelMode = 2;
                    updatePanelVisibility();
                    subjectFocused = true;
                } else {
                    panelMode = 0;
                    updatePanelVisibility();
                    subjectFocused = false;
                }
            }
        });

        binding.addModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addModule(view);
            }
        });

        binding.addMultiPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMultiPicture(view);
            }
        });

    }

    /* 添加图片的按钮隐藏和显示 */
    public void updatePanelVisibility() {
        // Mode 0 shows only the emoji toggle, mode 1 (emoji panel open) shows only the keyboard
        // toggle, and mode 2 (title typing) shows only the title limit. Other values leave the
        // views as they are.
        switch (panelMode) {
            case 0:
                binding.keyboard.setVisibility(View.GONE);
                binding.iconEmoji.setVisibility(View.VISIBLE);
                binding.titleLimit.setVisibility(View.GONE);
                break;
            case 1:
                binding.titleLimit.setVisibility(View.GONE);
                binding.keyboard.setVisibility(View.VISIBLE);
                binding.iconEmoji.setVisibility(View.GONE);
                break;
            case 2:

                binding.keyboard.setVisibility(View.GONE);
                binding.iconEmoji.setVisibility(View.GONE);
                binding.titleLimit.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * 删除pic的地址
     *
     * @param picpath 图片地址
     */
    private void showDeleteDialog(final String picpath) {

        // The right button deletes. It drops picpath from imagePaths if it is there (an empty path
        // for a text-only stage usually matches nothing) and removes the stage at currentPosition.
        // currentPosition then steps back one, but not below 0: deleting stage 3 leaves it at 2.
        ChoiceDialog photoDeleteDialog = new ChoiceDialog(this, 2,
                "", getString(R.string.deleteOrNot), new ChoiceDialog.TwoButtonListener() {

            @Override
            public void onRightClick(Dialog dialog) {
                if (imagePaths.contains(picpath)) {
                    imagePaths.remove(picpath);
                }

                mediaAdapter.removeStage(currentPosition);
                if (currentPosition != 0) {
                    currentPosition = currentPosition - 1;
                }
                dialog.dismiss();
            }

            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
            }
        },null);
        // The left button is labelled cancel and the right one delete, which matches the listener
        // above.
        photoDeleteDialog.setTwoButtonTexts(getString(R.string.cancle), getString(R.string.delete));
        photoDeleteDialog.show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the state as saved so a recreated screen knows to reload the draft.
        outState.putBoolean("save", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When the flag is present, the action is forced to "draft" and initFromIntent runs again,
        // rebuilding the editor from the draft that saveDraft wrote during onPause.
        boolean save = savedInstanceState.getBoolean("save");
        if (save) {
            getIntent().putExtra("action", "draft");
            initFromIntent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.contentEdit.stop();
    }

    @Override
    public void onDeleteStage(int pos) {

        // Ignores delete taps that come within 500 ms of the last accepted one. For example, taps
        // at 1000 ms and 1300 ms: the second is dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        //删除项目
        currentPosition = pos;
        if (stages.size() >= pos) {
            MyMediaPublishStage stage = stages.get(pos);
            // A stage with an image always asks for confirmation before it is deleted.
            if (StringUtils.isNotEmpty(stage.getPath())) {
                showDeleteDialog(stage.getPath());
            } else {

                // A text-only stage is looked up by child index equal to its position. If that
                // stage lies above the first visible item, or its view, holder or binding can't be
                // found, it is removed without asking. Only when its editor holds text is the
                // confirm dialog shown, with an empty path.
                int position = layoutManager.findFirstVisibleItemPosition();

                if (currentPosition - position >= 0) {
                    View view = binding.recyclerView.getChildAt(currentPosition);
                    if (view != null && binding.recyclerView.getChildViewHolder(view) != null) {
                        MediaPublishAdapter.MediaViewHolder holder = (MediaPublishAdapter.MediaViewHolder) binding.recyclerView.getChildViewHolder(view);
                        if (holder != null && holder.getBinding() != null) {
                            if (StringUtils.isNotEmpty(holder.getBinding().contentEdit.getText().toString())) {
                                showDeleteDialog("");
                            } else {
                                mediaAdapter.removeStage(currentPosition);
                                if (currentPosition != 0) {
                                    currentPosition = currentPosition - 1;
                                }
                            }
                        } else {
                            mediaAdapter.removeStage(currentPosition);
                            if (currentPosition != 0) {
                                currentPosition = currentPosition - 1;
                            }

                        }
                    } else {
                        mediaAdapter.removeStage(currentPosition);
                        if (currentPosition != 0) {
                            currentPosition = currentPosition - 1;
                        }

                    }
                } else {

                    mediaAdapter.removeStage(currentPosition);
                    if (currentPosition != 0) {
                        currentPosition = currentPosition - 1;
                    }
                }
            }
        }

    }

    @Override
    public void onImageClick(int pos) {
        // Remembers the tapped stage so the image that is picked or taken replaces the image at
        // this index.
        currentPosition = pos;
        showPhotoTypeDialog(null);
    }

    @Override
    public void onImageAddClick(int pos) {
        // Same flow as onImageClick: the chosen image is written into this stage through
        // currentPosition.
        currentPosition = pos;
        showPhotoTypeDialog(null);
    }

    @Override
    public void onPublishSuccess(String id) {

        // Switches the app's selected main tab to index 2 before this screen closes.
        SKGHeadlineApplication.getInstance().setSelectedTab(2);

        CommunityFragment fragment = new CommunityFragment();

        // The broadcast carries the new topic id and the board key. Its action depends on whether
        // the caller set the isFromMainAcitity extra, so a receiver only gets it when it listens
        // for that action.
        Intent intent = new Intent();
        intent.putExtra("topicId", id);
        intent.putExtra("prekey", forumKey);
        if (getIntent().getBooleanExtra("isFromMainAcitity", false)) {
            intent.setAction("publishMainAcitity");
        } else {
            intent.setAction("publish");
        }

        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onPublishFailed() {
        // After a failed publish, a draft may be saved again on pause and another submit is
        // allowed.
        canSaveDraft = true;
        submitting = false;
    }

    @Override
    public void onPublishStart() {
        // While a publish runs, no draft is written on pause and repeated publish taps are
        // refused.
        canSaveDraft = false;
        submitting = true;
    }

    @Override
    public void onPublishFinish() {
        // Hides the progress dialog that submitTopic showed.
        hideProgressDialog();
    }

    /**
     * Appends an empty stage whose position equals the old count and returns that index. With 3
     * stages, the new stage gets position 3 and 3 is returned. The scroll to the bottom waits 200
     * ms so the new row is laid out first.
     */
    public int addModule() {
        int position = stages.size();
        MyMediaPublishStage msg = new MyMediaPublishStage();
        msg.setPosition(position);
        msg.setContent("");
        msg.setMark("");
        msg.setPath("");
        msg.setUrlPath("");
        mediaAdapter.addStage(msg);
        binding.scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 200);
        return position;
    }

    public void addModule(View view) {
        // Caps the post at 20 stages. Only an exact count of 20 is refused.
        if (stages.size() == 20) {
            ToastUtils.showToast(getString(R.string.only20Stage));
        } else {
            addModule();
        }


    }


    public void addMultiPicture(View view) {
        // Both limit checks come before opening the selector. Type 0 lets openPhotoSelector choose
        // the mode from the current stage count.
        if (stages.size() == 20&&imagePaths.size()==20) {
            ToastUtils.showToast(getString(R.string.everyStageOnly20));
        } else if (stages.size() == 20) {
            ToastUtils.showToast(getString(R.string.overStage));
        } else {
            openPhotoSelector(0);
        }

    }

    private void initFromIntent() {
        // Only the "draft" action with a logged-in user loads a stored draft. Every other path
        // starts with one empty stage. If a user id exists but no draft is stored, no stage is
        // added here.
        String action = getIntent().getStringExtra("action");
        if (StringUtils.isNotEmpty(action)) {
            if (action.equals("draft")) {
                String userId = getCurrentUserId();
                if (StringUtils.isNotEmpty(userId)) {
                    CommunityTopicDao dao = new CommunityTopicDao(this);
                    CommunityLocalTopic topic = dao.findByUserId(userId);//获取草稿
                    if (topic != null) {
                        //帖子内容
                        if (topic.getContent() != null) {
                            // Emoji codes in the saved text are rebuilt into spans, and the cursor
                            // goes to the end of the restored body.
                            binding.contentEdit.setText(EmotionUtils.buildEmojiSpannable(this, topic.getContent()));
                            binding.contentEdit.setSelection(topic.getContent().length());
                            //图片 imgUrl
                            if (StringUtils.isNotEmpty(topic.getTagImgs())) {
                                // Stages are restored only when the draft has body content. The
                                // parsed list replaces the stages field, and syncImagePaths
                                // rebuilds imagePaths from it and hands the list to the adapter.
                                stages = JsonUtils.fromJsonArray(topic.getTagImgs(),
                                        new TypeToken<ArrayList<MyMediaPublishStage>>() {
                                        }.getType());

                                if (stages == null || stages.isEmpty()) {
                                } else {
                                    syncImagePaths();
                                }
                            }

                            binding.contentEdit.replaceEmojiCodes();
                        }


                        // The board is restored only when both its name and its id were saved. Tab
                        // 0 also restores the sign name and tag type. For other tabs, saveDraft
                        // stored the city board name in the forum type field, so it comes back
                        // here into forumType.
                        if (StringUtils.isNotEmpty(topic.getForumType()) && StringUtils.isNotEmpty(topic.getForumId())) {

                            if (topic.getType() == 0) {
                                forumType = topic.getForumType();
                                signName = topic.getSignName();
                                String title = forumType;
                                binding.module.setText(title + StringUtils.nullToEmpty(signName));
                                forumId = topic.getForumId();
                                tagType = topic.getSignKey();
                            } else {
                                forumType = topic.getForumType();
                                forumId = topic.getForumId();
                                binding.module.setText(StringUtils.nullToEmpty(forumType));

                            }
                            // The second argument tells the popup whether a tag had been chosen.
                            forumPopup.selectTab(topic.getType(), StringUtils.isNotEmpty(tagType));
                            forumKey = topic.getTags();
                            binding.module.setTextColor(getResources().getColor(R.color.gray_6c));
                        }
                        if (StringUtils.isNotEmpty(topic.getSubject() != null)) {
                            binding.titleEdit.setText(topic.getSubject());
                        }
                        // The draft is consumed once it is loaded. A new one is written on the
                        // next pause or publish.
                        new CommunityTopicDao(this).deleteById(topic.getId());

                    }
                } else {
                    addModule();
                }

            } else {
                addModule();
            }
        } else {
            addModule();
        }
    }

    public void showPhotoTypeDialog(View view) {
        // Closes the keyboard first so the dialog is not covered. The analytics event depends on
        // whether a view was passed; both image callbacks pass null.
        DensityUtils.hideSoftInput(this, binding.inputImageLayout);
        if (view == null) {
            MobclickAgent.onEvent(this, "wemedia_post_photo_click");
            Analytics.reportEvent(this, "wemedia_post_photo_click");
        } else {
            MobclickAgent.onEvent(this, "wemedia_post_picture_click");
            Analytics.reportEvent(this, "wemedia_post_picture_click");
        }
        PhotoTypeDialog.create(this, new PhotoTypeDialog.AlbumListener() {
            @Override
            public void onChoose() {
                openPhotoSelector(3);
            }
        }, new PhotoTypeDialog.CameraListener() {
            @Override
            public void onChoose() {
                openCamera();
            }
        }).show();
    }

    private void openCamera() {
        // The camera opens only below the stage limit and with external storage mounted. The photo
        // is named by the current time in milliseconds with a .png suffix and written into the
        // temp directory through the output extra. If no camera activity exists, nothing happens.
        if (stages.size() < maxPictures) {
            String state = Environment.getExternalStorageState();

            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    //拍摄照片
                    cameraFileName = String.valueOf(new Date().getTime()) + ".png";
                    File file = StoragePaths.getTempDirectory();
                    if (!file.exists()) file.mkdirs();

                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    Uri uri = Uri.fromFile(new File(file, cameraFileName));
                    intent.putExtra("orientation", 0);
                    intent.putExtra("output", uri);

                    this.startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } else {
            ToastUtils.showToast(this.getString(R.string.onlySelect9PicturesAtMost));
        }
    }

    public void openPhotoSelector(int type) {
        // Type 0 becomes 1 below 10 stages and 2 from 10 stages up. The "num" extra is 10 up to 10
        // stages, and maxPictures minus the count above that. For example, 12 stages with a limit
        // of 20 gives 8.
        int unpickNum = 10;
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        if (type == 0) {
            if (stages.size() < 10) {
                type = 1;
            } else {
                type = 2;

            }
        }
        intent.putExtra("num", stages.size() > 10 ? maxPictures - stages.size() : unpickNum);
        intent.putExtra("type", type);
        this.startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Cancelled picks fall through to closing the
        // keyboard.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The photo's path is rebuilt from the name kept in cameraFileName.
                    // applyPickedImage makes the scaled copy synchronously, so the temp file can
                    // be deleted right after; a failed delete is only logged.
                    String path = StoragePaths.getTempDirectory().getAbsolutePath() + File.separator + cameraFileName;
                    applyPickedImage(path, -1);
                    try {
                        FileUtils.forceDelete(new File(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (data != null) {
                        final ArrayList<String> selected = data.getStringArrayListExtra("select");
                        if (selected == null || selected.isEmpty()) break;
                        // One count per selected image, lowered as each one is handled, so the
                        // loading dialog closes after the last.
                        pendingImageCount = selected.size();
                        // A single stage with no image is treated as the first add: the first
                        // selected image fills that stage. This branch returns early, so the
                        // keyboard hiding and super call at the end are skipped.
                        if (stages.size() == 1 && StringUtils.isEmpty(stages.get(0).getPath())) {
                            //第一次添加
                            if (selected.size() > 1) {
                                showProgressDialog(getString(R.string.image_loading_wait));
                                final String firstPath = selected.get(0);

                                // Scaling runs off the UI thread. applyPickedImage does not lower
                                // the count, so it is lowered here for the first image. With 3
                                // selected, the count goes 3 to 2 here, then addPickedImage takes
                                // it to 1 and 0, and the dialog closes.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyPickedImage(firstPath, -1);
                                        pendingImageCount--;
                                        for (int i = 1; i < selected.size(); i++) {
                                            addPickedImage(selected.get(i));
                                        }
                                    }
                                }).start();
                            } else {
                                applyPickedImage(selected.get(0), -1);
                            }
                            return;
                        } else {
                            final String path_ = selected.get(0);
                            // Several images are all appended as new stages, scaled on a
                            // background thread.
                            if (selected.size() > 1) {
                                showProgressDialog(getString(R.string.image_loading_wait));
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (String path : selected) {
                                            addPickedImage(path);
                                        }

                                    }
                                }).start();
                            } else {
                                // A single image replaces the image in currentPosition when the
                                // result's type is 3 or 0, and is otherwise appended as a new
                                // stage.
                                int type = data.getIntExtra("type", 0);
                                if (type == 3
                                        || type == 0) {
                                    applyPickedImage(path_, -1);
                                } else {
                                    addPickedImage(path_);
                                }
                            }
                        }
                    }
                    break;
            }
        }

        DensityUtils.hideSoftInput(this, binding.inputImageLayout);
        
        super.onActivityResult(requestCode, resultCode, data);
        
        
    }

    private void applyPickedImage(String path, final int position) {

        // The copy is named with a random UUID plus the original extension taken from the last
        // dot, so the path must contain a dot: for example photo.jpg gives <uuid>.jpg.
        final String newPath = StoragePaths.getClipDirectory() + File.separator + UUID.randomUUID() + path.substring(path.lastIndexOf("."), path.length());
        // A null result means the image could not be decoded and scaled, and only a toast is
        // shown. Both outcomes go through runOnUiThread because this method is also called from
        // worker threads.
        if (ImageUtil.decodeAndSaveScaled(path, newPath, imageMaxWidth) == null) {
            //图片不能加载
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getString(R.string.creatBitmapOOM));
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // If the target stage already holds a tracked image, its slot in imagePaths is
            // overwritten, so the [imgN] indexes of other stages do not shift. Otherwise the new
            // path is appended.
            if (StringUtils.isNotEmpty(stages.get(currentPosition).getPath()) && imagePaths.contains(stages.get(currentPosition).getPath())) {
                imagePaths.set(imagePaths.indexOf(stages.get(currentPosition).getPath()), newPath);
            } else {
                imagePaths.add(newPath);
            }
            // A position of -1 means the stage at currentPosition.
            if (position != -1) {
                mediaAdapter.updatePath(newPath, position);
            } else {
                mediaAdapter.updatePath(newPath, currentPosition);
            }
                }
            });

        }

    }

    private void addPickedImage(String path) {
        // Same naming and scaling rule as applyPickedImage, but each image always gets a new
        // stage.
        final String newPath = StoragePaths.getClipDirectory() + File.separator + UUID.randomUUID() + path.substring(path.lastIndexOf("."), path.length());
        if (ImageUtil.decodeAndSaveScaled(path, newPath, imageMaxWidth) == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed image still lowers the pending count, so the loading dialog closes
                    // even when some images fail.
                    pendingImageCount--;
                    if (pendingImageCount == 0) hideProgressDialog();
                    ToastUtils.showToast(getString(R.string.creatBitmapOOM));
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the UI thread, the path is tracked, the count is lowered, and addModule
                    // creates the stage whose index receives the image path.
                    imagePaths.add(newPath);
                    pendingImageCount--;
                    if (pendingImageCount == 0) hideProgressDialog();
                    mediaAdapter.updatePath(newPath, addModule());
                    binding.scrollView.fullScroll(View.FOCUS_DOWN);//滚到最后一个元素
                }
            });
        }
    }

    /**
     * 同步本地照片list和本地照片数据list
     */
    private void syncImagePaths() {
        // Adds each stage's image path once, skipping empty paths and duplicates, then hands the
        // possibly replaced stages list to the adapter.
        if (stages == null || stages.isEmpty()) return;
        for (int i = 0; i < stages.size(); i++) {
            if (StringUtils.isNotEmpty(stages.get(i).getPath())) {
                if (!imagePaths.contains(stages.get(i).getPath())) {
                    imagePaths.add(stages.get(i).getPath());
                }
            }
        }
        mediaAdapter.setStages(stages);
    }

    /**
     * 移除帖子的图片标签 格式例：  [img0]
     *
     * @param text 带图片标签的文字
     * @return 移除图片标签后的文字
     */
    public static String stripImageTags(String text) {
        // Removes every tag of the form [img + digits + ]. For example, "a[img0]b[img12]" becomes
        // "ab". Text without tags comes back unchanged.
        Pattern p = Pattern.compile("\\[img[0-9]+\\]");
        Matcher m = p.matcher(text);
        StringBuffer sb = new StringBuffer();
        boolean result = m.find();
        while (result) {
            m.appendReplacement(sb, "");
            result = m.find();
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private HashMap<String, String> buildPublishParams() {
        ArrayList<BbsPostsImgPo> bbsPostsImgPos = new ArrayList<>();
        String content;
        // The trimmed body comes first and is separated from the stage blocks by a blank line when
        // it is not empty.
        content = binding.contentEdit.getText().toString().trim();
        if (StringUtils.isNotEmpty(content)) {
            content += "\n\n";  //将文本和图片分开
        }
        for (int i = 0; i < stages.size(); i++) {
            MyMediaPublishStage stage = stages.get(i);
            String imageAndText = "";//图片及文字
            if (StringUtils.isNotEmpty(stage.getPath())) {

                // Any stage image missing from imagePaths is added, so indexOf below always finds
                // it and the uploaded list covers every tag.
                if (!imagePaths.contains(stage.getPath())) {
                    imagePaths.add(stage.getPath());
                }
                // Example: body "Hi", a stage with image a and text "x", then a text-only stage
                // "y", with imagePaths [a], builds "Hi\n\n[img0]\nx\n\ny\n\n".
                imageAndText = "[img" + imagePaths.indexOf(stage.getPath()) + "]\n";

                BbsPostsImgPo imgPo = new BbsPostsImgPo();
                bbsPostsImgPos.add(imgPo);
                imgPo.setBbsImgTabPos(new ArrayList<>());
                imgPo.setMember("");
                // Image records are numbered 0, 1, 2 in stage order, and only the first is marked
                // "Y" as the main image.
                int sort = bbsPostsImgPos.size() - 1;
                imgPo.setSort(sort);
                imgPo.setIsMain(sort == 0 ? "Y" : "N");


            }

            imageAndText += (StringUtils.isNotEmpty(stage.getContent()) ? stage.getContent() + "\n\n" : "");
            content += imageAndText;
        }
        // The length rule counts text without image tags, trimmed. It must be 15 to 10000
        // characters, or a toast is shown and null is returned.
        String plainText = stripImageTags(content).trim();//去图片标签
        if (StringUtils.isEmpty(plainText) || plainText.length() < 15 || plainText.length() > 10000) {
            ToastUtils.showToast(getString(R.string.contentTooLong));
            return null;
        }
        String image = new Gson().toJson(bbsPostsImgPos);
        // The session id is read from preferences and sent with the request.
        String sid = PrefsHelper.getInstance(this).getString("sid");

        HashMap<String, String> params = new HashMap<>();
        params.put("doType", "add");
        params.put("sid", sid);
        params.put("imgs", image);
        params.put("subject", binding.titleEdit.getText().toString().trim());
        params.put("content", content);
        params.put("key", forumKey);
        params.put("pforumKey", forumId);
        // The tag type is sent only for the ordinary forum board, never for the city board.
        if (StringUtils.isNotEmpty(forumId) && "allBbsWeiXinForums".equals(forumId)) {
            params.put("tagType", tagType);
        }
        // The draft is written before sending, so the post survives if publishing fails.
        saveDraft();
        return params;
    }

    @Override
    public void OnTopLeftButtonClick(View view) {
        // The title bar's back button follows the same exit path as the hardware back key.
        confirmExit();
    }

    private void confirmExit() {
        // A dialog is shown only if something was entered: a board, a title, body text, or text or
        // an image in the first stage. An empty post closes at once without a draft.
        if (StringUtils.isNotEmpty(forumId)
                || StringUtils.isNotEmpty(binding.titleEdit.getText().toString().trim())
                || StringUtils.isNotEmpty(binding.contentEdit.getText().toString())
                || (stages.size() > 0
                && (StringUtils.isNotEmpty(stages.get(0).getContent())
                || StringUtils.isNotEmpty(stages.get(0).getPath())
                || StringUtils.isNotEmpty(stages.get(0).getContent())))) {

            ChoiceDialog quitDialog = new ChoiceDialog(this, 2,
                    getString(R.string.exitClear), "", new ChoiceDialog.TwoButtonListener() {
                @Override
                public void onRightClick(Dialog dialog) {//保存草稿
                    // The button labelled save keeps canSaveDraft true, so the draft is written
                    // when the screen pauses while closing.
                    dialog.dismiss();
                    finish();
                    canSaveDraft = true;

                    MobclickAgent.onEvent(MyCommunityPublishActivity.this, "wemedia_post_back");
                    Analytics.reportEvent(MyCommunityPublishActivity.this, "wemedia_post_back");
                }

                @Override
                public void onLeftClick(Dialog dialog) {//不保存草稿
                    dialog.dismiss();
                    // The button labelled cancel here means leaving without a draft.
                    canSaveDraft = false;
                    finish();
                }
            }, null);
            quitDialog.setTwoButtonTexts(getString(R.string.cancle), getString(R.string.save));
            quitDialog.show();
            return;
        } else {
            canSaveDraft = false;
            finish();
        }
    }

    /**
     * 保存草稿
     */
    protected void saveDraft() {
        // Each draft gets a fresh random id. Stages are stored as JSON only when there are any.
        CommunityLocalTopic topic = new CommunityLocalTopic();
        //content
        topic.setContent(binding.contentEdit.getText().toString().trim());
        topic.setId(UUID.randomUUID().toString());
        //保存图片
        if (!stages.isEmpty()) {
            topic.setTagImgs(JsonUtils.toJsonList(stages));//stages 生成String 保存
        }
        //userId
        topic.setUserId(getCurrentUserId());
        //板块类型
        topic.setType(forumPopup.getCurrentTab());
        //标签
        topic.setTags(forumKey);
        //板块id
        topic.setForumId(forumId);

        // The forum tab stores the board name, tag type and sign name. Other tabs store only the
        // city board name in the same name field.
        if (forumPopup.getCurrentTab() == 0) {
            //板块名称
            topic.setForumType(forumType);
            topic.setSignKey(tagType);//type字段
            topic.setSignName(signName);
        } else {
            topic.setForumType(cityForumType);
        }

        topic.setSubject(binding.titleEdit.getText().toString().trim());

        // All stored drafts are deleted before the insert, so at most one draft exists, whichever
        // user wrote it. The application context is used for the DAO.
        CommunityTopicDao dao = new CommunityTopicDao(SKGHeadlineApplication.getInstance());
        dao.deleteAll();
        dao.insert(topic);

    }

    private String getCurrentUserId() {
        MemberViewDao dao = new MemberViewDao(MyCommunityPublishActivity.this);
        MemberView member = dao.find();
        // Returns an empty string when no member is stored, which initFromIntent treats as logged
        // out.
        if (member != null && StringUtils.isNotEmpty(member.getUserId())) {
            return member.getUserId();
        } else {
            return "";
        }

    }

    /**
     * Checks run in order: a board is chosen, a tag exists on the forum tab, the title is 4 to 30
     * characters after trimming (so "abc" fails), at least one image is present, and no request is
     * running. Only the first failing check shows its toast.
     */
    @Override
    public void OnTopRightButtonClick(View view) {
        //发表
        if (StringUtils.isEmpty(forumId)) {
            ToastUtils.showToast(getString(R.string.communitykeyEmpty));
        } else if (StringUtils.isEmpty(tagType) && forumPopup.getCurrentTab() == 0) {
            String msg = getString(R.string.communitysignEmpty);
            ToastUtils.showToast(msg);
        } else {
            String subject = binding.titleEdit.getText().toString().trim();
            if (StringUtils.isEmpty(subject) || subject.length() < 4 || subject.length() > 30) {
                String subject_empty = getString(R.string.subJectTooLong);
                ToastUtils.showToast(subject_empty);
            } else {
                //检测图片张数
                if (imagePaths.isEmpty()) {
                    ToastUtils.showToast(this.getString(R.string.pictureEmpty));
                } else if (!submitting) {
                    submitTopic();
                    //埋点，发表动态
                    MobclickAgent.onEvent(MyCommunityPublishActivity.this, "publish_topic_click");
                    Analytics.reportEvent(MyCommunityPublishActivity.this, "publish_topic_click");
                } else {
                    //请求中，稍等
                    ToastUtils.showToast("正在处理上一次请求，请稍后");
                }
            }
        }
    }

    private void submitTopic() {
        // The submitting flag blocks a second send while a request is running. onPublishFailed and
        // onPublishStart from the publisher reset or set it.
        if (!submitting) {
            // A null map means the content length check failed and its toast was already shown, so
            // nothing is sent. The draft that buildPublishParams wrote stays. Clearing
            // canSaveDraft only stops onPause from writing another.
            HashMap<String, String> mParams = buildPublishParams();
            if (mParams != null) {
                new TopicPublisher(MyCommunityPublishActivity.this).setup(imagePaths, mParams, MyCommunityPublishActivity.this);
                showProgressDialog(getString(R.string.topic_publishing_hint));
                /**
                 * 已经发表出去，不需保存草稿*/
                canSaveDraft = false;
                submitting = true;
            } else {
                submitting = false;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed and sent to confirmExit, so the screen never closes without
        // that check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            confirmExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void onSelectModule() {
        // Closes the keyboard, then toggles the board popup, which drops down under the module
        // line.
        DensityUtils.hideSoftInput(this, binding.inputImageLayout);

        //显示板块
        if (forumPopup.isShowing()) {
            forumPopup.dismiss();
        } else {
            forumPopup.showAsDropDown(binding.moduleLine);
        }


    }

    public void initForumPopup() {
        // Built only once. A board click sets forumKey. The forum tab stores the name in forumType
        // and shows it with the current sign name. The city tab stores it in cityForumType. Each
        // sets the matching parent board id.
        if (forumPopup == null) {
            forumPopup = new ForumSelectPopup(MyCommunityPublishActivity.this,
                    LayoutInflater.from(this).inflate(
                            R.layout.layout_photo_fileselect_popwindow_view, null),
                    DensityUtils.getScreenWidth(this),
                    DensityUtils.getScreenHeight(this), new ForumPopupAdapter.OnForumClickListener() {
                @Override
                public void onForumClick(View view, AppbbsForumViews view1) {
                    if (view1 != null) {
                        forumKey = view1.getKey();
                        binding.module.setTextColor(getResources().getColor(R.color.gray_6c));
                        if (forumPopup.getCurrentTab() == 0) {//板块名称

                            forumType = view1.getName();
                            binding.module.setText(forumType + " " + StringUtils.nullToEmpty(signName));
                            forumId = "allBbsWeiXinForums";
                            forumPopup.selectTab(0, true);
                        } else {
                            cityForumType = view1.getName();
                            binding.module.setText(cityForumType);
                            forumId = "allBbsWeiXinCityForums";
                        }
                    }
                }
            }, 0);

            //标签选择
            forumPopup.setTabListener(new ResultCallback() {
                @Override
                public void onResult(Object type) {
                    // The popup must return an Integer. Values 1 to 3 set the tag type and sign
                    // name. Any other value keeps the previous ones, but the module text is still
                    // rebuilt.
                    switch ((Integer) type) {
                        case 1:
                            tagType = "help";
                            signName = "#讨论求助#";
                            break;
                        case 2:
                            tagType = "share";
                            signName = "#晒机评测#";
                            break;
                        case 3:
                            tagType = "course";
                            signName = "#使用教程#";
                            break;
                    }
                    binding.module.setText(forumType + " " + signName);
                }
            });
            //标签选择
            forumPopup.setFilterListener(new TopicTabAdapter.OnTabClickListener() {
                @Override
                public void onTabClick(View view, TopicTabBean.TabsBean bean) {
                    // A null bean keeps the previous tag. The popup closes after each tab click.
                    if (bean != null) {
                        tagType = bean.getType();
                        signName = bean.getName();
                    }

                    binding.module.setText(forumType + " " + signName);
                    forumPopup.dismiss();
                }
            });
            /* 来源区分 */
            int type = getIntent().getIntExtra("type", 0);
            // The tab follows the same "type" extra that initViews used to pick the parent board
            // id.
            forumPopup.selectTab(type, false);

            //初始化显示 板块数据
            if (StringUtils.isNotEmpty(forumKey)) {
                // Shows the tags for a board key passed in the intent.
                forumPopup.showSignText(forumKey);
            }
        }
    }

    //添加表情
    class EmotionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Mode 1: the emoji panel is open, the add-image bar is hidden, and the keyboard
            // toggle replaces the emoji toggle. Clearing contentFocused keeps the add-image bar
            // hidden when the keyboard later closes.
            panelMode = 1;
            contentFocused = false;
            binding.emotionEditor.showPanel(false);
            binding.addImageLayout.setVisibility(View.GONE);
            binding.keyboard.setVisibility(View.VISIBLE);
            binding.iconEmoji.setVisibility(View.GONE);


        }


    }

    class KeyboardClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            // Goes back to mode 0 and closes the emoji panel through hidePanelWithKeyboard(true),
            // swapping the toggles back.
            panelMode = 0;
            contentFocused = false;
            binding.emotionEditor.hidePanelWithKeyboard(true);
            binding.addImageLayout.setVisibility(View.GONE);
            binding.keyboard.setVisibility(View.GONE);
            binding.iconEmoji.setVisibility(View.VISIBLE);

        }
    }

    class InputPanelClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Same sequence as the scroll view touch handler, without its visibility check. The
            // bar is hidden, the keyboard and panel close, and after 500 ms the add-image bar
            // returns in mode 0.
            contentFocused = true;
            binding.addImageLayout.setVisibility(View.GONE);
            DensityUtils.hideSoftInput(MyCommunityPublishActivity.this,
                    binding.inputImageLayout);

            binding.emotionEditor.hidePanelWithKeyboard(false);
            binding.addImageLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    binding.addImageLayout.setVisibility(View.VISIBLE);
                    panelMode = 0;
                    updatePanelVisibility();

                }
            }, 500);
        }
    }


}
