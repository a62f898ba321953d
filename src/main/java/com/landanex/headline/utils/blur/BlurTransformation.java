/*
 * Glide transformation that blurs each loaded bitmap with RenderScript's intrinsic Gaussian blur
 * at a fixed radius. It copies the bitmap into a mutable ARGB_8888 copy, blurs from one allocation
 * into another and writes the result back into that copy.
 */
package com.landanex.headline.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private RenderScript renderScript;

    public BlurTransformation(Context context) {
        super(context);
        // One RenderScript context is created per instance and reused by every transform call.
        renderScript = RenderScript.create(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        final Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

        // Allocate memory for Renderscript to work with
        Allocation input =  Allocation .createFromBitmap(
                renderScript,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        // U8_4 matches the four 8-bit channels of ARGB_8888.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setInput(input);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        blur.setRadius(25f);
        blur.forEach(output);
        output.copyTo(blurredBitmap);

        // The source stays Glide's: it goes back to the pool once a different bitmap is returned.
        return blurredBitmap;
    }

    @Override
    public String getId() {
        // Glide puts this id in its cache key, so every instance shares cached results. That works
        // only because the radius is fixed.
        return "blur";
    }
}
