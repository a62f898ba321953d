/*
 * Hosts the editor for a multi-section post: a title, a main text field and a list of stages, each
 * holding an optional image and its own text, shown in a RecyclerView through MediaPublishAdapter,
 * which is built on the same stages list this activity holds. Images come from a camera capture or
 * a photo picker. Each image is scaled to contentWidth into the clip directory on the calling
 * thread, and its path is then recorded in imagePaths and in a stage on the UI thread. Publishing
 * checks the title and images, flattens all stages into one text with [imgN] markers that index
 * imagePaths, and hands this to TopicPublisher, whose callbacks return to the PlaybackCallback
 * methods here. One local draft of type weMedia is written on each pause while draftSaveEnabled is
 * set, and is read back and deleted when the activity starts with action draft or is restored from
 * saved state.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.mymedia.publish.MediaPublishAdapter;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.mymedia.MyMediaPublishStage;
import com.landanex.headline.bean.topic.BbsPostsImgPo;
import com.landanex.headline.bean.topic.LocalTopic;
import com.landanex.headline.callback.PlaybackCallback;
import com.landanex.headline.callback.TopButtonListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.EmotionEditorView;
import com.landanex.headline.databinding.ActivityMymediaPublishBinding;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.TopicDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.dialog.PhotoTypeDialog;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.ui.common.recycler.CustomLinearLayoutManager;
import com.landanex.headline.ui.community.MultiEditView;
import com.landanex.headline.ui.community.PhotoSelectActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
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
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class MyMediaPublishActivity extends BaseActivity implements PlaybackCallback, TopButtonListener {
   /**
    * Upper bound on stages checked by launchCamera and openPhotoSelector. It is static, so it is
    * shared by all instances, and setupViews raises it to 20.
    */
   public static int maxStageCount = 10;
   ActivityMymediaPublishBinding binding;
   /**
    * Scaled image files in the order they were added. An image's index in this list is the N
    * written into its [imgN] marker at publish time. Every path added here is non-empty.
    */
   ArrayList<String> imagePaths;
   /**
    * Number of images in the current picker batch still being scaled. The progress dialog is
    * hidden when it reaches zero.
    */
   int pendingImageCount;
   /**
    * Time of the last accepted delete tap on the elapsedRealtime clock, used to ignore taps that
    * come less than 500 ms apart.
    */
   long lastClickTime;
   /**
    * When true, hiding the keyboard brings up the add-image bar. When false, the emoji panel or
    * the title is in use, so the input bar stays visible.
    */
   boolean keyboardActive;
   boolean publishing;
   /**
    * Read by onPause. It is cleared when the user discards on exit and when publishing starts, so
    * that leaving the screen does not write a draft back.
    */
   boolean draftSaveEnabled;
   boolean subjectFocused;
   /**
    * Stage that an image pick, camera shot or delete acts on. It is set by the adapter callbacks
    * before a dialog or picker opens.
    */
   int currentStageIndex;
   int contentWidth;
   /**
    * File name for the pending camera shot inside the temp directory, read back when the result
    * arrives with request code 1.
    */
   String pendingPhotoName;
   ArrayList<MyMediaPublishStage> stages;
   int editMode;
   MediaPublishAdapter stageAdapter;
   CustomLinearLayoutManager stageLayoutManager;

   /**
    * Starts with keyboardActive and draftSaveEnabled true, so that hiding the keyboard shows the
    * add-image bar and any pause saves a draft.
    */
   public MyMediaPublishActivity() {
      this.imagePaths = new ArrayList();
      this.keyboardActive = true;
      this.draftSaveEnabled = true;
      this.stages = new ArrayList();
      this.subjectFocused = true;
      this.editMode = 0;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = (ActivityMymediaPublishBinding)DataBindingUtil.setContentView(this, R.layout.activity_mymedia_publish);
      // setupViews must run first, because loadInitialContent calls addModule, which needs
      // stageAdapter.
      this.setupViews();
      this.loadInitialContent();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Writes the draft on every pause unless exiting with discard or publishing has turned this
      // off.
      if(this.draftSaveEnabled) {
         this.saveDraft();
      }

      DensityUtils.hideSoftInput(this, this.binding.inputImageLayout);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   private void setupViews() {
      this.binding.header.setTitleStyle(CommonTitleView.STYLE_ALL);
      this.binding.header.setTitle(this.getString(R.string.postTopic));
      this.binding.header.setLeftButtonOnClick(this);
      this.binding.header.setRightButtonColor(R.color.red_f2);
      this.binding.header.setRightButtonText(this.getString(R.string.publish));
      this.binding.header.setRightButtonOnClick(this);
      // Keeps the bottom bars in step with the soft keyboard. While the keyboard is up, the input
      // bar is shown. When it goes down, keyboardActive decides whether the add-image bar or the
      // input bar stays.
      DensityUtils.observeKeyboard(this, new DensityUtils.KeyboardVisibilityListener() {
         @Override
         public void onVisibilityChanged(int height, boolean visible) {
            if(visible) {
               MyMediaPublishActivity.this.binding.inputImageLayout.setVisibility(View.VISIBLE);
               MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.GONE);
               MyMediaPublishActivity.this.updateEditModeViews();
            } else {
               if(MyMediaPublishActivity.this.keyboardActive) {
                  MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.VISIBLE);
                  MyMediaPublishActivity.this.binding.inputImageLayout.setVisibility(View.GONE);
               } else {
                  MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.GONE);
                  MyMediaPublishActivity.this.binding.inputImageLayout.setVisibility(View.VISIBLE);
               }

               MyMediaPublishActivity.this.updateEditModeViews();
            }
         }
      });
      // Touching the content area closes the keyboard and emoji panel. After 500 ms it brings back
      // the add-image bar in mode 0. The delay gives the keyboard time to close first.
      this.binding.scrollView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            MyMediaPublishActivity.this.keyboardActive = true;
            if(MyMediaPublishActivity.this.binding.addImageLayout.getVisibility() != View.VISIBLE) {
               MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.GONE);
               DensityUtils.hideSoftInput(MyMediaPublishActivity.this, MyMediaPublishActivity.this.binding.inputImageLayout);
               MyMediaPublishActivity.this.binding.emotionEditor.hidePanelWithKeyboard(false);
               MyMediaPublishActivity.this.binding.addImageLayout.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.VISIBLE);
                     MyMediaPublishActivity.this.editMode = 0;
                     MyMediaPublishActivity.this.updateEditModeViews();
                  }
               }, 500L);
            }

            // Returns false so that the scroll view still handles the touch and can scroll.
            return false;
         }
      });
      // Width that images are scaled to: screen width minus 32 dp of margin. For example, a 1080
      // px screen at density 3 gives 1080 - 96 = 984 px.
      this.contentWidth = SKGHeadlineApplication.getScreenWidth() - DensityUtils.dip2px(this, 32.0F);
      this.binding.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus) {
               MyMediaPublishActivity.this.binding.emotionEditor.setEmotionEditText(MyMediaPublishActivity.this.binding.contentEdit);
            }

         }
      });
      this.binding.emotionEditor.setOnKeyBoardBackListener(new EmotionEditorView.KeyboardBackListener() {
      });
      this.binding.emotionEditor.setOnItemGifListener(new EmotionEditorView.GifItemListener() {
         @Override
         public void onGifSelected(EditText editText, String gif, int index) {
            ((MultiEditView)editText).insertGif(gif, index);
         }
      });
      this.binding.emotionEditor.setEmotionEditText(this.binding.contentEdit);
      this.binding.emotionEditor.setEmotionToogleButton(this.binding.iconEmoji);
      this.binding.emotionEditor.setGifVisible(false);
      this.binding.emotionEditor.hidePanelWithKeyboard(false);
      this.binding.iconEmoji.setOnClickListener(new EmotionModeClickListener());
      this.binding.keyboard.setOnClickListener(new ModeResetClickListener());
      this.binding.hideEmoji.setOnClickListener(new DelayedShowClickListener());
      maxStageCount = 20;
      // The adapter is given this same stages list, so stages.size() reflects the stages it shows.
      this.stageAdapter = new MediaPublishAdapter(this, this.stages);
      this.binding.recyclerView.setHasFixedSize(true);
      this.binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
      this.binding.recyclerView.setAdapter(this.stageAdapter);
      this.stageLayoutManager = new CustomLinearLayoutManager(this);
      this.stageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      this.stageLayoutManager.setSmoothScrollbarEnabled(true);
      this.binding.recyclerView.setLayoutManager(this.stageLayoutManager);
      // Nested scrolling is off so that the list scrolls with the outer scroll view, which
      // fullScroll then moves.
      this.binding.recyclerView.setNestedScrollingEnabled(false);
      this.stageAdapter.setEmotionEditor(this.binding.emotionEditor);
      this.stageAdapter.setActionListener(this);
      this.binding.titleEdit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Touching the title switches to mode 2 and closes the emoji panel. keyboardActive is
            // cleared so that the input bar stays when the keyboard hides.
            MyMediaPublishActivity.this.editMode = 2;
            MyMediaPublishActivity.this.subjectFocused = true;
            MyMediaPublishActivity.this.keyboardActive = false;
            MyMediaPublishActivity.this.binding.emotionEditor.hidePanel();
            return false;
         }
      });
      this.binding.titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            // Mode 2 shows the title length hint only while the title has focus, and falls back to
            // mode 0 on blur.
            if(hasFocus) {
               MyMediaPublishActivity.this.editMode = 2;
               MyMediaPublishActivity.this.updateEditModeViews();
               MyMediaPublishActivity.this.subjectFocused = true;
            } else {
               MyMediaPublishActivity.this.editMode = 0;
               MyMediaPublishActivity.this.updateEditModeViews();
               MyMediaPublishActivity.this.subjectFocused = false;
            }

         }
      });
      this.binding.addModule.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            MyMediaPublishActivity.this.addModule(view);
         }
      });
      this.binding.addMultiPicture.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            MyMediaPublishActivity.this.addMultiPicture(view);
         }
      });
   }

   // 0: emoji toggle shown, 1: keyboard toggle shown, 2: title length hint shown
   public void updateEditModeViews() {
      switch(this.editMode) {
      case 0:
         this.binding.keyboard.setVisibility(View.GONE);
         this.binding.iconEmoji.setVisibility(View.VISIBLE);
         this.binding.titleLimit.setVisibility(View.GONE);
         break;
      case 1:
         this.binding.titleLimit.setVisibility(View.GONE);
         this.binding.keyboard.setVisibility(View.VISIBLE);
         this.binding.iconEmoji.setVisibility(View.GONE);
         break;
      case 2:
         this.binding.keyboard.setVisibility(View.GONE);
         this.binding.iconEmoji.setVisibility(View.GONE);
         this.binding.titleLimit.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Asks before removing the stage at currentStageIndex and, if the path is present, its image.
    * Removing an image from imagePaths shifts the [imgN] numbers of later images down by one at
    * publish time. For example, with [a, b, c], deleting a makes c become img1.
    */
   private void confirmDeleteImage(final String imagePath) {
      ChoiceDialog dialog = new ChoiceDialog(this, 2, "", this.getString(R.string.deleteOrNot), new ChoiceDialog.TwoButtonListener() {
         @Override
         public void onLeftClick(Dialog clickedDialog) {
            clickedDialog.dismiss();
         }

         @Override
         public void onRightClick(Dialog clickedDialog) {
            if(MyMediaPublishActivity.this.imagePaths.contains(imagePath)) {
               MyMediaPublishActivity.this.imagePaths.remove(imagePath);
            }

            MyMediaPublishActivity.this.stageAdapter.removeStage(MyMediaPublishActivity.this.currentStageIndex);
            // Keeps the index on a valid neighbour by stepping back one after removal. It stays at
            // 0 when the first stage is removed.
            if(MyMediaPublishActivity.this.currentStageIndex != 0) {
               MyMediaPublishActivity.this.currentStageIndex = MyMediaPublishActivity.this.currentStageIndex - 1;
            }

            clickedDialog.dismiss();
         }
      }, null);
      dialog.setTwoButtonTexts(this.getString(R.string.cancle), this.getString(R.string.delete));
      dialog.show();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.binding.contentEdit.stop();
   }

   @Override
   public void onDeleteStage(int position) {
      // Ignores taps less than 500 ms after the last accepted one, so a double tap cannot remove
      // two stages.
      if(SystemClock.elapsedRealtime() - this.lastClickTime >= 500L) {
         this.lastClickTime = SystemClock.elapsedRealtime();
         this.currentStageIndex = position;
         if(this.stages.size() >= position) {
            MyMediaPublishStage stage = this.stages.get(position);
            // A stage with an image always asks for confirmation. A stage without one asks only if
            // its visible text field holds text. Otherwise it is removed at once.
            if(StringUtils.isNotEmpty(stage.getPath())) {
               this.confirmDeleteImage(stage.getPath());
            } else {
               // The stage's text is read from its on-screen view holder. Each branch that cannot
               // reach a holder removes the stage without asking.
               int firstPosition = this.stageLayoutManager.findFirstVisibleItemPosition();
               if(this.currentStageIndex - firstPosition >= 0) {
                  View child = this.binding.recyclerView.getChildAt(this.currentStageIndex);
                  if(child != null && this.binding.recyclerView.getChildViewHolder(child) != null) {
                     MediaPublishAdapter.MediaViewHolder holder = (MediaPublishAdapter.MediaViewHolder)this.binding.recyclerView.getChildViewHolder(child);
                     if(holder != null && holder.getBinding() != null) {
                        String text = holder.getBinding().contentEdit.getText().toString();
                        if(StringUtils.isNotEmpty(text)) {
                           // Passes an empty path, which is never in imagePaths, so only the stage
                           // is removed after confirmation.
                           this.confirmDeleteImage("");
                        } else {
                           this.stageAdapter.removeStage(this.currentStageIndex);
                           if(this.currentStageIndex != 0) {
                              this.currentStageIndex = this.currentStageIndex - 1;
                           }
                        }
                     } else {
                        this.stageAdapter.removeStage(this.currentStageIndex);
                        if(this.currentStageIndex != 0) {
                           this.currentStageIndex = this.currentStageIndex - 1;
                        }
                     }
                  } else {
                     this.stageAdapter.removeStage(this.currentStageIndex);
                     if(this.currentStageIndex != 0) {
                        this.currentStageIndex = this.currentStageIndex - 1;
                     }
                  }
               } else {
                  this.stageAdapter.removeStage(this.currentStageIndex);
                  if(this.currentStageIndex != 0) {
                     this.currentStageIndex = this.currentStageIndex - 1;
                  }
               }
            }
         }
      }

   }

   @Override
   public void onImageClick(int position) {
      this.currentStageIndex = position;
      this.showPhotoTypeDialog((View)null);
   }

   @Override
   public void onImageAddClick(int position) {
      this.currentStageIndex = position;
      this.showPhotoTypeDialog((View)null);
   }

   @Override
   public void onPublishSuccess(String result) {
      (new TopicDao(SKGHeadlineApplication.getInstance())).deleteByType("weMedia");
      this.finish();
   }

   @Override
   public void onPublishFailed() {
      // Turns draft saving back on and allows another publish attempt.
      this.draftSaveEnabled = true;
      this.publishing = false;
   }

   @Override
   public void onPublishStart() {
      this.draftSaveEnabled = false;
      this.publishing = true;
   }

   @Override
   public void onPublishFinish() {
      this.hideProgressDialog();
   }

   /**
    * Appends a blank stage and returns its index. The index is the list size before the add, so
    * the first stage gets 0.
    */
   public int addModule() {
      int position = this.stages.size();
      MyMediaPublishStage stage = new MyMediaPublishStage();
      stage.setPosition(position);
      stage.setContent("");
      stage.setMark("");
      stage.setPath("");
      stage.setUrlPath("");
      this.stageAdapter.addStage(stage);
      this.binding.scrollView.postDelayed(new Runnable() {
         @Override
         public void run() {
            // This scrolls to the bottom. The 200 ms delay gives the new stage time to be laid out
            // first.
            MyMediaPublishActivity.this.binding.scrollView.fullScroll(View.FOCUS_DOWN);
         }
      }, 200L);
      return position;
   }

   public void addModule(View view) {
      // Caps manual stage creation at 20 stages, the same value setupViews gives maxStageCount.
      if(this.stages.size() == 20) {
         ToastUtils.showToast(this.getString(R.string.only20Stage));
      } else {
         this.addModule();
      }

   }

   public void addMultiPicture(View view) {
      // Both lists full shows one message, a full stage list alone shows another, and otherwise
      // the picker opens in type 0 mode.
      if(this.stages.size() == 20 && this.imagePaths.size() == 20) {
         ToastUtils.showToast(this.getString(R.string.everyStageOnly20));
      } else if(this.stages.size() == 20) {
         ToastUtils.showToast(this.getString(R.string.overStage));
      } else {
         this.openPhotoSelector(0);
      }

   }

   /**
    * Restores the saved draft only when the intent carries action draft and a user id is known.
    * Every other case starts with one empty stage.
    */
   private void loadInitialContent() {
      String action = this.getIntent().getStringExtra("action");
      if(StringUtils.isNotEmpty(action)) {
         String userId;
         if(action.equals("draft")) {
            userId = this.getCurrentUserId();
            if(StringUtils.isNotEmpty(userId)) {
               LocalTopic topic = (new TopicDao(this)).findByUserAndType(userId, "weMedia");
               if(topic != null) {
                  if(topic.getContent() != null) {
                     // Rebuilds emoji spans from the saved plain text so that emoji show as images
                     // again.
                     this.binding.contentEdit.setText(EmotionUtils.buildEmojiSpannable(this, topic.getContent()));
                     if(StringUtils.isNotEmpty(topic.getTagImgs())) {
                        // The stages were saved as JSON by saveDraft. Parsing replaces this.stages
                        // with a new list, which restoreImagePaths then passes to the adapter.
                        ArrayList<MyMediaPublishStage> savedStages = JsonUtils.fromJsonArray(topic.getTagImgs(), (new TypeToken<ArrayList<MyMediaPublishStage>>() {
                        }).getType());
                        this.stages = savedStages;
                        if(this.stages != null && !this.stages.isEmpty()) {
                           this.restoreImagePaths();
                        }
                     }
                  }

                  if(StringUtils.isNotEmpty(Boolean.valueOf(topic.getSubject() != null))) {
                     this.binding.titleEdit.setText(topic.getSubject());
                  }

                  (new TopicDao(this)).deleteById(topic.getId());
               }
            } else {
               // With no user id no draft can be looked up, so the editor starts with one empty
               // stage, as in the two branches below.
               this.addModule();
            }
         } else {
            this.addModule();
         }
      } else {
         this.addModule();
      }

   }

   public void showPhotoTypeDialog(View view) {
      // Hides the keyboard before the dialog. A null view means the call came from a stage's image
      // callback, and each case reports its own analytics event.
      DensityUtils.hideSoftInput(this, this.binding.inputImageLayout);
      if(view == null) {
         MobclickAgent.onEvent(this, "wemedia_post_photo_click");
         Analytics.reportEvent(this, "wemedia_post_photo_click");
      } else {
         MobclickAgent.onEvent(this, "wemedia_post_picture_click");
         Analytics.reportEvent(this, "wemedia_post_picture_click");
      }

      PhotoTypeDialog.create(this, new PhotoTypeDialog.AlbumListener() {
         @Override
         public void onChoose() {
            // Album choice opens the picker with type 3, which onActivityResult treats as
            // replacing the current stage's image.
            MyMediaPublishActivity.this.openPhotoSelector(3);
         }
      }, new PhotoTypeDialog.CameraListener() {
         @Override
         public void onChoose() {
            MyMediaPublishActivity.this.launchCamera();
         }
      }).show();
   }

   private void launchCamera() {
      // Captures only while there is room for another stage and external storage is mounted. If no
      // camera app handles the intent, the exception is caught and nothing happens.
      if(this.stages.size() < maxStageCount) {
         if(Environment.getExternalStorageState().equals("mounted")) {
            try {
               // Names the file from the current time in milliseconds. For example, 12345 gives
               // 12345.png.
               this.pendingPhotoName = (new StringBuilder(String.valueOf((new Date()).getTime()))).append(".png").toString();
               File directory = StoragePaths.getTempDirectory();
               if(!directory.exists()) {
                  directory.mkdirs();
               }

               Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
               Uri uri = Uri.fromFile(new File(directory, this.pendingPhotoName));
               intent.putExtra("orientation", 0);
               // The camera writes the full image to this file instead of returning it in the
               // result intent. onActivityResult then reads it back through pendingPhotoName.
               intent.putExtra("output", uri);
               this.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
               ;
            }
         }
      } else {
         ToastUtils.showToast(this.getString(R.string.onlySelect9PicturesAtMost));
      }

   }

   /**
    * Type 0 asks for mode 1 below 10 stages and mode 2 from 10 on. Any other type is passed
    * through as is.
    */
   public void openPhotoSelector(int type) {
      int num = 10;
      Intent intent = new Intent(this, PhotoSelectActivity.class);
      int selectType;
      if(type == 0) {
         if(this.stages.size() < 10) {
            selectType = 1;
         } else {
            selectType = 2;
         }
      } else {
         selectType = type;
      }

      // Above 10 stages the count offered shrinks to the room left. For example, 14 stages with a
      // limit of 20 allows 6. Otherwise 10 is offered.
      if(this.stages.size() > 10) {
         num = maxStageCount - this.stages.size();
      }

      intent.putExtra("num", num);
      intent.putExtra("type", selectType);
      this.startActivityForResult(intent, 2);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Marks that state was saved. After re-creation, onRestoreInstanceState reloads the draft
      // that onPause wrote.
      outState.putBoolean("save", true);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // This runs after onCreate has already loaded initial content. The reload as a draft
      // replaces the stages set up there.
      if(savedInstanceState.getBoolean("save")) {
         this.getIntent().putExtra("action", "draft");
         this.loadInitialContent();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(resultCode == RESULT_OK) {
         switch(requestCode) {
         case 1:
            // Request 1 is the camera. The shot is scaled into the current stage, then the
            // full-size temp file is deleted.
            String photoPath = StoragePaths.getTempDirectory().getAbsolutePath() + File.separator + this.pendingPhotoName;
            this.saveStageImage(photoPath, -1);

            try {
               FileUtils.forceDelete(new File(photoPath));
            } catch (IOException e) {
               e.printStackTrace();
            }
            break;
         case 2:
            if(data != null) {
               // Request 2 is the picker. pendingImageCount counts every selected path, so each
               // scaling step below can count down to zero and hide the progress dialog.
               final ArrayList selected = data.getStringArrayListExtra("select");
               if(selected != null && !selected.isEmpty()) {
                  this.pendingImageCount = selected.size();
                  // A single blank stage is filled with the first image, and any further images
                  // each get a new stage.
                  if(this.stages.size() == 1 && StringUtils.isEmpty(this.stages.get(0).getPath())) {
                     if(selected.size() > 1) {
                        this.showProgressDialog(this.getString(R.string.image_loading_wait));
                        (new Thread(new Runnable() {
                           @Override
                           public void run() {
                              MyMediaPublishActivity.this.saveStageImage((String)selected.get(0), -1);
                              MyMediaPublishActivity.this.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                    // Counts down for the first image. For example, with 3
                                    // selected the count goes 3 to 2, and the two addPictureAsync
                                    // calls take it to 0 and close the dialog.
                                    MyMediaPublishActivity.this.pendingImageCount--;
                                 }
                              });

                              for(int i = 1; i < selected.size(); ++i) {
                                 MyMediaPublishActivity.this.addPictureAsync((String)selected.get(i));
                              }

                           }
                        })).start();
                        return;
                     } else {
                        this.saveStageImage((String)selected.get(0), -1);
                        return;
                     }
                  } else if(selected.size() > 1) {
                     this.showProgressDialog(this.getString(R.string.image_loading_wait));
                     (new Thread(new Runnable() {
                        @Override
                        public void run() {
                           Iterator iterator = selected.iterator();

                           while(iterator.hasNext()) {
                              String path = (String)iterator.next();
                              MyMediaPublishActivity.this.addPictureAsync(path);
                           }

                        }
                     })).start();
                  } else {
                     // For one image, types 0 and 3 replace the current stage's image. Any other
                     // type appends the image as a new stage.
                     int type = data.getIntExtra("type", 0);
                     if(type != 0 && type != 3) {
                        this.addPictureAsync((String)selected.get(0));
                     } else {
                        this.saveStageImage((String)selected.get(0), -1);
                     }
                  }
               }
            }
         }
      }

      // Closes the keyboard that may reopen when returning from the camera or picker.
      DensityUtils.hideSoftInput(this, this.binding.inputImageLayout);
      super.onActivityResult(requestCode, resultCode, data);
   }

   private void saveStageImage(final String sourcePath, final int position) {
      // Keeps the source extension on a random file name. For example, /a/b.jpg becomes <clip
      // dir>/<uuid>.jpg. The source path must contain a dot, or substring with -1 throws.
      final String targetPath = (new StringBuilder(String.valueOf(StoragePaths.getClipDirectory()))).append(File.separator).append(UUID.randomUUID()).append(sourcePath.substring(sourcePath.lastIndexOf("."), sourcePath.length())).toString();
      // A null result from the scaler is treated as out of memory, and only a toast is shown.
      if(ImageUtil.decodeAndSaveScaled(sourcePath, targetPath, this.contentWidth) == null) {
         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               ToastUtils.showToast(MyMediaPublishActivity.this.getString(R.string.creatBitmapOOM));
            }
         });
      } else {
         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // If the stage already had an image, that entry in imagePaths is replaced in place,
               // so the [imgN] numbers of other images do not move. Otherwise the new path is
               // appended.
               if(StringUtils.isNotEmpty(MyMediaPublishActivity.this.stages.get(MyMediaPublishActivity.this.currentStageIndex).getPath()) && MyMediaPublishActivity.this.imagePaths.contains(MyMediaPublishActivity.this.stages.get(MyMediaPublishActivity.this.currentStageIndex).getPath())) {
                  MyMediaPublishActivity.this.imagePaths.set(MyMediaPublishActivity.this.imagePaths.indexOf(MyMediaPublishActivity.this.stages.get(MyMediaPublishActivity.this.currentStageIndex).getPath()), targetPath);
               } else {
                  MyMediaPublishActivity.this.imagePaths.add(targetPath);
               }

               // -1 means the current stage. Every call in this class passes -1.
               if(position != -1) {
                  MyMediaPublishActivity.this.stageAdapter.updatePath(targetPath, position);
               } else {
                  MyMediaPublishActivity.this.stageAdapter.updatePath(targetPath, MyMediaPublishActivity.this.currentStageIndex);
               }
            }
         });
      }

   }

   /**
    * Scales one image and appends it as a new stage. The decode runs on the calling thread, and
    * all list and adapter changes run on the UI thread.
    */
   private void addPictureAsync(final String sourcePath) {
      final String targetPath = (new StringBuilder(String.valueOf(StoragePaths.getClipDirectory()))).append(File.separator).append(UUID.randomUUID()).append(sourcePath.substring(sourcePath.lastIndexOf("."), sourcePath.length())).toString();
      if(ImageUtil.decodeAndSaveScaled(sourcePath, targetPath, this.contentWidth) == null) {
         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // A failed image still counts down, so the progress dialog closes even if some
               // images fail.
               MyMediaPublishActivity.this.pendingImageCount--;
               if(MyMediaPublishActivity.this.pendingImageCount == 0) {
                  MyMediaPublishActivity.this.hideProgressDialog();
               }
               ToastUtils.showToast(MyMediaPublishActivity.this.getString(R.string.creatBitmapOOM));
            }
         });
      } else {
         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               MyMediaPublishActivity.this.imagePaths.add(targetPath);
               MyMediaPublishActivity.this.pendingImageCount--;
               if(MyMediaPublishActivity.this.pendingImageCount == 0) {
                  MyMediaPublishActivity.this.hideProgressDialog();
               }

               // addModule returns the new stage's index, which the adapter then fills with the
               // image path.
               MyMediaPublishActivity.this.stageAdapter.updatePath(targetPath, MyMediaPublishActivity.this.addModule());
               MyMediaPublishActivity.this.binding.scrollView.fullScroll(View.FOCUS_DOWN);
            }
         });
      }

   }

   /**
    * Rebuilds imagePaths from the restored stages in stage order, skipping blanks and duplicates,
    * then gives the adapter the new list.
    */
   private void restoreImagePaths() {
      if(this.stages != null && !this.stages.isEmpty()) {
         for(int i = 0; i < this.stages.size(); ++i) {
            if(StringUtils.isNotEmpty(this.stages.get(i).getPath()) && !this.imagePaths.contains(this.stages.get(i).getPath())) {
               this.imagePaths.add(this.stages.get(i).getPath());
            }
         }

         this.stageAdapter.setStages(this.stages);
      }

   }

   // Removes the [imgN] placeholders from the text
   public static String stripImageTags(String text) {
      // For example, "a[img12]b\n[img0]" becomes "ab\n". Other bracketed text is kept.
      Matcher matcher = Pattern.compile("\\[img[0-9]+\\]").matcher(text);
      StringBuffer buffer = new StringBuffer();

      for(boolean found = matcher.find(); found; found = matcher.find()) {
         matcher.appendReplacement(buffer, "");
      }

      matcher.appendTail(buffer);
      return buffer.toString();
   }

   /**
    * Builds the post body: the main text, then for each stage an [imgN] line if it has an image,
    * followed by its text. For example, main text "Hi" plus a stage with image p1 and text "x"
    * gives "Hi\n\n[img0]\nx\n\n". Returns null, after a toast, when the text without markers is
    * under 15 or over 10000 characters.
    */
   private HashMap<String, String> buildPublishParams() {
      ArrayList imgList = new ArrayList();
      String content = this.binding.contentEdit.getText().toString().trim();
      if(StringUtils.isNotEmpty(content)) {
         content = content + "\n\n";
      }

      for(int i = 0; i < this.stages.size(); ++i) {
         MyMediaPublishStage stage = this.stages.get(i);
         String part = "";
         if(StringUtils.isNotEmpty(stage.getPath())) {
            // Makes sure every stage image has an index, so the marker never gets -1.
            if(!this.imagePaths.contains(stage.getPath())) {
               this.imagePaths.add(stage.getPath());
            }

            String tagFormat = "[img%s]";
            part = String.format(tagFormat, new Object[]{Integer.valueOf(this.imagePaths.indexOf(stage.getPath()))}) + "\n";
            BbsPostsImgPo imgPo = new BbsPostsImgPo();
            imgList.add(imgPo);
            imgPo.setBbsImgTabPos(new ArrayList());
            imgPo.setMember("");
            // Image entries are numbered 0, 1, 2 in stage order, and only the first is marked main
            // with Y.
            int sort = -1 + imgList.size();
            imgPo.setSort(sort);
            String isMain;
            if(sort == 0) {
               isMain = "Y";
            } else {
               isMain = "N";
            }

            imgPo.setIsMain(isMain);
         }

         if(StringUtils.isNotEmpty(stage.getContent())) {
            part = part + stage.getContent() + "\n\n";
         }

         content = content + part;
      }

      String plainText = stripImageTags(content).trim();
      // The length check counts text only. Markers are stripped and the result trimmed, so a post
      // made only of images fails it.
      if(!StringUtils.isEmpty(plainText) && plainText.length() >= 15 && plainText.length() <= 10000) {
         String imgsJson = (new Gson()).toJson(imgList);
         String sid = PrefsHelper.getInstance(this).getString("sid");
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("doType", "add");
         params.put("sid", sid);
         params.put("imgs", imgsJson);
         params.put("subject", this.binding.titleEdit.getText().toString().trim());
         params.put("content", content);
         // Saves a draft before publishing, so the content is still stored if publishing fails.
         this.saveDraft();
         return params;
      } else {
         ToastUtils.showToast(this.getString(R.string.contentTooLong));
         return null;
      }
   }

   @Override
   public void OnTopLeftButtonClick(View view) {
      this.confirmExit();
   }

   private void confirmExit() {
      // Asks only when the title or main text holds something. Stage text alone does not trigger
      // the prompt.
      if(StringUtils.isNotEmpty(this.binding.titleEdit.getText().toString().trim()) || StringUtils.isNotEmpty(this.binding.contentEdit.getText().toString())) {
         ChoiceDialog dialog = new ChoiceDialog(this, 2, this.getString(R.string.exitClear), "", new ChoiceDialog.TwoButtonListener() {
            @Override
            public void onRightClick(Dialog clickedDialog) {
               clickedDialog.dismiss();
               MyMediaPublishActivity.this.finish();
               // The flag is set after finish(), which still takes effect because onPause runs
               // later and reads it. The save button therefore keeps a draft.
               MyMediaPublishActivity.this.draftSaveEnabled = true;
               MobclickAgent.onEvent(MyMediaPublishActivity.this, "wemedia_post_back");
               Analytics.reportEvent(MyMediaPublishActivity.this, "wemedia_post_back");
            }

            @Override
            public void onLeftClick(Dialog clickedDialog) {
               clickedDialog.dismiss();
               // The cancel-labelled button discards: finishing with saving off means onPause
               // writes no draft.
               MyMediaPublishActivity.this.draftSaveEnabled = false;
               MyMediaPublishActivity.this.finish();
            }
         }, null);
         dialog.setTwoButtonTexts(this.getString(R.string.cancle), this.getString(R.string.save));
         dialog.show();
      } else {
         this.draftSaveEnabled = false;
         this.finish();
      }

   }

   /**
    * Keeps one weMedia draft by deleting any existing ones before inserting a new row with a fresh
    * random id. Stages are stored as JSON only when the list is not empty.
    */
   protected void saveDraft() {
      LocalTopic topic = new LocalTopic();
      topic.setContent(this.binding.contentEdit.getText().toString().trim());
      topic.setId(UUID.randomUUID().toString());
      if(!this.stages.isEmpty()) {
         topic.setTagImgs(JsonUtils.toJsonList(this.stages));
      }

      topic.setUserId(this.getCurrentUserId());
      topic.setTopicType("weMedia");
      topic.setSubject(this.binding.titleEdit.getText().toString().trim());
      TopicDao topicDao = new TopicDao(SKGHeadlineApplication.getInstance());
      topicDao.deleteByType("weMedia");
      topicDao.insert(topic);
   }

   /**
    * Returns an empty string when no member is stored or it has no user id, which makes
    * loadInitialContent skip the draft lookup.
    */
   private String getCurrentUserId() {
      MemberView member = (new MemberViewDao(this)).find();
      String userId;
      if(member != null && StringUtils.isNotEmpty(member.getUserId())) {
         userId = member.getUserId();
      } else {
         userId = "";
      }

      return userId;
   }

   @Override
   public void OnTopRightButtonClick(View view) {
      String subject = this.binding.titleEdit.getText().toString().trim();
      // Publishing needs a trimmed title of 4 to 30 characters and at least one image.
      if(StringUtils.isEmpty(subject) || subject.length() < 4 || subject.length() > 30) {
         ToastUtils.showToast(this.getString(R.string.subJectTooLong));
      } else if(this.imagePaths.isEmpty()) {
         ToastUtils.showToast(this.getString(R.string.pictureEmpty));
      } else if(!this.publishing) {
         this.publish();
         MobclickAgent.onEvent(this, "publish_topic_click");
         Analytics.reportEvent(this, "publish_topic_click");
      } else {
         ToastUtils.showToast("正在处理上一次请求，请稍后");
      }

   }

   private void publish() {
      if(!this.publishing) {
         // A null result means the text length check failed and a toast was already shown.
         HashMap<String, String> params = this.buildPublishParams();
         if(params != null) {
            (new TopicPublisher(this)).setup(this.imagePaths, params, this);
            this.showProgressDialog(this.getString(R.string.topic_publishing_hint));
            this.draftSaveEnabled = false;
            this.publishing = true;
         } else {
            this.publishing = false;
         }
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled;
      // The Back key goes through the same exit prompt as the header's left button.
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.confirmExit();
         handled = true;
      } else {
         handled = super.onKeyDown(keyCode, event);
      }

      return handled;
   }

   /**
    * Button that leaves emoji mode: back to mode 0 with the keyboard shown, and the add-image bar
    * hidden.
    */
   class ModeResetClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         MyMediaPublishActivity.this.editMode = 0;
         MyMediaPublishActivity.this.keyboardActive = false;
         MyMediaPublishActivity.this.binding.emotionEditor.hidePanelWithKeyboard(true);
         MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.GONE);
         MyMediaPublishActivity.this.binding.keyboard.setVisibility(View.GONE);
         MyMediaPublishActivity.this.binding.iconEmoji.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Closes the keyboard and emoji panel. After 500 ms it shows the add-image bar in mode 0, the
    * same steps a touch on the scroll view takes.
    */
   class DelayedShowClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         MyMediaPublishActivity.this.keyboardActive = true;
         MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.GONE);
         DensityUtils.hideSoftInput(MyMediaPublishActivity.this, MyMediaPublishActivity.this.binding.inputImageLayout);
         MyMediaPublishActivity.this.binding.emotionEditor.hidePanelWithKeyboard(false);
         MyMediaPublishActivity.this.binding.addImageLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
               MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.VISIBLE);
               MyMediaPublishActivity.this.editMode = 0;
               MyMediaPublishActivity.this.updateEditModeViews();
            }
         }, 500L);
      }
   }

   /**
    * Opens the emoji panel in mode 1 and clears keyboardActive, so the input bar stays visible
    * while the keyboard is hidden.
    */
   class EmotionModeClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         MyMediaPublishActivity.this.editMode = 1;
         MyMediaPublishActivity.this.keyboardActive = false;
         MyMediaPublishActivity.this.binding.emotionEditor.showPanel(false);
         MyMediaPublishActivity.this.binding.addImageLayout.setVisibility(View.GONE);
         MyMediaPublishActivity.this.binding.keyboard.setVisibility(View.VISIBLE);
         MyMediaPublishActivity.this.binding.iconEmoji.setVisibility(View.GONE);
      }
   }
}
