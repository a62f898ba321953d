/*
 * Panel of emoji grids in a ViewPager that types emoji into an attached EditText as image spans.
 * Construction runs initViews, initGrids and setupPager in that order: it inflates the layout,
 * splits the emoji list into pages of 20 plus a delete cell, then attaches the adapter and the
 * page indicator. setEditText must be called before any grid tap and before setDeleteView, since
 * both handlers use that EditText. The delete view removes a whole known emoji name before the
 * cursor, or else one character, and animateOut or dismissIfOutside slide the panel away and hide
 * it.
 */
package com.landanex.shop.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.landanex.headline.R;
import com.landanex.headline.component.CirclePageIndicator;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionEditorView extends FrameLayout {
    Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private List<GridView> gridViews;
    /**
     * Read in step with emotionNames: the click handler takes the name and the icon from the same
     * index.
     */
    List<Integer> emotionIds;
    List<String> emotionNames;
    EditText editText;
    private ImageView deleteView;

    public EmotionEditorView(Context context) {
        this(context,null);
    }

    public EmotionEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initGrids needs the inflater set here, and setupPager needs both the grids and the
        // pager, so this order must stay.
        initViews();

        initGrids();
        setupPager();
    }

    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_emotion_view, this, true);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        pageIndicator = (CirclePageIndicator)findViewById(R.id.circle_page_indicator);
    }

    private void initGrids() {

        gridViews = new ArrayList<GridView>();

        emotionNames = EmotionUtils.getEmojiTexts();
        emotionIds = EmotionUtils.getEmojiResIds();

        List<Map<String,Integer>> emotions = buildEmotionMaps();

        // 7 columns by 3 rows give 21 cells, one kept for delete, which leaves 20 emoji per page.
        int emotionCountPerGrid = 7 * 3 - 1;

        // Ceiling division: 45 emoji give 44/20 + 1 = 3 pages holding 20, 20 and 5. An empty list
        // still gives one page holding only the delete cell, because -1/20 truncates to 0.
        int chunkCount = (emotionIds.size()-1)/emotionCountPerGrid + 1;

        for (int x = 0;x < chunkCount;x++) {

            // Passing this as parent gives the grid its layout params, but with false it stays
            // detached until the pager adapter adds it.
            GridView gridView = (GridView) inflater.inflate(R.layout.layout_gridview_emotion, this, false);

            gridView.setNumColumns(7);

            List<Map<String, Integer>> subEmotions = new ArrayList<Map<String, Integer>>();

            // Every page but the last takes a full slice of 20; the last takes what remains.
            if (x < chunkCount - 1) {
                subEmotions.addAll(emotions.subList(x*emotionCountPerGrid,(x+1)*emotionCountPerGrid));
            } else {
                subEmotions.addAll(emotions.subList(x*emotionCountPerGrid,emotions.size()));
            }

            // 每页最后一格放删除图标
            Map<String,Integer> obj = new HashMap<String,Integer>();
            obj.put("emotion_image", R.drawable.icon_del);
            subEmotions.add(obj);

            SimpleAdapter adapter = new SimpleAdapter(context,subEmotions,R.layout.layout_emo_item
                    ,new String[]{"emotion_image"},new int[]{R.id.iv_emotion});
            gridView.setAdapter(adapter);
            // The click listener reads this page index back to turn a cell position into a list
            // index.
            gridView.setTag(x);
            gridView.setOnItemClickListener(itemClickListener);
            gridViews.add(gridView);
        }
    }

    /**
     * Each id is wrapped under "emotion_image", the one key the SimpleAdapter binds to
     * R.id.iv_emotion.
     */
    private List<Map<String,Integer>> buildEmotionMaps() {
        List<Map<String,Integer>> list = new ArrayList<Map<String,Integer>>();
        for (int id : emotionIds) {
            Map<String, Integer> obj = new HashMap<String, Integer>();
            obj.put("emotion_image", id);
            list.add(obj);
        }

        return list;
    }

    private void setupPager() {

        EmotionPagerAdapter adapter = new EmotionPagerAdapter(gridViews);
        viewPager.setAdapter(adapter);

        // The one-argument call reads the page count from the adapter, which is why the adapter is
        // set just before.
        pageIndicator.setViewPager(viewPager);
    }

    final void hideSoftInput(boolean withAnim) {
        if (withAnim) {
            DensityUtils.hideSoftInput(context, editText);
        } else {
            // The flag only chooses which DensityUtils overload is called. The cast requires the
            // context to be an Activity.
            DensityUtils.hideSoftInput((Activity)context, editText);
        }
    }

    public void hidePanel(boolean withAnim) {
        hideSoftInput(withAnim);

        // Visibility becomes GONE 100 ms after the keyboard hide request, posted on this view's
        // queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        },100);
    }

    public void animateOut(final boolean withAnim) {
        // The slide runs 200 ms; hidePanel is posted after 100 ms and posts GONE after another 100
        // ms, so the view disappears about when the slide ends.
        AnimationUtils2.translateY(this,0f,this.getHeight(),200);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePanel(withAnim);
            }
        },100);
    }

    /**
     * x and y are screen coordinates. The box runs from this view's top-left on screen to the
     * screen's bottom-right, so only a touch above or to the left of the panel counts as outside.
     * The context must be an Activity.
     */
    public void dismissIfOutside(int x,int y) {
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        Rect rect = new Rect(location[0],location[1],DensityUtils.getScreenWidth((Activity)context),DensityUtils.getScreenHeight((Activity)context));

        if (!rect.contains(x,y) && isShown()) {
            animateOut(false);
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;

        // Installs an empty click listener, replacing any listener the EditText had.
        this.editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * editText must already be set, since the handler reads it on every click.
     */
    public void setDeleteView(ImageView imageView) {
        this.deleteView = imageView;
        this.deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int selCursor = editText.getSelectionStart();
                // A cursor at 0, or -1 with no selection, deletes nothing.
                if(selCursor>0){
                    String body = editText.getText().toString();
                    String tempStr = body.substring(0, selCursor);
                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                    int j = tempStr.lastIndexOf("]");
                    // With "ab[xy]" and the cursor at 6, i is 2 and j is 5, the last index, so
                    // "[xy]" is checked against EmotionUtils' names: it is removed whole if
                    // listed, otherwise only the final character goes.
                    if(i!=-1){
                        if(j==tempStr.length()-1){//如果最后一个表情符合，就看看文本中是否有这个表情
                            String subStr = tempStr.substring(i, selCursor);
                            if(EmotionUtils.getEmojiTexts().contains(subStr)){
                                editText.getText().delete(i, selCursor);
                                return;
                            }
                            editText.getText().delete(selCursor-1, selCursor);
                        }
                        else{
                            editText.getText().delete(selCursor-1, selCursor);
                        }
                    }
                    else{//如果] 前面只有一个 [
                        editText.getText().delete(selCursor-1, selCursor);
                    }
                }
            }
        });
    }

    /**
     * Serves the prebuilt grids. instantiateItem adds the grid itself and returns it, so the
     * identity test in isViewFromObject matches, and destroyItem only detaches it, leaving it in
     * the list for reuse.
     */
    private class EmotionPagerAdapter extends PagerAdapter {
        private List<GridView> views;

        public EmotionPagerAdapter(List<GridView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int curPage = (Integer) parent.getTag();
            // The 20 matches the per-page emoji count, so page 1, cell 3 gives index 23.
            int curPosition = position + curPage * 20;
            int emotionIndex = curPosition;

            // Name and icon are fetched before the delete check, and the modulo keeps the delete
            // cell in range: the delete cell on a last page of 5 out of 45 emoji gives index 45,
            // which folds to 0.
            String emotionName = emotionNames.get(emotionIndex % emotionNames.size());
            int emotionIcon = emotionIds.get(emotionIndex % emotionIds.size());

            // Tapping the delete cell changes nothing here; removal happens only through the view
            // given to setDeleteView.
            if(position == parent.getCount() - 1){
                // 最后一格是删除图标
            } else {
                SpannableString ss = new SpannableString(emotionName);
                Drawable d = getResources().getDrawable(emotionIcon);
                // Bounds are raw pixels, not scaled for screen density.
                d.setBounds(0, 0, 40, 40);// 设置表情图片的显示大小

                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                // The span covers the whole name, so the text keeps the name under the image, and
                // that is the text the delete handler later matches; the result is inserted at the
                // selection start.
                ss.setSpan(span, 0, emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 在光标所在处插入表情
                editText.getText().insert(editText.getSelectionStart(), ss);
            }
        }
    };

}
