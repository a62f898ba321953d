package com.landanex.headline.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.FileOutputStream;

/**
 * Image that the user moves and zooms under a square clip frame (the view width less the
 * horizontal padding, centred). clipTo cuts out what lies inside the frame.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    private boolean once;
    private boolean reduceMatrix;
    private boolean clipping;
    private float lastX, lastY;
    private int lastPointerCount;
    private ForbidListener forbidListener;

    public interface ForbidListener {
        void onForbid();
    }

    public ClipImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setFobidenListener(ForbidListener forbidListener) {
        this.forbidListener = forbidListener;
    }

    /**
     * With once set, the next image (or layout) is fitted to the frame again.
     */
    public void setOnce(boolean once) {
        this.once = once;
    }

    /**
     * Reduced: the whole image fits inside the frame; otherwise it fills the frame.
     */
    public void setReduceMatrix(boolean reduceMatrix) {
        this.reduceMatrix = reduceMatrix;
        once = true;
        fitToFrame();
    }

    public boolean isReduceMatrix() {
        return reduceMatrix;
    }

    public void rotateImage() {
        matrix.postRotate(90, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToFrame();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitToFrame();
    }

    private int frameSize() {
        return getWidth() - 2 * horizontalPadding;
    }

    private void fitToFrame() {
        Drawable d = getDrawable();
        if (!once || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        once = false;
        float scaleX = frameSize() / (float) d.getIntrinsicWidth();
        float scaleY = frameSize() / (float) d.getIntrinsicHeight();
        float scale = reduceMatrix ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && forbidListener != null) {
            forbidListener.onForbid();
        }
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A change in the number of fingers starts a new drag from the current centre.
        if (count != lastPointerCount) {
            lastPointerCount = count;
            lastX = x;
            lastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipping) {
            return;
        }
        int size = frameSize();
        int top = (getHeight() - size) / 2;
        canvas.drawRect(0, 0, getWidth(), top, maskPaint);
        canvas.drawRect(0, top + size, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, top, horizontalPadding, top + size, maskPaint);
        canvas.drawRect(horizontalPadding + size, top, getWidth(), top + size, maskPaint);
        canvas.drawRect(horizontalPadding, top, horizontalPadding + size, top + size, framePaint);
    }

    /**
     * Draws the image as shown, cuts out the frame and saves it as PNG at path.
     */
    public Bitmap clipTo(String path) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        clipping = true;
        draw(new Canvas(bitmap));
        clipping = false;
        int size = frameSize();
        Bitmap clip = Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - size) / 2, size, size);
        try {
            FileOutputStream out = new FileOutputStream(path);
            clip.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clip;
    }
}
