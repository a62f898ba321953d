/*
 * Starts Glide loads of a URL into an ImageView, each helper adding one request option: an error
 * drawable, a rounded-corner transform, a placeholder, a circular crop or a fixed decode size.
 * Every method returns at once, because Glide fetches and decodes in the background and sets the
 * view when the image is ready. The Context passed in is handed to Glide.with, and the circular
 * variants also use it for resources when the bitmap arrives.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.landanex.headline.ui.common.RoundedCornersTransform;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageWithError(Context context, String url, ImageView imageView, int errorResId) {
        Glide.with(context).load(url).error(errorResId).into(imageView);
    }

    /**
     * The transform gets the context together with radiusDp. No centerCrop is requested, so the
     * corners are rounded on the image as Glide otherwise fits it.
     */
    public static void loadImageWithTransform(Context context, String url, ImageView imageView, int radiusDp) {
        Glide.with(context)
                .load(url)
                .transform(new RoundedCornersTransform(context, radiusDp))
                .into(imageView);
    }

    public static void loadImageWithTransformPlaceholder(Context context, String url, ImageView imageView,
                                                          int radiusDp, int placeholderResId) {
        Glide.with(context)
                .load(url)
                .transform(new RoundedCornersTransform(context, radiusDp))
                .placeholder(placeholderResId)
                .into(imageView);
    }

    /**
     * asBitmap makes the target receive a decoded Bitmap that setResource can wrap. centerCrop
     * first scales the image to cover the view, so the circle clips a filled square and does not
     * leave empty bands. The placeholder is shown until setResource runs.
     */
    public static void loadCircleImageWithPlaceholder(final Context context, String url,
                                                       final ImageView imageView, int placeholderResId) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(placeholderResId)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the default step of setting the bitmap
                        // directly. RoundedBitmapDrawable with setCircular(true) draws it as a
                        // circle sized to its shorter side.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Uses the same circular path as loadCircleImageWithPlaceholder but sets no placeholder.
     */
    public static void loadCircleImage(final Context context, String url, final ImageView imageView) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * override makes Glide decode to widthPx by heightPx pixels instead of the view's measured
     * size, and centerCrop covers that box. For example, a 1000x500 image with override(200, 200)
     * is scaled to 400x200, then the middle 200x200 is kept.
     */
    public static void loadImageResized(Context context, String url, ImageView imageView,
                                         int widthPx, int heightPx, int placeholderResId) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(placeholderResId)
                .override(widthPx, heightPx)
                .into(imageView);
    }
}
