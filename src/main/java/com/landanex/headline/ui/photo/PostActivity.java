/*
 * Collects a photo post: the picked image paths, body text, chosen tags, a located place and two
 * share toggles, then hands them to PostTopicPublisher. handleIntent runs on create and on every
 * new intent, and does one of three things: restores a saved draft, appends images that arrive
 * with action "add", or takes the first set of paths. Each branch fills tagImagesByPath, the map
 * from image path to its tag data. Thumbnails, upload, draft saving and file cleanup all read that
 * map. Leaving with images asks whether to save a draft, and a later launch with action "draft"
 * reads it back once and deletes it.
 */
package com.landanex.headline.ui.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.headline.R;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.serach.BbsTabValueView;
import com.landanex.headline.bean.tag.TagImages;
import com.landanex.headline.bean.topic.BbsPostsImgPo;
import com.landanex.headline.bean.topic.BbsPostsTabPo;
import com.landanex.headline.bean.topic.LocalTopic;
import com.landanex.headline.callback.ActionCallback;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.TopicDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.serach.AddTagActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.LoginManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * 发布图片页面（收集文字、位置、分享），包含多个图片的预览和编辑
 *
 */

@SuppressWarnings("deprecation")
public class PostActivity extends BaseActivity {
    /**
     * Points at this activity and is passed wherever a Context is needed: DAOs, dialogs, toasts
     * and dp conversions.
     */
    private Context context = this;

    TextView publishButton;
    EditText contentEdit;// 正文编辑内容
    TextView tagView;// 标签预览
    TextView locationView;// 位置预览
    /**
     * Image paths in display order, taken from the "path" extra; it is null when the intent has
     * none. The thumbnail row, the publish count and the upload list all follow this order.
     */
    ArrayList<String> imagePaths;// 路径s
    LinearLayout imageContainer;

    /**
     * Both share flags start false on every launch, and clicks in onClick flip them.
     */
    boolean weiboAuthorized = false;
    boolean wechatAuthorized = false;
    LocationUtil locationUtil;
    ImageView clearButton;// 取消

    /**
     * The place stays empty strings and zero coordinates until a location arrives; the clear
     * button restores exactly these values, and submitTopic sends them as they stand.
     */
    String province = "";// 省份
    String city = "";// 城市
    String district = "";// 地区
    double latitude = 0;// 纬度
    double longitude = 0;// 经度

    /**
     * Keys are the same strings held in imagePaths; a value may be null when an intent carried no
     * "data" extra.
     */
    HashMap<String, TagImages> tagImagesByPath = new HashMap<String, TagImages>();// 图片是否有标签编辑
    ArrayList<BbsTabValueView> selectedTags;
    /**
     * Index of the thumbnail last opened for editing; it is 0 until one is tapped, so the
     * no-action branch of handleIntent then files tag data under the first path.
     */
    int selectedIndex;
    int pendingCode = 1988;
    ArrayList<String> pendingPaths = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_post);
        // initViews must run first, because handleIntent writes into contentEdit and
        // imageContainer and reads the imagePaths list that initViews loads.
        initViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is merged into the current list, map and text rather than rebuilding the
        // screen.
        handleIntent(intent);
    }

    /**
     * 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The page is opened in both the Umeng and the in-app analytics under one name; onPause
        // closes only the Umeng page.
        MobclickAgent.onPageStart("submit_topic_enter");
        Analytics.reportPageStart("submit_topic_enter");

        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
    }

    private void updatePublishButton() {
        if (imagePaths != null) {
            // The label is the publish string followed by the count, so three images show the
            // string plus "3" and an empty list shows no number.
            publishButton.setText(getString(R.string.publish) + (imagePaths.isEmpty() ? "" : imagePaths.size()));
        } else {
            publishButton.setText(getString(R.string.publish));
        }
    }

    public void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.post_preview));
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.rl_post_tag).setOnClickListener(this);//标签
        tagView = (TextView) findViewById(R.id.tag);
        tagView.setHint(R.string.post_tag_hint);
        tagView.setHintTextColor(getResources().getColor(R.color.gray_99));// hint颜色

        ((TextView) findViewById(R.id.back)).setBackgroundResource(R.drawable.skg_guanbi);// 返回
        locationView = (TextView) findViewById(R.id.location);//地址的显示
        clearButton = (ImageView) findViewById(R.id.clear);
        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);

        findViewById(R.id.topRightLayout).setOnClickListener(this);// 提交话题

        imagePaths = getIntent().getStringArrayListExtra("path");
        selectedTags = new ArrayList<BbsTabValueView>();

        publishButton = (TextView) findViewById(R.id.topRightButton);
        publishButton.setBackgroundResource(R.drawable.selector_pink_click_bg);
        publishButton.setTextColor(this.getResources().getColor(R.color.white));
        updatePublishButton();
        // Padding is converted from dp to pixels so it scales with screen density: 2dp top and
        // bottom, 5dp left and right.
        int padContentRP = DensityUtils
                .dip2px(context, 2.0f);
        int padContentLR = DensityUtils
                .dip2px(context, 5.0f);


        publishButton.setPadding(padContentLR, padContentRP, padContentLR, padContentRP);
        publishButton.setTextSize(18);// 发表按钮

        // Takes the LocationUtil instance and installs a callback bound to this activity before
        // startMonitor; onDestroy stops the monitor.
        locationUtil = LocationUtil.getInstance(this);
        locationUtil
                .setOnObjectCallBackListener(new LocationUtil.LocationCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLocationSuccess(String province,
                                                  String city, String district, double latitude,
                                                  double longitude) {

                        // On success the place fields are stored and shown, and the clear button
                        // appears so the user can drop the place again.
                        clearButton.setVisibility(View.VISIBLE);// 可见的
                        PostActivity.this.province = province;
                        PostActivity.this.city = city;
                        PostActivity.this.district = district;
                        PostActivity.this.latitude = latitude;
                        PostActivity.this.longitude = longitude;
                        // The address is the three parts joined by commas, e.g. "A", "B", "C"
                        // shows as "A,B,C"; an empty part leaves two commas side by side.
                        String address = PostActivity.this.province + ","
                                + PostActivity.this.city + ","
                                + PostActivity.this.district;
                        locationView.setText(address);// 设置地址

                        MobclickAgent.onEvent(PostActivity.this,
                                "submit_topic_location_success");
                        Analytics.reportEvent(
                                PostActivity.this,
                                "submit_topic_location_success");
                    }

                    @Override
                    public void onFailure() {

                    }
                });
        locationUtil.startMonitor();
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset to the same values as a fresh screen, so a later submit sends no place
                // unless a new location arrives.
                province = "";
                city = "";
                district = "";
                latitude = 0;
                longitude = 0;
                locationView.setText(getString(R.string.click_getaddress));// 重新获取位置
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        locationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap asks for a new fix, and the result comes back through the callback set
                // above.
                locationUtil.requestLocation();
            }
        });

        ImageView wechatIcon = (ImageView) findViewById(R.id.wechat);
        wechatIcon.setOnClickListener(this);
        ImageView weiboIcon = (ImageView) findViewById(R.id.weibo);
        weiboIcon.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.editText);

        // Both flags still hold their initial false here, so the unselected icons are drawn.
        if (weiboAuthorized) {
            weiboIcon.setImageResource(R.drawable.skg_weibose);
        } else {
            weiboIcon.setImageResource(R.drawable.skg_weibo);
        }

        if (wechatAuthorized) {
            wechatIcon.setImageResource(R.drawable.skg_weixinse);
        } else {
            wechatIcon.setImageResource(R.drawable.skg_weixin);

        }
    }

    @SuppressWarnings("unchecked")
    private void handleIntent(Intent intent) {
        // A null or empty action means a plain launch with freshly picked paths.
        String action = intent.getStringExtra("action");// 动作
        if (StringUtils.isNotEmpty(action)) {

            // A draft is restored only when a stored member has a non-empty id and a "suishoupai"
            // topic exists for that id.
            if (action.equals("draft")) {// 草稿
                String userId = getCurrentUserId();// 当前用户
                if (StringUtils.isNotEmpty(userId)) {
                    TopicDao topicDao = new TopicDao(context);
                    LocalTopic topic = topicDao.findByUserAndType(userId,
                            "suishoupai");// 帖子数据
                    if (topic != null) {
                        // Cleared first, so the draft's tags replace any tag data left from
                        // earlier intents.
                        tagImagesByPath.clear();
                        if (topic.getContent() != null) {
                            contentEdit.setText(topic.getContent());
                            // Puts the cursor after the restored text.
                            contentEdit.setSelection(topic.getContent().length());
                        }
                        // tagImgs holds a JSON object from path to a JSON string of one TagImages,
                        // as saveDraft writes it. Each value is parsed a second time with Gson,
                        // and values that parse to null are skipped.
                        HashMap<String, String> tagImageTagPaths = (HashMap<String, String>) JsonUtils.parseJson(topic.getTagImgs());// 标签
                        Gson gson = new Gson();
                        if (tagImageTagPaths != null) {
                            for (String key : tagImageTagPaths.keySet()) {
                                TagImages tagImages = gson.fromJson(tagImageTagPaths.get(key), TagImages.class);// 标签图片
                                if (tagImages != null) {
                                    tagImagesByPath.put(key, tagImages);
                                }
                            }
                        }
                        // Thumbnails are drawn only when the path list is non-empty; they use
                        // imagePaths as taken from the launching intent.
                        if (imagePaths != null && !imagePaths.isEmpty()) {
                            showImageViews(action);// 动作
                        }
                        TopicDao dao = new TopicDao(context);
                        // The draft is deleted once restored, so it is read back only once unless
                        // the user saves it again.
                        dao.deleteById(topic.getId());// 通过ID
                    }
                }
            } else if (action.equals("add")) {
                // Paths from this intent are appended, and its "data" tag object is filed under
                // the first added path only. The branch needs a non-empty "path" extra and a
                // non-null imagePaths.
                ArrayList<String> addPaths = intent
                        .getStringArrayListExtra("path");
                TagImages tagImages = (TagImages) intent
                        .getSerializableExtra("data");
                String path = addPaths.get(0);
                tagImagesByPath.put(path, tagImages);
                imagePaths.addAll(addPaths);
                showImageViews(action);
            }
        } else {
            // Paths are re-read from getIntent(), while the tag object comes from the intent
            // passed in, filed under the path at selectedIndex. That lookup needs a list longer
            // than selectedIndex.
            imagePaths = getIntent().getStringArrayListExtra("path");
            if (imagePaths != null) {
                tagImagesByPath.put(imagePaths.get(selectedIndex),
                        (TagImages) intent.getSerializableExtra("data"));
            }
            showImageViews(action);
        }
        // Refreshed after every branch, since each can change the image count.
        updatePublishButton();
    }


    /**
     * Rebuilds the row from scratch: one TopicImageView per path in list order, then the add tile
     * last. Child index i therefore matches imagePaths index i, and the delete callback depends on
     * that.
     */
    private void showImageViews(String action) {
        imageContainer.removeAllViews();
        for (int i = 0; i < imagePaths.size(); i++) {
            // Final so the tap callback below captures this image's own tag data.
            final TagImages tagImages = tagImagesByPath
                    .get(imagePaths.get(i));
            TopicImageView topicImageView = new TopicImageView(context, null,
                    tagImages, imagePaths.get(i), new ResultCallback() {

                @Override
                public void onResult(Object path) {
                    // Tap callback: it records which image was opened and starts PhotoEditActivity
                    // with the whole list and that index. It adds the image's tag list only when
                    // the image has tag data.
                    selectedIndex = imagePaths.indexOf(path.toString());

                    Intent intent = new Intent(PostActivity.this,
                            PhotoEditActivity.class);
                    intent.putExtra("path", imagePaths);
                    intent.putExtra("showIndex", selectedIndex);
                    if (tagImages != null) {
                        intent.putExtra("tags", (Serializable) tagImages
                                .getTagList());
                    }
                    startActivity(intent);
                }
            }, new ResultCallback() {

                @Override
                public void onResult(Object path) {
                    // Delete callback: the view is removed at the path's list position before the
                    // path leaves the list, since indexOf would fail afterwards. With duplicate
                    // paths indexOf picks the first, and both removals act on that same entry.
                    imageContainer.removeViewAt(imagePaths.indexOf(path
                            .toString()));
                    imagePaths.remove(path.toString());
                    if (tagImagesByPath.containsKey(path.toString())) {
                        tagImagesByPath.remove(path.toString());
                    }
                    updatePublishButton();
                }
            });
            imageContainer.addView(topicImageView);
        }

        // The add tile is square, a third of the screen width plus 20dp, with a 10dp left margin;
        // e.g. a 1080px-wide screen at density 3 gives 360 + 60 = 420px.
        int imageSize = SKGHeadlineApplication.getScreenWidth() / 3
                + DensityUtils.dip2px(context, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                imageSize, imageSize);
        params.leftMargin = DensityUtils.dip2px(context, 10);

        ImageView addImageView = new ImageView(context);
        imageContainer.addView(addImageView, params);
        int padding = DensityUtils.dip2px(context, 30);
        addImageView.setPadding(padding, padding, padding, padding);
        addImageView.setImageResource(R.drawable.icon_add_new);
        addImageView.setBackgroundColor(0xffededed);
        addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nine images is the cap; below it the browser opens in "add" mode with the
                // current count in "num".
                if (imagePaths.size() >= 9) {
                    Toast.makeText(context, getString(R.string.onlySelect9PicturesAtMost), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context,
                            PhotoBrowserActivity.class);
                    intent.putExtra("type", "suishoupai");
                    intent.putExtra("action", "add");
                    intent.putExtra("num", imagePaths.size());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Joins tag values with single spaces and trims, e.g. values "a" and "b" give "a b"; an empty
     * list sets empty text, so the hint shows again.
     */
    private void showSelectedTags() {
        String tagsValues = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            tagsValues += " " + selectedTags.get(i).getValue();// 标签的值
        }
        tagView.setText(tagsValues.trim());
        tagView.setTextColor(getResources().getColor(R.color.red_f2));
    }

    /**
     * Gathers the tag-drawn file path of every map value and deletes those files; this is used
     * when the user leaves without saving. The loop runs exactly size times, so next() never runs
     * past the end. Slots for null values or null paths stay null in the array.
     */
    private void collectTagImagePaths() {
        String[] needDeletePaths = new String[tagImagesByPath.size()];
        Iterator<TagImages> values = tagImagesByPath.values().iterator();
        if (values != null) {
            for (int i = 0; i < needDeletePaths.length; i++) {
                TagImages tagImages = values.next();
                if (tagImages != null) {
                    String path = tagImages.getTagImagePath();
                    needDeletePaths[i] = path;
                }
            }
        }
        FileUtils2.deleteFiles(needDeletePaths);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("submit_topic_enter");// 统计手机移动端
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and empties the tag map as the screen goes away.
        locationUtil.stopMonitor();
        tagImagesByPath.clear();
        tagImagesByPath = null;
    }

    /**
     * Returns the stored member's id, or "" when there is no member or the id is empty, so callers
     * test it with isNotEmpty.
     */
    private String getCurrentUserId() {
        MemberViewDao dao = new MemberViewDao(context);
        MemberView user = dao.find();
        return (user != null && StringUtils.isNotEmpty(user.getUserId())) ? user.getUserId() : "";
    }

    private void submitTopic() {
        // Each picture goes up as it was edited (with its tags drawn in) and the post names the chosen tags and place.
        ArrayList<String> uploadPaths = new ArrayList<String>();
        // One image record per path, built in the same order as uploadPaths so positions line up.
        ArrayList<BbsPostsImgPo> images = new ArrayList<BbsPostsImgPo>();
        for (String path : imagePaths) {
            TagImages tagImages = tagImagesByPath.get(path);
            // Uploads the tag-drawn file when one exists, otherwise the original, e.g. a path with
            // no map entry is sent unchanged.
            uploadPaths.add(tagImages != null && tagImages.getTagImagePath() != null ? tagImages.getTagImagePath() : path);
            BbsPostsImgPo image = new BbsPostsImgPo();
            // Sort is the list position and only the first record is main, e.g. three images give
            // sort 0, 1, 2 and isMain Y, N, N.
            image.setSort(images.size());
            image.setIsMain(images.isEmpty() ? "Y" : "N");
            images.add(image);
        }
        ArrayList<BbsPostsTabPo> tabs = new ArrayList<BbsPostsTabPo>();
        for (BbsTabValueView tag : selectedTags) {
            BbsPostsTabPo tab = new BbsPostsTabPo();
            tab.setTabValueId(tag.getId());
            tab.setTabValue(tag.getValue());
            // Tag sort follows the order of selectedTags, starting at 0.
            tab.setSort(tabs.size());
            tabs.add(tab);
        }
        Gson gson = new Gson();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("doType", "add");
        // The session id comes from stored preferences.
        params.put("sid", PrefsHelper.getInstance(context).getString("sid"));
        params.put("imgs", gson.toJson(images));
        params.put("tabs", gson.toJson(tabs));
        params.put("content", contentEdit.getText().toString().trim());
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        // Coordinates go as strings, so no place sends "0.0" for both.
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        // The progress dialog is shown before publishing starts. onSearch hides it, broadcasts the
        // close action and finishes; onRefresh only hides it; onClear shows it again; onDone does
        // nothing.
        showProgressDialog(getString(R.string.topic_publishing_hint));
        PostTopicPublisher publisher = new PostTopicPublisher(this);
        publisher.setPostInfo(contentEdit.getText().toString().trim(), "", "suishoupai", "", "", "",
                new HashMap<String, String>(), new ActionCallback() {
                    @Override
                    public void onSearch(String topicId) {
                        hideProgressDialog();
                        sendCloseBroadcast();
                        finish();
                    }

                    @Override
                    public void onRefresh() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onClear() {
                        showProgressDialog(getString(R.string.topic_publishing_hint));
                    }

                    @Override
                    public void onDone() {
                    }
                });
        // Starts the publish with the upload paths, the form fields, the tag text currently shown
        // and the whole tag map as JSON.
        publisher.setPublishData(uploadPaths, params, false, false, null, tagView.getText().toString(), gson.toJson(tagImagesByPath));
    }

    private void updateWeiboIcon(ImageView iconView) {
        if (weiboAuthorized) {
            iconView.setImageResource(R.drawable.skg_weibose);
        } else {
            iconView.setImageResource(R.drawable.skg_weibo);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                confirmExit();
                break;
            case R.id.topRightLayout:

                // Publishing is refused with a toast while there are no images.
                if (imagePaths == null || imagePaths.size() == 0) {//撮影的个数
                    ToastUtils.showToast(R.string.add_photo_hint);
                    return;
                }

                MobclickAgent.onEvent(this, "submit_topic_click");
                Analytics.reportEvent(this, "submit_topic_click");
                submitTopic();

                break;

            case R.id.rl_post_tag://标签
                MobclickAgent.onEvent(this, "submit_topic_tag_click");
                Analytics.reportEvent(this, "submit_topic_tag_click");
                // Passes the current tags to the picker under request code 110, which
                // onActivityResult matches.
                Intent intent = new Intent(this, AddTagActivity.class);
                intent.putExtra("data", selectedTags);
                startActivityForResult(intent, 110);
                break;

            case R.id.wechat:
                // The WeChat toggle only flips the flag, stores it under "isWechatAuthorized" and
                // swaps the icon; no authorization step runs.
                wechatAuthorized = !wechatAuthorized;
                PrefsHelper.getInstance(context).put("isWechatAuthorized",
                        wechatAuthorized);
                if (wechatAuthorized) {
                    ((ImageView) v).setImageResource(R.drawable.skg_weixinse);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.skg_weixin);
                }
                break;

            case R.id.weibo:
                // Turning Weibo on runs OAuth when the Sina target is not authenticated, and the
                // flag becomes true only for the result string "success". When already
                // authenticated the flag turns on at once, and a click while on turns it off. The
                // icon is redrawn in each case.
                if (!weiboAuthorized) {
                    if (!OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
                        LoginManager.getInstance(
                                (Context) this).doOauth(this, SHARE_MEDIA.SINA,
                                new ResultCallback() {

                                    @Override
                                    public void onResult(Object result) {
                                        if (result != null
                                                && result.toString().equals(
                                                "success")) {
                                            weiboAuthorized = true;
                                        } else {
                                            weiboAuthorized = false;
                                        }

                                        updateWeiboIcon((ImageView) v);
                                    }

                                });
                    } else {
                        weiboAuthorized = true;
                        updateWeiboIcon((ImageView) v);
                    }

                } else {
                    weiboAuthorized = false;
                    updateWeiboIcon((ImageView) v);
                }
                break;
        }
    }

    public void confirmExit() {
        // The close broadcast goes out before the dialog, whichever button is then chosen.
        sendCloseBroadcast();
        // With images, a two-button dialog asks first. The right "save" button stores a draft, the
        // left "no save" button deletes the tag-drawn files, and both then finish; with no images
        // the screen just finishes.
        if (!imagePaths.isEmpty()) {
            ChoiceDialog choiceDialog = new ChoiceDialog(
                    context,
                    2,
                    getString(R.string.save_photo_or_not),
                    "",
                    new ChoiceDialog.TwoButtonListener() {

                        @Override
                        public void onRightClick(Dialog dialog) {
                            saveDraft();
                            finish();
                        }

                        @Override
                        public void onLeftClick(Dialog dialog) {
                            collectTagImagePaths();
                            finish();
                        }
                    }, null);
            choiceDialog.setTwoButtonTexts(getString(R.string.no_save),
                    getString(R.string.save));
            choiceDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Broadcasts the "action_close_photobrowser" action.
     */
    public void sendCloseBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_close_photobrowser");
        sendBroadcast(intent);
    }

    /**
     * 保存草稿
     */
    protected void saveDraft() {
        // Each save gets a fresh random id. Tag values are encoded to JSON strings one by one and
        // the map is then encoded again, matching the two-step parse in handleIntent. Drafts of
        // this type are deleted before the insert.
        LocalTopic topic = new LocalTopic();

        topic.setContent(contentEdit.getText().toString().trim());
        topic.setId(UUID.randomUUID().toString());
        Gson gson = new Gson();
        topic.setImgs(gson.toJson(imagePaths));
        HashMap<String, String> tagImageTagPaths = new HashMap<String, String>();
        for (String key : tagImagesByPath.keySet()) {
            String value = gson.toJson(tagImagesByPath.get(key));
            tagImageTagPaths.put(key, value);
        }
        topic.setTagImgs(gson.toJson(tagImageTagPaths));
        topic.setUserId(getCurrentUserId());
        topic.setTopicType("suishoupai");

        TopicDao topicDao = new TopicDao(context);
        topicDao.deleteByType("suishoupai");// 图片的
        topicDao.insert(topic);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled tag picker leaves selectedTags unchanged.
        if (resultCode == RESULT_OK) {// 返回结果
            switch (requestCode) {

                case 110:
                    MobclickAgent.onEvent(this, "submit_topic_tag_selected");
                    Analytics.reportEvent(this, "submit_topic_tag_selected");
                    // The "child" extra replaces the selection; null or an empty list leaves no
                    // tags chosen.
                    ArrayList<BbsTabValueView> tagList = (ArrayList<BbsTabValueView>) data.getSerializableExtra("child");
                    selectedTags.clear();
                    if (tagList != null && tagList.size() > 0) {
                        selectedTags.addAll(tagList);
                    }
                    showSelectedTags();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // The back key goes through the same exit prompt as the top back button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击回退键
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
