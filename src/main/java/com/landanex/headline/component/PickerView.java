/*
 * Draws a vertical wheel of items centred on the selected one, with text shrinking and fading with
 * distance from the centre line. Dragging shifts scrollOffset, and once it passes half a row
 * (minTextSize, since rows are 2*minTextSize apart) selectedIndex steps and the offset is moved
 * back by one row. On release, FlingTask posts to handler every 10 ms, and handler eases the
 * offset to zero and then calls the listener. Touch does nothing until setData has given a
 * non-empty list, and drawing also waits for onMeasure.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView<T> extends View {
    private List<T> items;
    private int selectedIndex;
    private Paint paint;

    private float maxTextSize;
    private float minTextSize;


    private float maxAlpha = 255;
    private float minAlpha = 120;


    private OnSelectListener<T> onSelectListener;
    private Timer timer;
    private float lastTouchY;
    private int viewHeight;
    private int viewWidth;
    private FlingTask flingTask;
    /**
     * setAlpha replaces this colour's alpha byte on every draw, so only its RGB part matters.
     */
    private int textColor = 0x333333;

    /**
     * Pixel shift of the selected row from the centre line; positive draws all rows lower.
     */
    private float scrollOffset = 0;

    private boolean measured = false;


    public interface OnSelectListener<T> {
        void onItemSelected(T item);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            // handleMove clamps selectedIndex at both ends of the list, so this lookup stays in
            // range.
            onSelectListener.onItemSelected(items.get(selectedIndex));
        }
    }

    public void setData(List<T> data) {
        this.items = data;
        // Starts at the middle item, so 5 items select index 2; an empty list gives 0, and onDraw
        // then returns early.
        this.selectedIndex = data.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        // Stored without a range check and without a redraw, so it must be a valid index and only
        // appears at the next draw.
        this.selectedIndex = selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        measured = true;
        invalidate();
    }

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Eases the offset back to zero in steps of 2px, then reports the selection.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick within 2px snaps to zero, so 7 goes 5, 3, 1, then 0. The listener fires only
            // while a flingTask exists, so a tick arriving after handleDown cancelled it reports
            // nothing.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (flingTask != null) {
                    flingTask.cancel();
                    flingTask = null;
                    notifySelected();
                }
            } else {
                // offset/|offset| is ±1, so this moves two pixels toward zero and keeps the sign.
                scrollOffset = (scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2);
            }
            invalidate();
        }
    };

    class FlingTask extends TimerTask {
        Handler handler;

        public FlingTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            // run executes on the Timer's thread, so the offset change is left to the handler.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private void init() {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(items.size()==0 || !measured){
            return;
        }
        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        float progress = computeScale(viewHeight / 4.0F, scrollOffset);
        float textSize = minTextSize  + (maxTextSize-minTextSize)*progress;
        paint.setTextSize(textSize);
        int alpha = (int) (minAlpha + (maxAlpha-minAlpha)*progress);
        paint.setAlpha(alpha);
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Shifting by the midpoint of the font's top and bottom centres the glyphs vertically on
        // y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex).toString(), x, baseline, paint);

        int displayIndex = 1;
        while (selectedIndex - displayIndex >= 0) {
            drawItem(canvas, displayIndex,-1);
            displayIndex++;
        }
        displayIndex = 1;
        while (selectedIndex + displayIndex < items.size()) {
            drawItem(canvas, displayIndex,1);
            displayIndex++;
        }
    }

    private void drawItem(Canvas canvas,int index,int position){
        // Distance from centre is index rows of 2*minTextSize, changed by scrollOffset according
        // to side. With minTextSize 30 and scrollOffset 10, the row one below is drawn 70px below
        // centre and the row one above 50px above it.
        float offset = minTextSize * index * 2 + position*scrollOffset;
        float progress = computeScale(viewHeight / 4.0F, offset);
        float textSize = minTextSize + (maxTextSize - minTextSize) * progress;
        paint.setTextSize(textSize);
        int alpha = (int) (minAlpha + (maxAlpha - minAlpha) * progress);
        paint.setAlpha(alpha);
        float y = (float) (viewHeight / 2.0 + offset * position);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + position*index).toString(), (float) (viewWidth / 2.0), baseline, paint);
    }

    private float computeScale(float range,float offset){
        // One minus the squared ratio, clamped at 0, with sign ignored. With range 100, offset 50
        // gives 0.75, and any |offset| of 100 or more gives 0, which means minimum size and alpha.
        float scale = (float) (1-Math.pow(offset/range,2));
        return scale<0?0:scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(items.size()==0){
            return true;
        }
        int action = event.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
            default:
                break;
        }
        // True for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void handleDown(MotionEvent event){
        if(flingTask!=null){
            // Cancelling a running ease hands the current offset to the finger without reporting a
            // selection.
            flingTask.cancel();
            flingTask = null;
        }
        lastTouchY = event.getY();
    }

    private void handleMove(MotionEvent event){
        scrollOffset += (event.getY() - lastTouchY);
        lastTouchY = event.getY();
        // With minTextSize 30, an offset of 35 drops the index by one and becomes -25, so the new
        // row sits where the finger left it. At index 0 or the last index the offset is reset to 0
        // instead.
        if(scrollOffset > minTextSize*2/2){ // 向上滑动
            if(selectedIndex == 0){
                scrollOffset = 0;
                return;
            }else{
                // 向上滑动 & index>0
                selectedIndex--;
                scrollOffset -= minTextSize*2;
            }
        }else if(scrollOffset < - (minTextSize*2)/2){  // 向下滑动
            if(selectedIndex == items.size()-1){
                scrollOffset = 0;
            }else{
                // 向下滑动 && index<maxIndex
                selectedIndex++;
                scrollOffset += minTextSize*2;
            }
        }
        invalidate();
    }

    private void handleUp(MotionEvent event){
        if(flingTask!=null){
            flingTask.cancel();
            flingTask = null;
        }
        flingTask = new FlingTask(handler);
        // Delay 0, period 10 ms. It runs until the handler cancels it at zero offset or a new
        // touch does.
        timer.schedule(flingTask,0,10);
    }

    public T getSelectedData(){
        // Returns null when the index is past the end of the list.
        if (items != null && selectedIndex < items.size()) {
            return items.get(selectedIndex);
        }
        return null;
    }

}
