/*
 * Full-screen image pager with a position counter and a save button. JPEG URLs load through
 * WebPhotoView, and their cached file is located by hashing the URI with the same generator the
 * image loader uses under the app's cacheDir. All other URLs are downloaded with FileDownloadTask
 * and decoded as GIF when possible. Each page's root view is tagged with its position, with its
 * local file path under R.id.tag once loaded, and with R.id.url when it decoded as GIF. onClick
 * reads these tags to copy the current image on a background thread. Callers must call showImage
 * or showImages, which set imageUrls and install a new adapter.
 */
package com.landanex.headline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.WebPhotoView;
import com.landanex.headline.utils.FileDownloadTask;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 点击图片后的图片查看
 */
public class PhotoViewDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
    Context context;
    /**
     * Null until showImage or showImages runs. The adapter's count and the counter label both read
     * it.
     */
    String[] imageUrls;
    ViewPager viewPager;
    TextView countView;
    /**
     * Must produce the same names as the image loader's disk cache, otherwise the path built in
     * onLoaded points at no file.
     */
    com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator fileNameGenerator;

    public PhotoViewDialog(Context context) {
        super(context, R.style.theme_view_phonte);
        this.context = context;
        // The content view is set before initViews, because the findViewById calls there need it.
        setContentView(R.layout.dialog_photo_viewpager2);
        initViews();
    }

    private void initViews() {
        fileNameGenerator = new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        countView = (TextView) findViewById(R.id.tv_image_count);
        ImageView saveView = (ImageView) findViewById(R.id.saveimage);
        saveView.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void updateCounter(int length) {
        // With more than one image the label starts at "1 / n"; with a single image the counter is
        // hidden. A new adapter is installed on every call, so all pages are rebuilt.
        if (length > 1) {
            countView.setText("1 / " + length);
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();

        viewPager.setAdapter(adapter);
    }

    public void showImage(String imageUrl, int position) {
        if (imageUrl == null) {
            return;
        }
        // The position argument is not used; the single URL always sits at index 0.
        imageUrls = new String[]{imageUrl};
        updateCounter(imageUrls.length);
    }

    public void showImages(String[] imageUrls, int position) {
        // Ignores a null array or a position past the end. For example, with 3 URLs, position 3 is
        // ignored.
        if (imageUrls == null || position >= imageUrls.length) {
            return;
        }
        this.imageUrls = imageUrls;
        updateCounter(imageUrls.length);
        // Runs after the adapter is installed, so the pager has pages to move to.
        viewPager.setCurrentItem(position);
    }

    public void showToast(String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_view, null);
        // The toast is created with empty text because the message is set on the inflated custom
        // view instead.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setView(view);
        ((TextView) view.findViewById(R.id.toaskMessage)).setText(message);
        toast.show();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Converts the zero-based page to a one-based label: page index 2 of 5 shows "3 / 5".
        countView.setText((pos + 1) + " / " + imageUrls.length);
    }

    private void copyImage(final String imagePath, final String targetPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. A failed copy is only printed, and the caller's toast
                // has already been shown.
                try {
                    FileUtils2.copyFile(new File(imagePath), new File(targetPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void saveGif(final String gifPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each save takes its own timestamp name, so earlier GIFs are kept.
                    FileUtils2.copyFile(new File(gifPath), new File(StoragePaths.gifDir + File.separator + System.currentTimeMillis() + ".gif"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    static String timeStamp = String.valueOf(System.currentTimeMillis());

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveimage) {
            // Finds the current page by the Integer position tag that instantiateItem sets on each
            // page root.
            View view = viewPager.findViewWithTag(viewPager.getCurrentItem());
            if (view != null) {
                String filePath = (String) view.getTag(R.id.tag);
                // A missing path means the page has not finished loading, so the user gets the
                // wait message instead of a save.
                if (filePath != null) {
                    // Without the GIF marker, the file is copied to the pictures directory under a
                    // random UUID name with a .jpg extension. The success toast is shown before
                    // the background copy runs.
                    if (view.getTag(R.id.url) == null) {
                        String targetPath = StoragePaths.getPictureDirectory() + File.separator + UUID.randomUUID().toString() + ".jpg";
                        ToastUtils.showToast(context.getString(R.string.save_image_to_dir_success, "SD卡app_picture "));
                        copyImage(filePath, targetPath);
                    } else {
                        ToastUtils.showToast(context.getString(R.string.save_image_to_dir_success, StoragePaths.gifDir));
                        saveGif(filePath);
                    }
                } else {
                    showToast(context.getString(R.string.image_loading_wait));
                }
            }
        }
    }

    /**
     * Builds one page per URL; the onPhotoTap(View, float, float) callback comes from the photo
     * view's tap listener and closes the dialog on any tap.
     */
    private class PhotoPagerAdapter extends PagerAdapter implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {

        private LayoutInflater inflater = getLayoutInflater();

        PhotoPagerAdapter() {
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            dismiss();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Assumes imageUrls is set. updateCounter assigns the array before it creates this
            // adapter.
            return imageUrls.length;
        }

        private void updateProgress(ProgressBar progressbar, int current) {
            // Ignores values outside 0..100. With a zero total, current / 0 as a float is
            // Infinity, which casts to Integer.MAX_VALUE and is skipped, or NaN, which casts to 0.
            // With a known total, for example 300 of 1200, the value is 0.25 * 100 = 25.
            if (current >= 0 && current <= 100) {
                progressbar.setProgress(current);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            final View imageLayout = inflater.inflate(R.layout.dialog_photoview, view, false);
            // The boxed position tag is what onClick's findViewWithTag matches against
            // getCurrentItem.
            imageLayout.setTag(position);
            final WebPhotoView imageView = (WebPhotoView) imageLayout.findViewById(R.id.image);
            // Any URL containing "expression" is shown centred at its own size instead of using
            // the view's scaling.
            if (imageUrls[position].contains("expression")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            imageView.setOnPhotoTapListener(this);
            final ProgressBar progressbar = (ProgressBar) imageLayout.findViewById(R.id.progress);
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(0);
            // The check is case-sensitive and only covers URLs ending in "jpg" or "jpeg". Any
            // other URL, including upper-case extensions, takes the download branch.
            if (imageUrls[position].endsWith("jpg") || imageUrls[position].endsWith("jpeg")) {
                imageView.loadImage(imageUrls[position], new WebPhotoView.BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap loadedImage, String imageUri) {
                        progressbar.setVisibility(View.GONE);
                        // Rebuilds the loader's disk-cache file name from the URI, so this only
                        // points at the cached file when cacheDir is the loader's cache directory.
                        String filePath = SKGHeadlineApplication.cacheDir + File.separator + fileNameGenerator.generate(imageUri);

                        imageLayout.setTag(R.id.tag, filePath);
                    }
                }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String s, View view, int current, int max) {
                        // Cancels the load once the dialog is no longer showing, so progress stops
                        // updating a closed dialog.
                        if (!PhotoViewDialog.this.isShowing()) {
                            imageView.cancelLoad();
                            return;
                        }
                        updateProgress(progressbar, (int) (((float) current / max) * 100));
                    }
                });
            } else {
                FileDownloadTask task = new FileDownloadTask();
                // Each page that takes this branch creates its own cached thread pool for the
                // download.
                task.executeOnExecutor(Executors.newCachedThreadPool(), new FileDownloadTask.DownloadListener2() {
                    @Override
                    public String getUrl() {
                        return imageUrls[position];
                    }

                    @Override
                    public void onSuccess(String fileName, String localFileName) {
                        progressbar.setVisibility(View.GONE);
                        imageLayout.setTag(R.id.tag, localFileName);
                        try {
                            GifDrawable gifFromFile = new GifDrawable(new File(localFileName));
                            imageView.setImageDrawable(gifFromFile);
                            imageLayout.setTag(R.id.url, true);
                        } catch (IOException e1) {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + localFileName, imageView);
                        }
                    }

                    @Override
                    public void onProgress(String fileName, int currentLength, int totalLength) {
                        updateProgress(progressbar, (int) (((float) currentLength / totalLength) * 100));
                    }

                    @Override
                    public void onFailure(String url) {
                        progressbar.setVisibility(View.GONE);
                        ToastUtils.showToast(R.string.camera_pic_fail);
                    }
                });
            }
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the page view itself.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so the pager keeps no adapter state across save and restore.
            return null;
        }
    }


}
