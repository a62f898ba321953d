/*
 * A picker panel for an EditText: a ViewPager of grids with an emoji tab, an optional gif tab and
 * a delete key. Choosing a tab rebuilds the shared page list, with 21 emoji or 8 gifs per page,
 * and installs a new pager adapter. A tap on a cell maps the page tag and position back to a flat
 * index and inserts that item's text into the editor, or passes gifs to a GifItemListener when one
 * is set. The panel slides in and out as the soft keyboard is shown or hidden, and the toggle
 * button's selected state follows it. setEmotionEditText and setEmotionToogleButton must be called
 * before showing, hiding or touching the panel, since those paths use both views.
 */
package com.landanex.headline.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.landanex.headline.R;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionEditorView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private ImageView toggleButton;
    private EditText editText;
    private List<String> emojiNames, gifNames;
    private List<Integer> emojiIcons, gifIcons;
    /**
     * One list serves every tab. It is cleared and refilled on each switch and handed by reference
     * to the new EmotionPagerAdapter.
     */
    private List<GridView> pageViews;
    private ImageButton gifButton;
    private ImageButton emojiButton;
    private ImageButton deleteButton;
    // 1 = emoji tab, 0 = gif tab, -1 = none selected yet
    private int currentMode = -1;
    private Context context;
    private GifItemListener gifItemListener;
    private KeyboardBackListener keyboardBackListener;
    /**
     * Decides whether the gif tab button is shown and which tab is loaded first.
     */
    private boolean gifVisible;

    /**
     * Built with no attributes, so the gif setting defaults to true and gif pages load first.
     * setGifVisible(false) then switches to emoji and hides the gif button.
     */
    public EmotionEditorView(Context context, boolean gifVisible) {
        this(context, null);
        setGifVisible(gifVisible);
    }

    public EmotionEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        pageViews = new ArrayList<GridView>();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmotionEditorView);
        gifVisible = ta.getBoolean(R.styleable.EmotionEditorView_gifVisible, true);
        ta.recycle();
        initViews();
        // Must come after initViews, since loading a tab needs the pager, the indicator and the
        // tab buttons. It fills the first set of pages.
        if (gifVisible) selectGifTab(); else selectEmojiTab();
    }

    private void initViews() {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_emotion_view, this, true);
        viewPager = (ViewPager) ViewUtils.findView(this, R.id.view_pager);
        pageIndicator = (CirclePageIndicator) ViewUtils.findView(this, R.id.circle_page_indicator);

        emojiButton = (ImageButton) ViewUtils.findView(this, R.id.btn_emoj);
        gifButton = (ImageButton) ViewUtils.findView(this, R.id.btn_gif);
        deleteButton = (ImageButton) ViewUtils.findView(this, R.id.btn_del);

        emojiButton.setOnClickListener(this);
        gifButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        gifButton.setVisibility(gifVisible ? View.VISIBLE : View.GONE);
    }

    public void setGifVisible(boolean gifVisible){
        this.gifVisible = gifVisible;
        // Leaves the gif tab before hiding its button, so the pager never shows gif pages with no
        // button to reach them. Turning gifs on does not switch tabs.
        if (!gifVisible) selectEmojiTab();
        gifButton.setVisibility(gifVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The page count is a ceiling division: 45 emoji give 44/21+1 = 3 pages, the first two full
     * and the last holding items 42 to 44. An empty list still gives one empty page, since -1/21
     * is 0 in Java.
     */
    private void populateEmojiPages() {
        pageViews.clear();
        emojiNames = EmotionUtils.getEmojiTexts();
        emojiIcons = EmotionUtils.getEmojiResIds();
        List<Map<String, String>> allData = buildEmojiItems(emojiIcons);

        // 21 emoji per page, in 7 columns
        int pageNum = (emojiIcons.size() - 1) / 21 + 1;
        for (int i = 0; i < pageNum; ++i) {
            GridView view = (GridView) layoutInflater.inflate(R.layout.layout_gridview_emotion, this, false);
            view.setNumColumns(7);
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            if (i < (pageNum - 1))
                data.addAll(allData.subList(i * 21,
                        (i + 1) * 21));
            else
                data.addAll(allData.subList(i * 21, allData.size()));
            SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.layout_emo_item,
                    new String[]{"emotion_image", "emotion_name"}, new int[]{R.id.iv_emotion, R.id.tv_name});
            view.setAdapter(adapter);
            // The page number is stored as the grid's tag, and itemClickListener reads it back to
            // turn a cell position into a flat index.
            view.setTag(i);
            view.setOnItemClickListener(itemClickListener);
            pageViews.add(view);
        }
        // A new adapter is installed on every rebuild, and the indicator is re-bound and reset to
        // the first page.
        EmotionPagerAdapter mViewPagerAdapter = new EmotionPagerAdapter(pageViews);
        viewPager.setAdapter(mViewPagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.onPageSelected(0);
    }

    private void populateGifPages() {
        pageViews.clear();
        gifNames = EmotionUtils.getGifCodes();
        gifIcons = EmotionUtils.getGifEmojiResIds();
        List<Map<String, String>> allData = buildGifItems(gifIcons);

        // 8 gifs per page, in 4 columns
        int pageNum = (gifIcons.size() - 1) / 8 + 1;
        // Pages the same way as the emoji grid: 20 gifs give 19/8+1 = 3 pages, and the last one
        // holds items 16 to 19.
        for (int i = 0; i < pageNum; ++i) {
            GridView view = (GridView) layoutInflater.inflate(R.layout.layout_gridview_emotion, this, false);
            view.setNumColumns(4);
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            if (i < (pageNum - 1))
                data.addAll(allData.subList(i * 8,
                        (i + 1) * 8));
            else
                data.addAll(allData.subList(i * 8, allData.size()));
            SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.layout_gif_item,
                    new String[]{"emotion_image", "emotion_name"}, new int[]{R.id.iv_emotion, R.id.tv_name});
            view.setAdapter(adapter);
            view.setTag(i);
            view.setOnItemClickListener(itemClickListener);
            pageViews.add(view);
        }
        EmotionPagerAdapter mViewPagerAdapter = new EmotionPagerAdapter(pageViews);
        viewPager.setAdapter(mViewPagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.onPageSelected(0);
    }

    /**
     * Pairs each icon with the label at the same index of EmotionUtils.getGifTexts(), so that list
     * must be at least as long as datas.
     */
    private List<Map<String, String>> buildGifItems(List<Integer> datas) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        List<String> names = EmotionUtils.getGifTexts();
        for (int i = 0; i < datas.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("emotion_image", String.valueOf(datas.get(i)));
            map.put("emotion_name", names.get(i));
            data.add(map);
        }
        return data;
    }

    /**
     * Emoji cells get only an image entry, so the name view in each cell is left without a value.
     */
    private List<Map<String, String>> buildEmojiItems(List<Integer> datas) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("emotion_image", String.valueOf(datas.get(i)));
            data.add(map);
        }
        return data;
    }

    /**
     * Hiding needs context to be an Activity.
     */
    private void showKeyboard(boolean show) {
        if (show)
            DensityUtils.showSoftInput(context, editText);
        else
            DensityUtils.hideSoftInput((Activity) context, editText);
    }

    /**
     * Applies the keyboard request first. After 100 ms it makes the panel visible and slides it
     * from its own height up to 0 over 150 ms.
     */
    public void showPanel(final boolean showKeyboard) {
        toggleButton.setSelected(true);
        showKeyboard(showKeyboard);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                AnimationUtils2.translateY(EmotionEditorView.this, getHeight(), 0f, 150);
            }
        }, 100L);
    }

    /**
     * The reverse of showPanel: the panel slides down first, and only after 100 ms does it go GONE
     * and then apply the keyboard request.
     */
    public void hidePanelWithKeyboard(final boolean showKeyboard) {
        toggleButton.setSelected(false);
        AnimationUtils2.translateY(EmotionEditorView.this, 0f, getHeight(), 150);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                showKeyboard(showKeyboard);
            }
        }, 100L);
    }

    /**
     * Same slide-out as hidePanelWithKeyboard, but the keyboard is left as it is.
     */
    public void hidePanel() {
        toggleButton.setSelected(false);
        AnimationUtils2.translateY(EmotionEditorView.this, 0f, getHeight(), 150);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, 100L);
    }

    /**
     * The hit rect runs from the panel's on-screen top-left corner to the screen's bottom-right.
     * Only touches above it or to its left count as outside, and they close the panel without
     * raising the keyboard.
     */
    public void onTouchOutside(int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect myRect = new Rect(location[0], location[1], DensityUtils.getScreenWidth((Activity) context),
                DensityUtils.getScreenHeight((Activity) context));
        if (!myRect.contains(x, y) && this.isShown())
            hidePanelWithKeyboard(false);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int page = (Integer) parent.getTag();
            if (currentMode == 1) {
                // The flat index is page * 21 + position; for example, the sixth cell on page 2 is
                // 2*21+5 = 47.
                int eIndex = page * 21 + position;
                EmotionUtils.insertEmojiIntoEditor(context, emojiNames.get(eIndex), editText, false);
            } else if (currentMode == 0) {
                // Refuses a sixth gif: with 5 tags already in the text, a toast is shown and
                // nothing is inserted. This matches the limit sendComment checks.
                if (EmotionUtils.countGifTags(editText.getText().toString()) >= 5) {
                    ToastUtils.showToast(R.string.gif_max_count);
                    return;
                }
                int eIndex = page * 8 + position;
                // The cursor is read before any insertion, so the new code goes where the user was
                // typing.
                int index = editText.getSelectionEnd();
                if (gifItemListener != null)
                    gifItemListener.onGifSelected(editText, gifNames.get(eIndex), EmotionUtils.getGifResIds().get(eIndex));
                else {
                    Editable edit = editText.getEditableText();
                    edit.insert(index, gifNames.get(eIndex));
                    // Rebuilding the whole text as a spannable resets the selection, so the cursor
                    // is placed just after the inserted code. For example, cursor 3 plus a
                    // 6-character code gives 9.
                    editText.setText(EmotionUtils.buildEmojiSpannable(context, editText.getText().toString()));
                    editText.setSelection(gifNames.get(eIndex).length() + index);
                }
            }
        }
    };

    /**
     * Replaces any click listener already on the edit text. A tap on it closes the panel and
     * brings the keyboard back.
     */
    public void setEmotionEditText(EditText editText) {
        this.editText = editText;
        this.editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanelWithKeyboard(true);
            }
        });
    }

    /**
     * A hidden panel opens with the keyboard closed; a visible one closes and brings the keyboard
     * back.
     */
    public void setEmotionToogleButton(ImageView toggleButton) {
        this.toggleButton = toggleButton;
        this.toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShown()) {
                    showPanel(false);
                } else {
                    hidePanelWithKeyboard(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gif:
                selectGifTab();
                break;
            case R.id.btn_emoj:
                selectEmojiTab();
                break;
            case R.id.btn_del:
                // The delete key works on the text before the cursor and passes along the keyboard
                // listener, which may be null.
                EmotionUtils.deleteEmojiBeforeCursor(editText, keyboardBackListener);
                break;
        }
    }

    /**
     * Pages are rebuilt only when the tab actually changes, so tapping the current tab again keeps
     * the pager position.
     */
    private void selectEmojiTab() {
        if (currentMode != 1) {
            currentMode = 1;
            emojiButton.setSelected(true);
            gifButton.setSelected(false);
            populateEmojiPages();
        }
    }

    private void selectGifTab() {
        if (currentMode != 0) {
            currentMode = 0;
            emojiButton.setSelected(false);
            gifButton.setSelected(true);
            populateGifPages();
        }
    }

    /**
     * The pages are the GridViews themselves, so each serves as its own key, and isViewFromObject
     * compares identity. Positions at or past the current count are skipped in destroyItem and
     * passed to the base class in instantiateItem.
     */
    private class EmotionPagerAdapter extends PagerAdapter {
        List<GridView> mPageViews;

        public EmotionPagerAdapter(List<GridView> pageViews) {
            mPageViews = pageViews;
        }

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position < getCount()) {
                ((ViewPager) container).removeView(mPageViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (position < getCount()) {
                ((ViewPager) container).addView(mPageViews.get(position));
                return mPageViews.get(position);
            } else {
                return super.instantiateItem(container, position);
            }
        }
    }

    public void setOnItemGifListener(GifItemListener gifItemListener){
        this.gifItemListener = gifItemListener;
    }

    public void setOnKeyBoardBackListener(KeyboardBackListener keyboardBackListener){
        this.keyboardBackListener = keyboardBackListener;
    }

    /**
     * Only passed through to EmotionUtils.deleteEmojiBeforeCursor.
     */
    public interface KeyboardBackListener{
    }

    /**
     * When set, this listener gets gif picks instead of the default in-place insertion. resId is
     * taken from EmotionUtils.getGifResIds() at the picked index.
     */
    public interface GifItemListener{

        void onGifSelected(EditText editText, String key, int resId);
    }

}
