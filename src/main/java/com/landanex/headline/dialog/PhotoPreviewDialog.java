/*
 * A full-screen pager for browsing image paths, marking which ones are picked, and saving the page
 * on screen. setPhotos must run after construction and before any selection tap, because it
 * supplies the paths, the caller's selection list and the adapter. The toggle then edits that same
 * list in place and keeps remaining in step with it. Complete hands the list to onListLoaded; the
 * back button and the back key go through reportResult instead. Tapping a photo dismisses the
 * dialog with no callback at all.
 */
package com.landanex.headline.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.callback.ListCallback;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.WebPhotoView;
import com.landanex.headline.ui.community.PublishActivity;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
    ViewPager viewPager;
    TextView completeButton;
    TextView selectIcon;
    Context context;
    ArrayList<String> imagePaths;
    ArrayList<String> selectedPaths;
    /**
     * The number of picks still allowed. It rises by one on each deselect and falls by one on each
     * pick, and a new pick is refused while it is 0.
     */
    int remaining;
    ListCallback selectCallback;
    /**
     * Selects the limit message (0, 1, or anything else); the value 3 also keeps only one selected
     * path.
     */
    int limitType;


    /**
     * Turns a millisecond count, given as a decimal string, into yyyy-MM-dd HH:mm:ss in the
     * default time zone. A non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(String timeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = Long.parseLong(timeMillis);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * Set once when the class loads, so every image saved to the album gets the same title.
     */
    static String timeStamp = formatTime(String.valueOf(System.currentTimeMillis()));

    public PhotoPreviewDialog(Context context, ListCallback selectCallback, int remaining, int limitType) {
        super(context, R.style.theme_view_phonte);
        this.context = context;
        this.selectCallback = selectCallback;
        this.remaining = remaining;
        this.limitType = limitType;
        setContentView(R.layout.dialog_photo_selecet_preview);
        // initViews looks up views in the layout, so it must come after setContentView.
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        completeButton = (TextView) findViewById(R.id.complete);
        selectIcon = (TextView) findViewById(R.id.topRightButton);

        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.topRightLayout).setOnClickListener(this);
        completeButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);

    }

    public void setPhotos(ArrayList<String> reallyPath, ArrayList<String> selectedResult, int index) {
        // Does nothing when reallyPath is null or when index is not below its size. selectedResult
        // must be non-null, because contains is called on it.
        if (reallyPath != null && index < reallyPath.size()) {
            imagePaths = reallyPath;
            selectedPaths = selectedResult;

            // The icon is set for the pager's item at this moment, before the new adapter exists.
            // onPageSelected refreshes it when setCurrentItem lands on a different page.
            if (selectedResult.contains(reallyPath.get(viewPager.getCurrentItem())))
                selectIcon.setBackgroundResource(R.drawable.icon_select);
            else
                selectIcon.setBackgroundResource(R.drawable.icon_select_defaultx);

            // The count is formatted as a string; for example, three selected paths pass "3".
            completeButton.setText(context.getString(R.string.complete, selectedResult.size() + ""));
            viewPager.setAdapter(new PhotoPagerAdapter());
            viewPager.setCurrentItem(index);
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

        private LayoutInflater inflater;

        PhotoPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            final View imageLayout = inflater.inflate(R.layout.dialog_photoview, view, false);
            // The position tag lets the saveimage branch find this page again with
            // findViewWithTag(currentItem), because the autoboxed Integer tags compare with
            // equals.
            imageLayout.setTag(position);
            WebPhotoView imageView = (WebPhotoView) imageLayout.findViewById(R.id.image);
            imageView.setOnPhotoTapListener(this);
            ImageLoader.loadImage(SKGHeadlineApplication.getInstance(), imagePaths.get(position), imageView);
            ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Dismisses without calling reportResult or the select callback.
         */
        @Override
        public void onPhotoTap(View view, float x, float y) {
            PhotoPreviewDialog.this.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Sets the select icon according to whether the newly shown path is in selectedPaths. When
        // there is no list yet, the icon is left alone.
        if (selectedPaths != null) {
            if (selectedPaths.contains(imagePaths.get(position)))
                selectIcon.setBackgroundResource(R.drawable.icon_select);
            else
                selectIcon.setBackgroundResource(R.drawable.icon_select_defaultx);
        }
    }
    /**
     * The toast is made with empty text and then given the custom layout, whose toaskMessage view
     * carries the actual text.
     */
    public void showToast(String text){
        View view  = LayoutInflater.from(context).inflate(R.layout.layout_toast_view,null);
        final Toast toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
        toast.setView(view);
        ((TextView) view.findViewById(R.id.toaskMessage)).setText(text);
        toast.show();
    }
    private void saveImageToAlbum(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. insertImage copies the file into the media store,
                // titled with the class-level timeStamp plus .jpg, and returns the new entry's URI
                // as a string.
                ContentResolver cr = context.getContentResolver();
                try {
                    String path1 = MediaStore.Images.Media.insertImage(cr, path, timeStamp + ".jpg", "");
                    // Above SDK 18 only the inserted entry is scanned; older versions instead get
                    // a MEDIA_MOUNTED broadcast for the whole external storage directory. Only
                    // FileNotFoundException is caught, and it is just printed.
                    if (DensityUtils.getSdkVersion() > 18) {  /* 准备广播刷新相册 */
                        scanMediaFile(path1);
                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void scanMediaFile(String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                }
        );
    }
    /**
     * 保存动图到动图目录
     *
     * @param gifFilePath 原文件路径
     */
    private void saveGifToDir(final String gifFilePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies into StoragePaths.gifDir, naming the file with the current time from
                    // formatTime plus .gif. An IOException is only printed.
                    FileUtils2.copyFile(new File(gifFilePath), new File(StoragePaths.gifDir + File.separator + formatTime(String.valueOf(System.currentTimeMillis())) + ".gif"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.complete:
                // Hands over the selection list without reporting remaining, unlike the two back
                // paths.
                if (selectCallback != null)
                    selectCallback.onListLoaded(selectedPaths);
                dismiss();
                break;

            case R.id.topBackButtonLayout:
                reportResult();

                dismiss();
                break;
            case R.id.topRightLayout:

                int current = viewPager.getCurrentItem();
                String reallyPath = imagePaths.get(current);
                if (selectedPaths.contains(reallyPath)) {
                    remaining++;

                    selectedPaths.remove(reallyPath);
                    selectIcon.setBackgroundResource(R.drawable.icon_select_defaultx);
                } else {
                    // A pick is refused when the list already holds PublishActivity.maxImageCount
                    // paths or no slots remain. The limit dialog is shown, and the method returns
                    // before anything changes.
                    if (selectedPaths.size() == PublishActivity.maxImageCount || remaining == 0) {
                        // limitType 0 gives onlySelectPicturesAtMost formatted with "10", 1 gives
                        // onceOnly10, and any other value, including 2 and 3, gives
                        // everyTopicsOnly20.
                        String message = limitType == 0 ? context.getString(R.string.onlySelectPicturesAtMost, "10") :
                                limitType == 1 ? context.getString(R.string.onceOnly10) :
                                            context.getString(R.string.everyTopicsOnly20);
                        ChoiceDialog choiceDialog = new ChoiceDialog(context, 1, "", message, null, new ChoiceDialog.SingleButtonListener() {
                            @Override
                            public void onConfirmClick(Dialog choiceDialog) {
                                choiceDialog.dismiss();
                            }
                        });

                        choiceDialog.setSingleButtonText(context.getString(R.string.sure));

                        choiceDialog.show();
                        return;
                    }

                    remaining--;

                    selectIcon.setBackgroundResource(R.drawable.icon_select);

                    //类型3只能选择一个
                    if (limitType == 3) {
                        // The clear comes after remaining was lowered and does not raise it back
                        // for the dropped path. For example, starting from 5, two picks leave one
                        // path in the list and remaining at 3.
                        selectedPaths.clear();
                    }

                    selectedPaths.add(reallyPath);
                }
                completeButton.setText(context.getString(R.string.complete, selectedPaths.size() + ""));
                break;

            case R.id.saveimage:
                // Finds the visible page by the position tag set in instantiateItem; if that page
                // is not attached, nothing happens.
                View view = viewPager.findViewWithTag(viewPager.getCurrentItem());
                if (view != null) {
                    String path = (String) view.getTag(R.id.tag);
                    if (path != null) {
                        // A page with no R.id.url tag is saved to the album as a still image; a
                        // page that has one is copied to the gif directory. The success toast
                        // appears before the background save has run.
                        if (view.getTag(R.id.url) == null) {
                            ToastUtils.showToast(R.string.save_image_to_album_success);
                            saveImageToAlbum(path);
                        } else {
                            ToastUtils.showToast(context.getString(R.string.save_image_to_dir_success, StoragePaths.gifDir));
                            saveGifToDir(path);
                        }
                    } else {
                        // A null path under R.id.tag shows the wait message in the custom toast
                        // instead of saving.
                        showToast(context.getString(R.string.image_loading_wait));
                    }
                }
                break;
        }
    }

    /**
     * Both back paths use this method; it passes remaining first, then the same list object the
     * dialog has been editing.
     */
    private void reportResult() {
        if (selectCallback != null) {
            selectCallback.onIndexSelected(remaining);
            selectCallback.onListAppended(this.selectedPaths);

        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // The back key acts like the back button and returns true, so Dialog's own back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportResult();

            dismiss();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
}
