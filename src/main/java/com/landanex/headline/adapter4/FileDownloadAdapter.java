/*
 * Shows a list of download records as rows and lets the user start, pause, select and delete
 * downloads. Each FileInfo carries a loadingState of "wait", "loading" or "pause" and an isSelect
 * of "Y" or "N". The adapter changes these in its in-memory list, stores them through FileInfoDao
 * and asks DownloadService to start or pause the matching download. Row views are kept in
 * holderMap by file id, so progress reports passed to updateFileProgress can redraw a row directly
 * without a notifyDataSetChanged pass. In edit mode, clicks toggle selection and report the count
 * to SelectCountListener; deleteFiles then removes the selected records, or all of them, and
 * reloads the list from the database.
 */
package com.landanex.headline.adapter4;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.db.dao.DownloadUrlDao;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.ui.common.DownloadItemHolder;
import com.landanex.headline.utils.DownloadService;
import com.landanex.headline.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownloadAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list for the rows. Positions passed to getView and the click handlers index into it,
     * and setFiles replaces its contents in place rather than replacing the reference.
     */
    private List<FileInfo> files = new ArrayList<FileInfo>();
    /**
     * Files whose isSelect is "Y". It is rebuilt from files by updateSelectedList just before its
     * size is reported or its entries are deleted, and is not kept in step between those calls.
     */
    private List<FileInfo> selectedFiles = new ArrayList<FileInfo>();
    private FileInfoDao fileInfoDao;
    private DownloadUrlDao urlDao;
    /**
     * Receives the selected count after each edit-mode selection click, and 0 after deleteFiles.
     * The two-argument constructor is the one that sets it.
     */
    private SelectCountListener callback;
    private boolean editMode;
    /**
     * Static, so one value is shared by every instance of the adapter. While it is false, a
     * normal-mode row click goes through showMobileDialog instead of toggling the download
     * directly.
     */
    public static boolean allowMobileData;
    /**
     * Holds one row view per file id, created the first time that id is bound and returned again
     * on every later bind, so convertView is never used. toggleDownload and updateFileProgress
     * look rows up here by id.
     */
    Map<String, DownloadItemHolder> holderMap = new HashMap<String, DownloadItemHolder>();
    /**
     * Files whose isSelect is "N", rebuilt by updateUnselectedList. A file with any other isSelect
     * value falls in neither this list nor selectedFiles.
     */
    private List<FileInfo> unselectedFiles = new ArrayList<>();
    private boolean dataChanged;
    private boolean firstLoad = true;
    private boolean hasLoading;

    /**
     * Creates the FileInfoDao used by the toggle, dialog and progress code; deleteFiles and the
     * database reloads build their own FileInfoDao instances from the same context.
     */
    public FileDownloadAdapter(Context context, SelectCountListener callback) {
        super();
        this.context = context;
        this.callback = callback;
        fileInfoDao = new FileInfoDao(context);

    }

    public FileDownloadAdapter() {
        super();
    }

    public interface SelectCountListener {
        public void onCountChanged(int count);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setFiles reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is made only for an id not seen before, so every bind of the same id gets the
        // same view object back, whatever convertView holds.
        if (!holderMap.containsKey(files.get(position).getId())) {
            DownloadItemHolder viewHolder = new DownloadItemHolder(context, null);
            holderMap.put(files.get(position).getId(), viewHolder);
        }
        final DownloadItemHolder holder = holderMap.get(files.get(position).getId());
        // In edit mode, the icon shows icon_xuanzhong for "Y" and icon_wxuanzhong for anything
        // else. Outside edit mode, the icon is hidden and its background cleared.
        if (isEditMode()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (files.get(position).getIsSelect().equals("Y")) {
                holder.selectIcon.setBackgroundResource(R.drawable.icon_xuanzhong);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.icon_wxuanzhong);

            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.selectIcon.setBackgroundDrawable(null);
        }

        holder.fileNameView.setText(files.get(position).getFileName());
        Glide.with(context).load(files.get(position).getImg()).placeholder(R.drawable.skg_stupid).into(holder.thumbnail);
        // Fills the bar and texts from the stored state. A file whose state is none of pause, wait
        // or loading keeps whatever this holder showed last.
        bindProgress(position);
        firstLoad = false;
        Log.e("fileinfo", files.get(position).toString());

        // Each bind sets a new listener on the holder, so the captured position is the one from
        // the latest bind.
        holder.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (files.get(position) != null) {
                    if (isEditMode()) {
                        if (files.get(position).getIsSelect() != null) {
                            // Only "N" and "Y" flip. After either flip, selectedFiles is rebuilt
                            // and its size is sent to the callback; for example, with two rows at
                            // "Y", a click on an "N" row reports 3.
                            if (files.get(position).getIsSelect().equals("N")) {
                                holder.selectIcon.setBackgroundResource(R.drawable.icon_xuanzhong);
                                files.get(position).setIsSelect("Y");
                            } else if (files.get(position).getIsSelect().equals("Y")) {
                                holder.selectIcon.setBackgroundResource(R.drawable.icon_wxuanzhong);
                                files.get(position).setIsSelect("N");
                            }
                            updateSelectedList();
                            callback.onCountChanged(selectedFiles.size());
                        }
                    } else {
                        holder.selectIcon.setBackgroundDrawable(null);
                        if (!allowMobileData) {
                            showMobileDialog(position);
                        } else {
                            toggleDownload(position);
                        }
                    }
                }
            }
        });

        return holder;
    }

    /**
     * Redraws the held row for the file at position according to its loadingState. The percent is
     * finished*100/length truncated to int: 3,145,728 of 10,485,760 bytes gives 30, and a length
     * of 0 gives 0, so nothing divides by zero. Sizes are bytes divided by 1,048,576 and formatted
     * with "#.#", so that case reads "3M/10M" and 1,572,864 bytes reads "1.5M". The wait state
     * sets only the bar and label and leaves the size text as it was.
     */
    private void bindProgress(int position) {
        if (files.get(position).getLoadingState().equals("pause")) {
            holderMap.get(files.get(position).getId()).stateText.setText("暂停");
            holderMap.get(files.get(position).getId()).progressBar.setMax(100);
            if (files.get(position).getLength() != 0) {
                holderMap.get(files.get(position).getId()).progressBar.setProgress((int) (files.get(position).getFinished() * 100 / files.get(position).getLength()));

            } else {
                holderMap.get(files.get(position).getId()).progressBar.setProgress(0);
            }
            Double progressValue = files.get(position).getFinished() / (1024 * 1024d);
            Double progressLengthValue = files.get(position).getLength() / (1024 * 1024d);
            holderMap.get(files.get(position).getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                    + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
        } else if (files.get(position).getLoadingState().equals("wait")) {
            holderMap.get(files.get(position).getId()).progressBar.setMax(100);
            if (files.get(position).getLength() != 0) {
                holderMap.get(files.get(position).getId()).progressBar.setProgress((int) (files.get(position).getFinished() * 100 / files.get(position).getLength()));
            } else {
                holderMap.get(files.get(position).getId()).progressBar.setProgress(0);
            }
            holderMap.get(files.get(position).getId()).stateText.setText("等待下载");
        } else if (files.get(position).getLoadingState().equals("loading")) {
            holderMap.get(files.get(position).getId()).progressBar.setMax(100);
            if (files.get(position).getLength() != 0) {
                holderMap.get(files.get(position).getId()).progressBar.setProgress((int) (files.get(position).getFinished() * 100 / files.get(position).getLength()));
            } else {
                holderMap.get(files.get(position).getId()).progressBar.setProgress(0);
            }
            // The loading label repeats the percent with "#" formatting, so 30 is shown as "30%"
            // after the label's prefix.
            if (files.get(position).getLength() != 0) {
                holderMap.get(files.get(position).getId()).stateText.setText("已下载" + new DecimalFormat("#").format(files.get(position).getFinished() * 100
                        / files.get(position).getLength()) + "%");
            } else {
                holderMap.get(files.get(position).getId()).stateText.setText("已下载0%");
            }

            Double progressValue = files.get(position).getFinished() / (1024 * 1024d);
            Double progressLengthValue = files.get(position).getLength() / (1024 * 1024d);
            holderMap.get(files.get(position).getId()).sizeText.setText(new DecimalFormat("#.#")
                    .format(progressValue) + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
        }
    }

    long lastTime = 0;

    // Starts or pauses the download at the position; only one download runs at a time
    private void toggleDownload(int position) {
        // The state is read from the database record for this id, not from the list entry, so the
        // decision follows what was last stored. The list entry is then set to the same new state
        // alongside it.
        String id = files.get(position).getId();
        FileInfo info = fileInfoDao.findById(id);
            if (info.getLoadingState() != null) {
                // For wait, every other file in loading is paused, stored, stopped and redrawn as
                // paused. Only then is this file set to loading, stored and started, so the pause
                // calls go out before the start.
                if (info.getLoadingState().equals("wait")) {
                    for (int i = 0; i < files.size(); i++) {
                        if (!files.get(i).getId().equals(info.getId())) {
                            if (files.get(i).getLoadingState().equals("loading")) {
                                files.get(i).setLoadingState("pause");
                                fileInfoDao.update(files.get(i));
                                Log.e("getLoadingState", position + " 位置状态为" + info.getLoadingState());
                                DownloadService.pauseDownload(context, files.get(i));
                                if (files.get(i).getLength() != 0) {
                                    holderMap.get(files.get(i).getId()).progressBar.setMax(100);
                                    int progress = (int) (files.get(i).getFinished() * 100 / files.get(i).getLength());
                                    holderMap.get(files.get(i).getId()).progressBar.setProgress(progress);
                                } else {
                                    holderMap.get(files.get(i).getId()).progressBar.setMax(100);
                                    holderMap.get(files.get(i).getId()).progressBar.setProgress(0);
                                }
                                holderMap.get(files.get(i).getId()).stateText.setText("暂停");
                                Double progressValue = files.get(i).getFinished() / (1024 * 1024d);
                                Double progressLengthValue = files.get(i).getLength() / (1024 * 1024d);
                                Log.e("str", progressValue + "/" + progressLengthValue);
                                holderMap.get(files.get(i).getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                                        + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
                            }
                        }
                    }
                    info.setLoadingState("loading");
                    files.get(position).setLoadingState("loading");
                    fileInfoDao.update(info);
                    Log.e("getLoadingState", position + " 位置状态为" + info.getLoadingState());
                    DownloadService.startDownload(context, info);
                } else if (info.getLoadingState().equals("loading")) {
                    info.setLoadingState("pause");
                    files.get(position).setLoadingState("pause");
                    fileInfoDao.update(info);
                    Log.e("getLoadingState", position + " 位置状态为" + info.getLoadingState());
                    DownloadService.pauseDownload(context, info);
                    holderMap.get(info.getId()).progressBar.setMax(100);
                    if (info.getLength() != 0) {
                        int progress = (int) (info.getFinished() * 100 / info.getLength());
                        holderMap.get(info.getId()).progressBar.setProgress(progress);

                    } else {
                        holderMap.get(info.getId()).progressBar.setProgress(0);
                    }
                    holderMap.get(info.getId()).stateText.setText("暂停");
                    Double progressValue = info.getFinished() / (1024 * 1024d);
                    Double progressLengthValue = info.getLength() / (1024 * 1024d);
                    holderMap.get(info.getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                            + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
                    for (int i = 0; i < files.size(); i++) {
                        if (!files.get(i).getId().equals(info.getId())) {
                            if (files.get(i).getLoadingState().equals("wait")) {
                                files.get(i).setLoadingState("loading");
                                fileInfoDao.update(files.get(i));
                                Log.e("getLoadingState", position + " 位置状态为" + info.getLoadingState());
                                DownloadService.startDownload(context, files.get(i));
                                break;
                            }
                        }
                    }
                } else if (info.getLoadingState().equals("pause")) {
                    for (int i = 0; i < files.size(); i++) {
                        if (!files.get(i).getId().equals(info.getId())) {
                            if (files.get(i).getLoadingState().equals("loading")) {
                                files.get(i).setLoadingState("pause");
                                fileInfoDao.update(files.get(i));
                                Log.e("getLoadingState", position + " 位置状态为" + info.getLoadingState());
                                DownloadService.pauseDownload(context, files.get(i));
                                holderMap.get(files.get(i).getId()).progressBar.setMax(100);
                                if (files.get(i).getLength() != 0) {
                                    int progress = (int) (files.get(i).getFinished() * 100 / files.get(i).getLength());
                                    holderMap.get(files.get(i).getId()).progressBar.setProgress(progress);
                                } else {
                                    holderMap.get(files.get(i).getId()).progressBar.setProgress(0);
                                }
                                holderMap.get(files.get(i).getId()).stateText.setText("暂停");
                                Double progressValue = files.get(i).getFinished() / (1024 * 1024d);
                                Double progressLengthValue = files.get(i).getLength() / (1024 * 1024d);
                                holderMap.get(files.get(i).getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                                        + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
                            }
                            Log.e("getLoadingState", position + " 位置状态为" + info.getLoadingState());
                        }
                    }
                    info.setLoadingState("loading");
                    files.get(position).setLoadingState("loading");
                    Log.e("getLoadingState", position + " 位置状态为" + info.getLoadingState());
                    fileInfoDao.update(info);
                    DownloadService.startDownload(context, info);
                }
            }
    }

    /**
     * Asks before using a non-wifi network. The left button pauses and stores every loading file
     * in the database, not only the clicked one, then reloads the list and rebinds this row. The
     * right button goes on with toggleDownload for the clicked file. Both buttons close the dialog
     * after their work.
     */
    private void showMobileDialog(final int position) {
        String message = "您当前正在使用非wifi网络,继续下载将消耗流量";
        ChoiceDialog chDialog = new ChoiceDialog(context, 2, "", message,
                new ChoiceDialog.TwoButtonListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        List<FileInfo> fileInfos = new FileInfoDao(context).findAll();
                        for (int i = 0; i < fileInfos.size(); i++) {
                            if (fileInfos.get(i).getLoadingState().equals("loading")) {
                                fileInfos.get(i).setLoadingState("pause");
                                fileInfoDao.update(fileInfos.get(i));
                                DownloadService.pauseDownload(context, fileInfos.get(i));
                            }
                        }

                        // The list is replaced with the database copies just paused, so the list
                        // and the stored records agree before the row is redrawn.
                        setFiles(fileInfos);
                        bindProgress(position);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        toggleDownload(position);
                        dialog.dismiss();
                    }
                }, null);
        chDialog.setTwoButtonTexts("停止下载", "继续下载");
        chDialog.show();
    }

    /**
     * Applies a progress report for info to the matching list entry and its row. The second branch
     * is taken only when info is in loading and is also the first record returned by
     * findUnfinished. Every other report, including one arriving while no unfinished records
     * exist, goes through the first branch.
     */
    public void updateFileProgress(FileInfo info, boolean isActive) {
        List<FileInfo> fileInfos = new FileInfoDao(context).findUnfinished();
        if (fileInfos == null || fileInfos.isEmpty() || !StringUtils.isNotEmpty((Object) info.getLoadingState()) || !info.getLoadingState().equals("loading")
                || !StringUtils.isNotEmpty((Object) fileInfos.get(0).getId()) || !fileInfos.get(0).getId().equals(info.getId())) {
            // First branch: only the entry with info's id changes. Its finished and length are
            // copied from info, and its row is drawn by that entry's own list state, so a report
            // for a paused file keeps showing paused. Entries with a null id are skipped.
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getId() != null) {
                    if (info.getId().equals(files.get(i).getId())) {
                        dataChanged = true;
                        files.get(i).setFinished(info.getFinished());
                        files.get(i).setLength(info.getLength());
                        // For loading, the bar, percent and sizes use info's numbers; 5,242,880 of
                        // 20,971,520 bytes gives 25, "25%" and "5M/20M".
                        if (files.get(i).getLoadingState().equals("loading")) {
                            if (holderMap.get(info.getId()) != null) {
                                holderMap.get(info.getId()).progressBar.setMax(100);
                                if (info.getLength() != 0) {
                                    holderMap.get(info.getId()).progressBar.setProgress((int) (info.getFinished() * 100 / info.getLength()));
                                    holderMap.get(info.getId()).stateText.setText("已下载" + new DecimalFormat("#")
                                            .format(info.getFinished() * 100 / info.getLength()) + "%");
                                } else {
                                    holderMap.get(info.getId()).progressBar.setProgress(0);
                                    holderMap.get(info.getId()).stateText.setText("已下载0%");
                                }
                                Double progressValue = info.getFinished() / (1024 * 1024d);
                                Double progressLengthValue = info.getLength() / (1024 * 1024d);
                                holderMap.get(info.getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                                        + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
                            }
                        } else if (files.get(i).getLoadingState().equals("pause")) {
                            // Like the loading branch, a row that was never bound has no holder
                            // yet, so the update only changes the stored numbers.
                            if (holderMap.get(info.getId()) != null) {
                                holderMap.get(info.getId()).progressBar.setMax(100);
                                if (info.getLength() != 0) {
                                    holderMap.get(info.getId()).progressBar.setProgress((int) (info.getFinished() * 100 / info.getLength()));
                                } else {
                                    holderMap.get(info.getId()).progressBar.setProgress(0);
                                }
                                holderMap.get(info.getId()).stateText.setText("暂停");
                                Double progressValue = info.getFinished() / (1024 * 1024d);
                                Double progressLengthValue = info.getLength() / (1024 * 1024d);
                                holderMap.get(info.getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                                        + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
                            }
                        } else if (files.get(i).getLoadingState().equals("wait")) {
                            if (holderMap.get(info.getId()) != null) {
                                holderMap.get(info.getId()).progressBar.setMax(100);
                                holderMap.get(info.getId()).progressBar.setProgress(0);
                                holderMap.get(info.getId()).stateText.setText("等待下载");
                            }
                        }
                    }
                    Log.e("getLoadingState", i + " 位置状态为" + files.get(i).getLoadingState());
                }
            }

        } else {
            // Second branch: info is the active download. Its entry takes the new numbers and is
            // drawn as downloading regardless of its stored list state. Other waiting rows are
            // redrawn as waiting, and every remaining row is drawn as paused.
            for (int i = 0; i < files.size(); i++) {
                if (StringUtils.isNotEmpty((Object) files.get(i).getId())) {
                    if (info.getId().equals(files.get(i).getId())) {
                        dataChanged = true;
                        files.get(i).setFinished(info.getFinished());
                        files.get(i).setLength(info.getLength());
                        if (holderMap.get(info.getId()) != null) {
                            holderMap.get(info.getId()).progressBar.setMax(100);
                            if (info.getLength() != 0) {
                                holderMap.get(info.getId()).progressBar.setProgress((int) (info.getFinished() * 100 / info.getLength()));
                                holderMap.get(info.getId()).stateText.setText("已下载" + new DecimalFormat("#")
                                        .format(info.getFinished() * 100 / info.getLength()) + "%");
                            } else {
                                holderMap.get(info.getId()).progressBar.setProgress(0);
                                holderMap.get(info.getId()).stateText.setText("已下载0%");
                            }
                            Double progressValue = info.getFinished() / (1024 * 1024d);
                            Double progressLengthValue = info.getLength() / (1024 * 1024d);
                            holderMap.get(info.getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                                    + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
                        }
                    } else if (files.get(i).getLoadingState().equals("wait")) {
                        if (holderMap.get(files.get(i).getId()) != null) {
                            holderMap.get(files.get(i).getId()).progressBar.setMax(100);
                            holderMap.get(files.get(i).getId()).progressBar.setProgress(0);
                            holderMap.get(files.get(i).getId()).stateText.setText("等待下载");
                        }
                    } else {
                        // Another loading file is paused, stored and stopped, as a toggle does.
                        if (files.get(i).getLoadingState().equals("loading")) {
                            files.get(i).setLoadingState("pause");
                            fileInfoDao.update(files.get(i));
                            DownloadService.pauseDownload(context, files.get(i));
                        }
                        // Rows in any other state, including ones already paused, are redrawn with
                        // the paused label from their own stored numbers.
                        if (holderMap.get(files.get(i).getId()) != null) {
                            holderMap.get(files.get(i).getId()).progressBar.setMax(100);
                            if (files.get(i).getLength() != 0) {
                                holderMap.get(files.get(i).getId()).progressBar.setProgress((int) (files.get(i).getFinished() * 100 / files.get(i).getLength()));
                            } else {
                                holderMap.get(files.get(i).getId()).progressBar.setProgress(0);
                            }
                            holderMap.get(files.get(i).getId()).stateText.setText("暂停");
                            Double progressValue = files.get(i).getFinished() / (1024 * 1024d);
                            Double progressLengthValue = files.get(i).getLength() / (1024 * 1024d);
                            holderMap.get(files.get(i).getId()).sizeText.setText(new DecimalFormat("#.#").format(progressValue)
                                    + "M/" + new DecimalFormat("#.#").format(progressLengthValue) + "M");
                        }
                    }
                    Log.e("getLoadingState", i + " 位置状态为" + files.get(i).getLoadingState());
                }

            }
        }

    }

    /**
     * Switching mode redraws all rows so getView can show or hide the selection icons; the
     * selection flags themselves are left unchanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Empties and refills the same list object, then redraws. The argument must be non-null, since
     * addAll of null throws.
     */
    public void setFiles(List<FileInfo> files) {
        if (this.files != null) {
            this.files.clear();
        }
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    /**
     * With op "deleteNum", deletes the files marked "Y"; with "deleteAll", deletes every listed
     * file; any other value deletes nothing. In all three cases, the count is reset to 0 and the
     * list is reloaded with findAll.
     */
    public void deleteFiles(String op) {
        FileInfoDao f = new FileInfoDao(context);
        urlDao = new DownloadUrlDao(context);
        updateSelectedList();
        if (op.equals("deleteNum")) {

            // Each selected record is stopped first if it is loading, then removed from both the
            // file records and the URL records.
            for (int i = 0; i < selectedFiles.size(); i++) {
                if (selectedFiles.get(i).getLoadingState().equals("loading")) {
                    DownloadService.pauseDownload(context, selectedFiles.get(i));
                }
                f.deleteById(selectedFiles.get(i).getId(), selectedFiles.get(i).getFileName());
                urlDao.delete(selectedFiles.get(i).getUrl());

            }
            // unselectedFiles is built from files, which still holds the entries just deleted from
            // the database; only entries marked "N" are counted.
            updateUnselectedList();
            hasLoading = false;
            // hasLoading ends true when any remaining file is loading. For example, one loading
            // file among three keeps the queue as it is.
            for (int i = 0; i < unselectedFiles.size(); i++) {
                if (unselectedFiles.get(i).getLoadingState().equals("loading")) {
                    hasLoading = true;
                }
            }
            // Nothing left downloading: start the first waiting file
            if (!hasLoading) {
                // Only the first waiting file in list order is stored as loading and started; the
                // rest stay waiting.
                for (int i = 0; i < unselectedFiles.size(); i++) {
                    if (unselectedFiles.get(i).getLoadingState().equals("wait")) {
                        unselectedFiles.get(i).setLoadingState("loading");
                        f.update(unselectedFiles.get(i));
                        DownloadService.startDownload(context, unselectedFiles.get(i));
                        break;
                    }
                }
            }
        } else if (op.equals("deleteAll")) {
            // Unlike deleteNum, each record is removed before its loading download is paused, and
            // nothing is started afterwards.
            for (int i = 0; i < files.size(); i++) {
                f.deleteById(files.get(i).getId(), files.get(i).getFileName());
                urlDao.delete(files.get(i).getUrl());
                if (files.get(i).getLoadingState().equals("loading")) {
                    DownloadService.pauseDownload(context, files.get(i));
                }

            }

        }
        // The callback receives 0 before the list is reloaded from the database.
        callback.onCountChanged(0);
        setFiles(f.findAll());

    }

    /**
     * Holds the same FileInfo objects as files, so later state changes to them also show through
     * selectedFiles.
     */
    private void updateSelectedList() {
        selectedFiles.clear();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getIsSelect().equals("Y")) {
                FileInfo info = files.get(i);
                selectedFiles.add(info);
            }
        }
    }

    private void updateUnselectedList() {
        unselectedFiles.clear();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getIsSelect().equals("N")) {
                FileInfo info = files.get(i);
                unselectedFiles.add(info);
            }
        }
    }
}
