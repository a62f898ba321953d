/*
 * Glide bitmap transformation that cuts the centred square out of a loaded image and paints it as
 * a circle on an ARGB_8888 bitmap taken from Glide's pool or newly created. Glide calls transform,
 * which hands off to cropCircle, and getId supplies the cache key for the result.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransform extends BitmapTransformation {
    public CircleCropTransform(Context context) {
        super(context);
    }

    /**
     * outWidth and outHeight are not used; the circle's diameter is always the source's shorter
     * side.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);

    }

    private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // 取最短边做边长
        int size = Math.min(source.getWidth(), source.getHeight());

        // 取正方形中心位置
        int x = (source.getWidth() - size) / 2;
        // Example: a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 region is
        // kept.
        int y = (source.getHeight() - size) / 2;

        // 包裹原始Bitmap 的正方形
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // 从缓存池复用Bitmap
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            // 如果缓存池没有命中一个Bitmap, 初始化一个
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // 设置BitmapShader 用原图填充
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Half the side serves as both centre coordinate and radius, so for size 200 a circle of
        // radius 100 fills the square edge to edge.
        float r = size / 2f;
        // 绘制圆形Bitmap
        canvas.drawCircle(r, r, r, paint);
        return result;
    }



    /**
     * The id is the class name alone, as the crop takes no settings that would need separate cache
     * entries.
     */
    @SuppressWarnings("deprecation")
    @Override
    public String getId() {
        return getClass().getName();
    }
}
