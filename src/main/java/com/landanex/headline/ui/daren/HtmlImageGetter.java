/*
 * Supplies images for Html.fromHtml text in a TextView, loading each one with Glide while handing
 * back a placeholder drawable at once. getDrawable returns an empty GlideDrawableHolder and starts
 * a load whose HtmlImageTarget later puts the decoded drawable inside it, sizes it, and re-sets
 * the TextView text so the new size is laid out. The getter stores itself in the TextView's
 * R.id.tag, so a new getter for the same view can find and clear the previous one's loads. It also
 * relays animation invalidations from the images to the view.
 */
package com.landanex.headline.ui.daren;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.landanex.headline.R;
import com.landanex.headline.utils.EmotionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * TextView的Html Getter
 */

public final class HtmlImageGetter implements Drawable.Callback, Html.ImageGetter {

    private final TextView textView;//包含html的TextView
    private final Context context;
    /**
     * Every target created for this getter; each target adds itself in its constructor, so
     * cancelTargets can clear the loads still pending.
     */
    private final Set<HtmlImageTarget> targets;

    /**
     * Returns the getter the constructor stored on the view, or null if none was stored; the cast
     * fails if another object was put under R.id.tag.
     */
    public static HtmlImageGetter fromView(View view) {
        return (HtmlImageGetter) view.getTag(R.id.tag);
    }

    /**
     * Looks up the getter currently tagged on the TextView rather than using this instance, so
     * when called from the constructor it clears the loads of the getter being replaced.
     */
    public void cancelTargets() {
        HtmlImageGetter container = fromView(textView);

        if (container != null) {
            for (HtmlImageTarget target : container.targets) {
                Glide.clear(target);
            }
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        // The holder is returned empty right away, because Html calls getDrawable synchronously
        // while the image arrives later; the target fills it in.
        GlideDrawableHolder wrapper = new GlideDrawableHolder();
        GenericRequestBuilder builder = null;
        // A positive id means the source names a bundled emotion image, which is loaded from
        // resources; anything else is passed to Glide as a URL or path.
        int drawableId = EmotionUtils.gifResId(source);
        if(drawableId > 0){
            builder = Glide.with(context).load(drawableId);
        }else{
            builder = Glide.with(context).load(source);
        }

        // ALL keeps both the original and the resized data in the disk cache.
        builder.diskCacheStrategy(DiskCacheStrategy.ALL).into(new HtmlImageTarget(textView, wrapper));
        return wrapper;
    }

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        // Runs before this getter replaces the tag, so targets is still null here and only the
        // previous getter's set is touched.
        cancelTargets();
        this.targets = new HashSet<>();

        textView.setTag(R.id.tag, this);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Used as the holder's callback for animated images, so every new frame redraws the whole
        // TextView.
        textView.invalidate();
    }

    /**
     * Frame scheduling stops here and is not passed on to the view.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // empty
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // empty
    }

    /**
     * Drawable that Html places in the text before the image exists; it draws nothing and reports
     * UNKNOWN opacity until setDrawable gives it a loaded image, then passes drawing, alpha and
     * colour filter on to that image.
     */
    final class GlideDrawableHolder extends Drawable implements Drawable.Callback {
        private GlideDrawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            if (drawable != null) {
                drawable.setColorFilter(cf);
            }
        }

        @Override
        public int getOpacity() {
            return drawable != null ? drawable.getOpacity() : PixelFormat.UNKNOWN;
        }

        /**
         * Detaches the old image's callback so it can no longer invalidate through this holder,
         * then makes this holder the new image's callback so its animation frames travel upward.
         */
        public void setDrawable(GlideDrawable drawable) {
            if (this.drawable != null) {
                this.drawable.setCallback(null);
            }

            drawable.setCallback(this);
            this.drawable = drawable;
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            if (getCallback() != null) {
                getCallback().invalidateDrawable(who);
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            if (getCallback() != null) {
                getCallback().scheduleDrawable(who, what, when);
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            if (getCallback() != null) {
                getCallback().unscheduleDrawable(who, what);
            }
        }
    }

    /**
     * Glide target for one image; it keeps its Request in a field rather than in the view tag,
     * where ViewTarget stores it by default, so many targets can share one TextView without
     * overwriting each other's request.
     */
    private class HtmlImageTarget extends ViewTarget {
        private final GlideDrawableHolder wrapper;
        private Request request;

        /**
         * Takes a raw Object because the class extends the raw ViewTarget; the cast expects every
         * load to yield a GlideDrawable.
         */
        public void onResourceReady(Object drawable, GlideAnimation animation) {
            applyResource((GlideDrawable) drawable, animation);
        }

        private HtmlImageTarget(TextView view, GlideDrawableHolder wrapper) {
            super(view);
            // Adds itself to the outer getter's set, which exists only once that getter's
            // constructor has finished.
            targets.add(this);
            this.wrapper = wrapper;
        }

        /**
         * Sizes the loaded image to its intrinsic width and height and puts it in the holder. It
         * starts the animation if there is one, then re-sets the TextView's own text so the spans
         * are laid out again with the new bounds.
         */
        public void applyResource(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
            Rect bounds;

            if(drawable.getIntrinsicWidth() > 100) {
                float newWidth = drawable.getIntrinsicWidth();
                float newHeight = drawable.getIntrinsicHeight();

                bounds = new Rect(0, 0, Math.round(newWidth), Math.round(newHeight));

            } else {
                bounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }

            // The image and its holder get the same bounds, since the text layout measures the
            // holder while the drawing happens in the image.
            drawable.setBounds(bounds);
            wrapper.setBounds(bounds);
            wrapper.setDrawable(drawable);

            if (drawable.isAnimated()) {
                // The holder's callback is the getter tagged on the view, which invalidates the
                // TextView on each frame; the GIF then loops without end.
                wrapper.setCallback(HtmlImageGetter.fromView(getView()));
                drawable.setLoopCount(GlideDrawable.LOOP_FOREVER);
                drawable.start();
            }

            ((TextView) getView()).setText(((TextView) getView()).getText());
            ((TextView) getView()).invalidate();
        }

        public Request getRequest() {
            return this.request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }
    }
}
