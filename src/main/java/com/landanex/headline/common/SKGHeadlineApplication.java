/*
 * Application singleton that prepares storage directories, crash handling, networking, image
 * loading, a video-recording session and several SDKs when the process starts, and then holds
 * app-wide state. onCreate sets the static instance only after the directory setup and OSS
 * initialisation, and getChannel and getAppVersion read through that instance, so both rely on
 * onCreate having run. The static activityStack is read as oldest-to-newest by getTopActivity and
 * findMainActivity, and the screen-size getters measure through the top activity the first time
 * they are called. Each get*Url method looks up a template in extras, falls back to a built-in
 * template when the entry is missing or empty, and substitutes its placeholder token.
 */
package com.landanex.headline.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.landanex.headline.R;
import com.landanex.headline.bean.plus.DeviceUserBean;
import com.landanex.headline.bean.plus.UserDeviceBean;
import com.landanex.headline.dialog.PhotoViewDialog;
import com.landanex.headline.network.AliyunOssInit;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.app.BaseApplication;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.video.qupai.QupaiConfig;
import com.landanex.headline.utils.Constants;
import com.landanex.headline.utils.CrashLogger;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.plus.ble.RequireBleDevice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SKGHeadlineApplication extends BaseApplication {
    /**
     * Null until onCreate assigns it, so getInstance and the lazy getters that read it depend on
     * the application having been created.
     */
    private static SKGHeadlineApplication instance;
    private DisplayImageOptions displayOptions;
    private String channel;
    private String appVersion;
    /**
     * Only written here through setUpdating; nothing in this class reads it.
     */
    private boolean updating;
    /**
     * Zero in either dimension means "not measured yet"; the getters below treat 0 as the trigger
     * to measure.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Boxed static tab index, -1 until setSelectedTab is called.
     */
    private static Integer selectedTab = -1;

    public UserDeviceBean userDevice;
    /**
     * Server-supplied URL templates keyed by name. It starts empty, so every URL getter falls back
     * to its built-in template until setExtras supplies entries.
     */
    private Map<String, String> extras = new HashMap<>();
    public DeviceUserBean deviceUser;
    public PhotoViewDialog photoDialog;
    /**
     * Empty until onCreate resolves it. PhotoViewDialog joins it with a hashed image URI to find
     * an image's disk-cached file.
     */
    public static String cacheDir = "";
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class.
     */
    public static Handler mainHandler = new Handler();
    /**
     * Last request time in milliseconds per URL, written by markRequest and read by
     * isRecentRequest. It is a plain HashMap with no synchronisation.
     */
    private HashMap<String, Long> requestTimes = new HashMap<>();
    public static HashMap<String, Long> cacheExpiry = new HashMap<String, Long>();// request cache

    static {
        // Each lifetime here is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. Keys are full URL
        // strings, query included, so a lookup only matches when the caller's URL is
        // character-for-character identical.
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v1/bbsTopics.htm", 24 * 60 * 60 * 1000L);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v1/bbsTopicRecoms.htm", 24 * 60 * 60 * 1000L);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v2/appBbBSForums.htm", 24 * 60 * 60 * 1000L);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v1/bbsSubcribeCates.htm", 24 * 60 * 60 * 1000L);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v1/members/recommend/top.htm", 24 * 60 * 60 * 1000L);
        cacheExpiry.put("https://api.forum.example/ec/ad/v1/adEntitys.htm?bnKey=bbsAppWx", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("http://api.forum.example/ec/bbs/v191/weixin/findMaxNewTopicByPage.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/v1/weixin/listForums.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinForums&includeSubKey=N&includeComment=Y", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinCityForums&includeSubKey=N&includeComment=Y", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/v1/weixin/allForums.htm", 24l * 60 * 60 * 1000l);

        cacheExpiry.put("https://api.forum.example/ec/site/v1/getUrl.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/ad/v1/adEntitys.htm?bnKey=stagery", 24l * 60 * 60 * 1000l);

        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v180/forumChannels.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v170/bbsSubscribes.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v170/bbsTopics/recTopics.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v180/interactModuleList.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/bbs/app/v180/classifySubscribes.htm", 24l * 60 * 60 * 1000l);

        cacheExpiry.put("https://api.forum.example/ec/video/v190/findAllForumMembers.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/video/v190/videoTopics/interest.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/video/v190/videoTopics/getTopicDetail.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/video/v190/videoForums.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/api/v2/video/recommend.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/api/v2/expert/interview.htm", 24l * 60 * 60 * 1000l);
        cacheExpiry.put("https://api.forum.example/ec/tab/app/v1/forumTabValues.htm", 24l * 60 * 60 * 1000l);

    }

    public DeviceUserBean getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(DeviceUserBean deviceUser) {
        this.deviceUser = deviceUser;
    }

    public UserDeviceBean getUserDevice() {
        return userDevice;
    }

    public void setUserDevice(UserDeviceBean userDevice) {
        this.userDevice = userDevice;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public RequireBleDevice bleDevice;

    public void setBleDevice(RequireBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public RequireBleDevice getBleDevice() {
        return bleDevice;
    }

    public void setPhotoDialog(PhotoViewDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    public PhotoViewDialog getPhotoDialog() {
        return photoDialog;
    }

    @Override
    public String getChannel() {
        // Computed once on first call and cached; it reads through the static instance rather than
        // this.
        if (channel == null) {
            channel = DensityUtils.getChannel(instance);
        }
        return channel;
    }

    @Override
    public String getAppVersion() {
        // Cached after the first call, in the same way as getChannel.
        if (appVersion == null) {
            appVersion = DensityUtils.getAppVersion(instance);
        }
        return appVersion;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Records the current time so isRecentRequest can tell whether this URL was hit in the last
     * five minutes.
     */
    public void markRequest(String url) {
        requestTimes.put(url, System.currentTimeMillis());
    }

    /**
     * True only when the URL was marked less than 5 * 60 * 1000 = 300,000 ms ago. For a mark at
     * time t, a check at t + 299,999 returns true and a check at t + 300,000 returns false. An
     * unmarked URL returns false.
     */
    public boolean isRecentRequest(String url) {
        if (requestTimes.containsKey(url)) {
            long delta = System.currentTimeMillis() - requestTimes.get(url);
            return delta < 5 * 60 * 1000;
        }
        return false;
    }

    public static void initScreenSize(Activity activity) {
        // Measures only while either dimension is still 0. Once both are set, later calls do
        // nothing, so the stored size stays at its first measurement.
        if (screenHeight == 0 || screenWidth == 0) {
            screenWidth = DensityUtils.getScreenWidth(activity);
            screenHeight = DensityUtils.getScreenHeight(activity);
        }
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            // Measures lazily through the newest activity in activityStack. When the stack is
            // empty, getTopActivity returns null and that null is what gets passed on.
            initScreenSize(getTopActivity());
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initScreenSize(getTopActivity());
        }
        return screenHeight;
    }

    public static Integer getSelectedTab() {
        return selectedTab;
    }

    public static void setSelectedTab(Integer selectedTab) {
        SKGHeadlineApplication.selectedTab = selectedTab;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Directory setup and the pending-crash check share one try block. Any exception is
        // dropped and startup goes on with whatever value cacheDir holds by then.
        try {
            // Prefers the "imagecache" cache path and switches to the tag cache directory when
            // that path comes back empty.
            cacheDir = StoragePaths.getCachePath(getApplicationContext(), "imagecache");
            if (StringUtils.isEmpty((Object) cacheDir)) {
                cacheDir = StoragePaths.getTagCacheDirectory().getAbsolutePath();
            }
            FileUtils2.makeDirs(cacheDir);
            // 创建下载路径
            FileUtils2.makeDirs(StoragePaths.downloadDir);
            // 初始化日志保存地址
            FileUtils2.makeDirs(StoragePaths.logDir);
            // Runs after the log directory has been created above.
            CrashLogger.getInstance().checkPendingCrash();
        } catch (Exception e) {
        }
        AliyunOssInit.initialize(getApplicationContext());
        // Assigned only here, so any code reached earlier in onCreate that calls getInstance gets
        // null.
        instance = this;
        ToastUtils.init(this);
        initImageLoader();
        VolleyService.init(this.getApplicationContext());
        CrashHandler handler = CrashHandler.getInstance();
        handler.install(this);
        DensityUtils.getAppVersion(this);
        initQupai();

        // Shows each feedback SDK error as a short toast carrying its message.
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String errorMessage, ErrorCode errorCode) {
                Toast.makeText(context,  "ErrMsg is: " + errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        // This leave callback only writes a debug log line and returns null.
        FeedbackAPI.addLeaveCallback(new Callable() {

            @Override
            public Object call() throws Exception {
                Log.d("DemoApplication", "custom leave callback");
                return null;
            }

        });

        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY") ;

        // Initialises the device SDK with the app id, key and client type from Constants.
        MSmartSDK.getInstance().initSDKWithAppID(getApplicationContext(), Constants.appId, Constants.appKey, Constants.clientType);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext makes classes in the secondary dex files
        // loadable before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Builds the recorder setup in four parts (UI settings, movie export options, project options
     * and thumbnail options), bundles the export and thumbnail options into a session description,
     * and hands all of them to initRecord in one call.
     */
    public void initQupai() {
        QupaiService qupai = QupaiManager.getQupaiService(this);
        UISettings ui_settings = new UISettings() {

            @Override
            public boolean hasEditor() {
                return true;
            }

            @Override
            public boolean hasImporter() {
                // Keeps the SDK's default answer for the importer, unlike the editor, guide and
                // beauty options, which are forced on.
                return super.hasImporter();
            }
            @Override
            public boolean hasGuide(){return true;}

            //打开美颜功能
            @Override
            public boolean hasSkinBeautifer() {return true; }
        };

        // The "+faststart" muxer flag places the MP4 index at the start of the file, so playback
        // can begin before the whole file has downloaded.
        MovieExportOptions option = new MovieExportOptions.Builder()
                .setVideoBitrate(QupaiConfig.videoBitrate)
                .configureMuxer("movflags", "+faststart")
                .build();
        //设置项目配置信息
        ProjectOptions projectOptions=
                new ProjectOptions.Builder()
                        .setVideoSize(480, 480)
                        .setVideoFrameRate(30)// 帧率
                        .setDurationRange(QupaiConfig.minDuration,QupaiConfig.maxDuration)//设置时长范围
                        .get();
        ThumbnailExportOptions tep=//创建缩略图设置
                new ThumbnailExportOptions.Builder()
                        .setCount(8)//设置缩略图的数量
                        .get();
        VideoSessionCreateInfo videoinfo=//创建视频信息
                new VideoSessionCreateInfo.Builder()
                        .setWaterMarkPath(QupaiConfig.waterMarkPath)// 设置导出视频水印路径
                        .setWaterMarkPosition(1)
                        .setCameraFacing(0)
                        .setBeautyProgress(80) //设置美 颜磨皮值
                        .setBeautySkinOn(true)
                        .setMovieExportOptions(option)
                        .setThumbnailExportOptions(tep)
                        .build();
        // Every setting built above takes effect only through this call.
        qupai.initRecord(videoinfo , projectOptions, ui_settings);
    }

    public void initImageLoader() {

        // Uses 3 low-priority loader threads and processes the newest request first (LIFO), so
        // recently requested images load before older queued ones. File names come from hashed
        // URIs, which PhotoViewDialog relies on by using the same generator. The disk cache lives
        // in the "imagecache" directory, with the tag cache directory as its reserve. Downloads
        // use a 5000 ms connect timeout and a 30000 ms read timeout. The memory cache holds
        // bitmaps only through weak references.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(this)
                        .threadPoolSize(3)
                        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
                        .diskCache(
                                new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(new File(StoragePaths.getCachePath(getApplicationContext(), "imagecache")),
                                        StoragePaths.getTagCacheDirectory())).denyCacheImageMultipleSizesInMemory().diskCacheFileCount(150)
                        .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).diskCacheSize(50 * 1024 * 1024)
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this, 5000, 30000))
                        .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).threadPriority(3).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Read as oldest first and newest last: getTopActivity takes the last element and
     * findMainActivity scans from the end.
     */
    public static List<Activity> activityStack = new ArrayList<Activity>();
    public static List<Activity> pendingActivities = new ArrayList<>();

    public static void finishActivities() {
        // Calls finish on each non-null entry but leaves every entry in the list.
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
    }

    public static void finishPendingActivities() {
        // Same pass as finishActivities, over the separate pendingActivities list.
        for (int i = 0; i < pendingActivities.size(); i++) {
            if (pendingActivities.get(i) != null) {
                pendingActivities.get(i).finish();
            }
        }
    }

    public static Activity findMainActivity() {
        // Scans from newest to oldest and matches by simple class name, so it returns the most
        // recently added MainActivity, or null when there is none.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            String name = activity.getClass().getSimpleName();
            if (MainActivity.class.getSimpleName().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    public static Activity getTopActivity() {
        // Returns null for an empty stack; otherwise it returns the last element.
        if (activityStack.size() == 0) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    public static SKGHeadlineApplication getInstance() {
        return instance;
    }

    /**
     * Returns the builder rather than built options, so callers can change settings before calling
     * build.
     */
    public DisplayImageOptions.Builder buildDisplayOptions(int res_id, boolean cacheOnDisk) {
        DisplayImageOptions.Builder displayOptionBuilder = new DisplayImageOptions.Builder();
        // 设置图片在下载期间显示的图片
        displayOptionBuilder.showImageOnLoading(res_id);
        // 设置图片Uri为空或是错误的时候显示的图片
        displayOptionBuilder.showImageForEmptyUri(res_id);
        displayOptionBuilder.cacheInMemory(true); // 设置下载的图片是否缓存在内存中
        displayOptionBuilder.cacheOnDisk(cacheOnDisk); // 设置下载的图片是否缓存在SD卡中
        // EXACTLY decodes the image down to the target view's size instead of keeping its full
        // resolution.
        displayOptionBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. For example, a 1080 x 1080
        // image takes about 2.3 MB instead of about 4.7 MB.
        displayOptionBuilder.bitmapConfig(Bitmap.Config.RGB_565);// 设置图片的解码类型
        displayOptionBuilder.considerExifParams(false);
        displayOptionBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));// 显示前的动画
        return displayOptionBuilder;
    }

    public DisplayImageOptions getDisplayOptions() {
        // Built once and reused. These shared options keep images in memory only, not on disk.
        if (displayOptions == null) {
            displayOptions = buildDisplayOptions(R.drawable.waterfall_deflaut, false).build();
        }
        return displayOptions;
    }

    public String getTopicUrl(String topicId) {
        // topicId must be non-null because String.replace throws on a null replacement. For
        // example, with no "topic_url" entry and topicId "123", the default template becomes
        // ".../wap/thread-123.htm".
        String topicUrl = getExtras().get("topic_url");
        if (TextUtils.isEmpty(topicUrl)) {
            topicUrl = "http://web.forum.example/wap/thread-{topicId}.htm";
        }
        topicUrl = topicUrl.replace("{topicId}", topicId);
        return topicUrl;
    }

    public String getMediaInterviewUrl(String id) {
        String topicUrl = getExtras().get("media_interview_url");
        if (TextUtils.isEmpty(topicUrl)) {
            topicUrl = "http://web.forum.example/bbswap/video/share/v190/detail2.htm?id={id}&isAddViewCount=N";
        }
        topicUrl = topicUrl.replace("{id}", id);
        return topicUrl;
    }

    public String getTaVersionUrl() {
        // Returned as is, with no placeholder substitution.
        String urlPattern = getExtras().get("ta_version_url");
        if (TextUtils.isEmpty(urlPattern)) {
            urlPattern = "http://api.forum.example/wap/app/download.htm";
        }
        return urlPattern;
    }

    public String getTagUrl(String tagValue) {
        String url = getExtras().get("tag_url");
        if (TextUtils.isEmpty(url)) {
            url = "http://web.forum.example/wap/tagLists.htm?tabValue={tabValue}";
        }
        url = url.replace("{tabValue}", tagValue);
        return url;
    }

    public String getInvitationUrl() {
        String url = getExtras().get("invitation_url");
        if (TextUtils.isEmpty(url)) {
            url = "http://web.forum.example/app/myInvitaion.htm";
        }
        return url;
    }

    public String getLevelUrl() {
        String url = getExtras().get("level_url");
        if (TextUtils.isEmpty(url)) {
            url = "http://web.forum.example/wap/myLevel.htm";
        }
        return url;
    }

    public String getSubscribeUrl(String subscribeId) {
        // Looks up the key "subscribeId" in extras, then replaces every "{subscribeId}" occurrence
        // in the template.
        String url = getExtras().get("subscribeId");
        if (TextUtils.isEmpty(url)) {
            url = "http://web.forum.example/bbswx/share/v170/search.htm?subscribeId={subscribeId}";
        }
        url = url.replace("{subscribeId}", subscribeId);
        return url;
    }

    public String getUserInfoUrl(String id) {
        // Looks up the key "userdata", and the id fills the "{partyId}" placeholder.
        String url = getExtras().get("userdata");
        if (TextUtils.isEmpty(url)) {
            url = "http://web.forum.example/bbswx/share/v170/personInfo.htm?partyId={partyId}";
        }
        url = url.replace("{partyId}", id);
        return url;
    }

    public String getVideoTopicUrl(String topicId) {
        // Same pattern as getTopicUrl, using the "video_topic_url" key and a template that sets
        // isAddViewCount=Y.
        String topicUrl = getExtras().get("video_topic_url");
        if (TextUtils.isEmpty(topicUrl)) {
            topicUrl = "http://web.forum.example/bbswap/video/share/v190/detail.htm?topicId={topicId}&isAddViewCount=Y";
        }
        topicUrl = topicUrl.replace("{topicId}", topicId);
        return topicUrl;
    }

}
