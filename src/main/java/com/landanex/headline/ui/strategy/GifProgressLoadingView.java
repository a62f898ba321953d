/*
 * A list-item view that shows a topic's title, author, multi-image marker and a preview image
 * sized from the first image's dimensions, then plays an animated GIF once its bytes are handed
 * in. bind stores the topic, tags the view with the preview URL, the GIF URL and a tap flag, sizes
 * the image, fills the text views and starts the preview download unless a cached file exists.
 * Per-URL download state lives in the shared GifImageLoader.loadingStates map (3 waiting, 7
 * loading, 200 done, 4 failed), so a URL already loading or done is not fetched again. The GIF
 * arrives through setImageDrawable(byte[]), after which play, pause and stop drive the drawable
 * and the progress overlay. The state field (0 not started, 1 loading, 2 loaded) is moved by
 * prepare, reset, updateProgress and the progress bar's completion callback.
 */
package com.landanex.headline.ui.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.topic.BbsPostsImgTbl;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.ui.common.CustomProgressBar;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileDownloadTask;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.UrlConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifProgressLoadingView extends LinearLayout {

    /**
     * Set only by setImageDrawable(byte[]); play, pause and stop do nothing to the animation while
     * it is null.
     */
    GifDrawable gifDrawable;
    RelativeLayout gifBackground;
    GifImageView gifImageView;
    View root;
    LinearLayout commentLayout, progressLayout;
    TextView multiPicIcon, titleView, sourceView, viewCountView, sizeView;
    CustomProgressBar progressBar;
    /**
     * Pixel height applied to both the image and its placeholder background in updateViews.
     */
    int imageHeight;
    /**
     * True from play until stop, pause, bind, prepare, reset or showCachedOrLoad; while true, a
     * finished preview download does not replace the image.
     */
    boolean playing;
    boolean wasReset;
    boolean showPlaceholder = true;
    int state = 0;// 0 not started, 1 loading, 2 loaded


    /**
     * Read by updateViews and by the click handlers it installs.
     */
    BbsTopicView topic;
    Context context;

    public GifProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);

    }

    /**
     * defaultUrl is the preview image that is downloaded here; url is the GIF address that
     * updateProgress and the overlay tap match against.
     */
    public void bind(final BbsTopicView topic, String url, String defaultUrl) {

        this.topic = topic;
        playing = false;

        // For URLs under UrlConfig.httpBase the inner check decides whether to append a width
        // suffix; on a screen 1080 pixels wide the URL gains "@1080w_1l".
        if (StringUtils.isNotEmpty(defaultUrl) && defaultUrl.startsWith(UrlConfig.httpBase)) {
            if (!(defaultUrl.endsWith("h") && defaultUrl.contains("w_") && defaultUrl.endsWith("w") && defaultUrl.contains("h_")))
            defaultUrl = defaultUrl + "@" + DensityUtils.getScreenWidth((Activity) context) + "w_1l";
        }

        // The URLs are kept as tags on the view so download callbacks and click handlers can check
        // whether this recycled view still shows the same item; R.id.tag false means the user has
        // not tapped to load yet.
        setTag(R.id.defaultUrl, defaultUrl);
        setTag(R.id.url, url);
        setTag(R.id.tag, false);


        // Height keeps the first image's aspect ratio at full screen width: a 400x300 image on a
        // 1080-pixel screen gives 1080*300/400 = 810, while missing or zero dimensions fall back
        // to 296:688, giving 1080*296/688 = 464 after integer division.
        if (topic.getAppBbsPostsImgViews() != null && !topic.getAppBbsPostsImgViews().isEmpty()) {
            final BbsPostsImgTbl tbl = topic.getAppBbsPostsImgViews().get(0);

            if (tbl == null || tbl.getHeight() == 0 || tbl.getWidth() == 0) {
                imageHeight = DensityUtils.getScreenWidth((Activity) context) * 296 / 688;
            } else {
                imageHeight = DensityUtils.getScreenWidth((Activity) context) * tbl.getHeight() / tbl.getWidth();
                // The size label and the R.id.id tag are only filled when the image dimensions are
                // known.
                sizeView.setText(FileUtils2.formatFileSize(tbl.getSize()));
                setTag(R.id.id, tbl.getSize());
            }
        } else {
            imageHeight = DensityUtils.getScreenWidth((Activity) context) * 296 / 688;

        }
        updateViews();
        // Marks the preview URL as waiting (3) right before loadImage checks its state, so the
        // download is started unless a cached file exists.
        GifImageLoader.loadingStates.put(defaultUrl, 3);//3 waiting for loading
        loadImage(defaultUrl);

    }


    /**
     * Downloads url into its cache path unless the file is already there; states 7 and 200 block a
     * second download, while 3 and 4 allow one.
     */
    public void loadImage(final String url) {
        File imageFile = new File(BbsImageUrls.getCachedFilePath(url));
        if (!imageFile.exists()) {
            if (GifImageLoader.loadingStates.get(url) != 7 && GifImageLoader.loadingStates.get(url) != 200) {//200 load success
                GifImageLoader.loadingStates.put(url, 7);//7 loading
                new FileDownloadTask().execute(new FileDownloadTask.DownloadListener2() {
                    @Override
                    public void onSuccess(String res, String fileName) {
                        // The callback only shows the image if this view is still bound to the
                        // same preview URL and no GIF is playing; state 200 is recorded either
                        // way.
                        if (!playing && url.equals(getTag(R.id.defaultUrl)))
                            setImageDrawable(fileName);
                        GifImageLoader.loadingStates.put(url, 200);
                    }

                    @Override
                    public void onProgress(String fileName, int progress, int downloaded) {

                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure records 4, which lets a later loadImage call try again.
                        GifImageLoader.loadingStates.put(url, 4);//4 loading failed
                    }

                    @Override
                    public String getUrl() {
                        return url;
                    }
                });
            }
        } else {
            // With the file cached only the placeholder background is hidden here;
            // showCachedOrLoad is what decodes and shows the cached image.
            gifBackground.setVisibility(GONE);
        }

    }

    /**
     * Reapplies imageHeight, fills the text views from the current topic and installs two click
     * listeners that capture that topic and its image model.
     */
    public void updateViews() {
        gifImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, imageHeight));
        gifBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, imageHeight));
        final String imgModel = topic.getImgModel();
        final List<BbsPostsImgTbl> imgViews = topic.getAppBbsPostsImgViews();
        sourceView.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(topic.getNickname())));
        if (StringUtils.isEmpty(topic.getSubject())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(topic.getSubject().trim());
            // Topics whose id is in BbsImageUrls.pendingUrls get gray_88, the same colour used
            // after the item is opened; others get gray_6c.
            if (BbsImageUrls.pendingUrls.contains(topic.getId()))
                titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
            else
                titleView.setTextColor(context.getResources().getColor(R.color.gray_6c));
        }

        viewCountView.setVisibility(GONE);
        commentLayout.setVisibility(GONE);
        if (topic.getImgCount() > 1) {
            multiPicIcon.setVisibility(View.VISIBLE);
        } else {
            multiPicIcon.setVisibility(GONE);
        }
        // Tapping the overlay sets the tap flag and asks GifImageLoader to show the GIF for the
        // tagged URL at the R.id.position tag; bind does not set that tag, so the binder must, or
        // the Integer cast fails.
        progressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTag(R.id.tag, true);
                GifImageLoader.getInstance(context).showCached(getTag(R.id.url).toString(), (Integer) getTag(R.id.position));
                MobclickAgent.onEvent(context, "gif_module_loading_hand");
            }
        });
        // Tapping elsewhere opens the detail screen; the image extra depends on imgModel: "2" uses
        // resolveImageUrl, "1" or "3" the first image's URL (or "" if none), an empty model the
        // first comma-separated entry of resolveImageUrl, and any other model sends none.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "gif_module_click");
                Intent intent = new Intent(context, NoteDetailActivity.class);

                if (StringUtils.isNotEmpty(imgModel) && imgModel.equals("2")) {
                    intent.putExtra("image", BbsImageUrls.resolveImageUrl(topic));
                } else if (StringUtils.isNotEmpty(imgModel) && (imgModel.equals("3") || imgModel.equals("1"))) {
                    intent.putExtra("image", imgViews == null || imgViews.isEmpty() ? "" : imgViews.get(0).getUrl());
                } else if (StringUtils.isEmpty(imgModel) && StringUtils.isNotEmpty(BbsImageUrls.resolveImageUrl(topic))) {
                    intent.putExtra("image", BbsImageUrls.resolveImageUrl(topic).split(",")[0]);
                }

                intent.putExtra("topicId", topic.getId());
                intent.putExtra("headLine", true);
                intent.putExtra("theme", true);
                context.startActivity(intent);
                // The title turns to the visited colour and the visit is stored with the current
                // time.
                titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
                new TopicViewedDao(context).insert(new TopicViewed(topic.getId(),topic.getSubject(),DateUtils.getNow()));
            }
        });
    }

    /**
     * Inflating with this as root attaches the layout to this view; when the progress bar
     * completes it hides the size label and background and marks the state loaded (2).
     */
    private void initViews(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_gif_progressloading, this);

        progressBar = (CustomProgressBar) root.findViewById(R.id.progressbar);
        progressBar.setOnProgressListener(new CustomProgressBar.OnProgressListener() {
            @Override
            public void onProgressComplete() {
                sizeView.setVisibility(GONE);
                gifBackground.setVisibility(GONE);
                progressBar.setIsDownload(true);
                state = 2;
            }
        });
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        gifBackground = (RelativeLayout) root.findViewById(R.id.gifBackground);
        commentLayout = (LinearLayout) root.findViewById(R.id.ll_comment);
        progressLayout = (LinearLayout) root.findViewById(R.id.progressLayout);
        multiPicIcon = (TextView) root.findViewById(R.id.multiPicturesicon);
        titleView = (TextView) root.findViewById(R.id.text_title);
        sourceView = (TextView) root.findViewById(R.id.sourceText);
        viewCountView = (TextView) root.findViewById(R.id.viewCount);
        sizeView = (TextView) root.findViewById(R.id.size);
    }


    /**
     * The overlay is shown and state set to 1 for any URL, but the bar only moves when url equals
     * the GIF URL tag, so progress for another item does not advance this view's bar.
     */
    public void updateProgress(String url, int progress) {
        progressLayout.setVisibility(View.VISIBLE);
        state = 1;
        if (getTag(R.id.url) != null && getTag(R.id.url).toString().equals(url)) {
            progressBar.setProgress(progress);
        }
    }


    public void setImageResource(int res) {
        gifImageView.setImageResource(res);
    }

    private void hideLoading() {
        progressLayout.setVisibility(GONE);
        sizeView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the cached preview if present; otherwise starts a download only from state 0, so a
     * view already loading or loaded is not restarted.
     */
    public void showCachedOrLoad() {
        playing = false;
        if (getTag(R.id.defaultUrl) != null) {
            String cacheFilePath = BbsImageUrls.getCachedFilePath(getTag(R.id.defaultUrl).toString());
            File file = new File(cacheFilePath);
            if (file.exists()) {
                gifBackground.setVisibility(GONE);
                setImageDrawable(cacheFilePath);
            } else if (state == 0) {
                showLoading();
                gifBackground.setVisibility(View.VISIBLE);
                loadImage(getTag(R.id.defaultUrl).toString());
            }
        }
    }

    public void prepare() {
        playing = false;
        state = 1;
        wasReset = false;

    }


    /**
     * Returning to state 0 lets a later showCachedOrLoad start loading again.
     */
    public void reset() {
        playing = false;
        wasReset = true;
        state = 0;
        progressBar.setProgress(0);
        progressBar.setIsDownload(true);
    }


    /**
     * A null or recycled bitmap leaves the previous image in place; any exception is only printed.
     */
    public void setImageDrawable(String fileName) {
        try {
            Bitmap bitmap = ImageUtil.decodeBitmap(fileName);
            if (bitmap != null && !bitmap.isRecycled())
                gifImageView.setImageBitmap(bitmap);
            gifBackground.setVisibility(GONE);
            showLoading();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Builds the drawable without starting it, so play must follow; an IOException from
     * GifDrawable propagates to the caller.
     */
    public void setImageDrawable(byte[] bytes) throws IOException {
        gifDrawable = new GifDrawable(bytes);
        gifImageView.setImageDrawable(gifDrawable);
        state = 2;
        gifBackground.setVisibility(GONE);
        playing = false;

        showLoading();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The playing check keeps a second call from restarting the animation and logging another
     * analytics event.
     */
    public void play() {

        if (gifDrawable != null && !playing) {
            sizeView.setVisibility(GONE);
            gifBackground.setVisibility(GONE);
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
            playing = true;
            hideLoading();
            MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "gif_module_play");
        }
    }

    /**
     * Both stop and pause end with the overlay and the progress bar visible so the user can see
     * the item is not playing.
     */
    public void stop() {
        playing = false;
        if (gifDrawable != null) {
            gifDrawable.stop();
            showLoading();
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    public void pause() {
        playing = false;
        if (gifDrawable != null) {
            gifDrawable.pause();
            progressLayout.setVisibility(GONE);
            gifBackground.setVisibility(GONE);
            progressBar.setVisibility(View.VISIBLE);
            showLoading();
        }
    }

    /**
     * Plain text is parsed as HTML once; text that is already Spanned is left as is, so repeated
     * calls do not re-parse it.
     */
    public void formatTitle() {
        if (titleView.getText() instanceof Spanned) {

        } else {
            titleView.setText(Html.fromHtml(titleView.getText().toString()));
        }
    }
}
