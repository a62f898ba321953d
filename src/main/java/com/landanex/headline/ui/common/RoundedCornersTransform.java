/*
 * Glide bitmap transformation that redraws a loaded image with rounded corners onto a same-sized
 * ARGB_8888 bitmap taken from Glide's pool or newly created. The radius is given in dp at
 * construction and converted to pixels, and getId folds it into the cache key so images rounded
 * with different radii are cached apart.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角转化
 */
public  class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Per instance, so each transform keeps the radius it was built with.
     */
    private float cornerRadius = 5.0f;

    public RoundedCornersTransform(Context context) {
        // Defaults to a 4 dp radius.
        this(context, 4);
    }

    public RoundedCornersTransform(Context context, int corners) {
        super(context);
        // Uses the system display density, so on a density 3.0 screen corners 4 becomes a 12 px
        // radius.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        cornerRadius = corners * displayMetrics.density;
    }

    /**
     * outWidth and outHeight are not used; the result always matches the source size.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // 从缓存池复用Bitmap
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            // 如果缓存池没有命中一个Bitmap, 初始化一个
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // 设置BitmapShader 用原图填充
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // 绘制圆角Bitmap
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The rounded rectangle spans the whole bitmap, so the shader draws the full source and
        // only the corner arcs are cut away.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Radius 12.0 gives the class name followed by 12; rounding means radii within half a
        // pixel share one id.
        return getClass().getName() + Math.round(cornerRadius);
    }
}
