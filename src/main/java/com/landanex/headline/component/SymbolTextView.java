/*
 * Shows a title followed by up to three images (top, featured and a remote icon) drawn as
 * ImageSpans over placeholder tokens, and shortens the title so they fit within maxLines.
 * setTextWithIcons shows the plain text first and totals the width the icons and padding need.
 * Then, either at once or after Glide delivers the bitmap, it measures the title character by
 * character, cuts it with "..." where it overflows, and hands the result to applyIconSpans. The
 * hasImage field and the icon flags are set here and read there, and loadGeneration discards
 * bitmaps that arrive for an earlier call.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.landanex.headline.R;
import com.landanex.headline.utils.StringUtils;

public class SymbolTextView extends TextView {

    boolean hot;
    boolean top;
    boolean featured;
    boolean selected;
    boolean verified;
    boolean recommended;

    int topIconWidth;
    int featuredIconWidth;

    /**
     * Kept equal to the TextView line limit through the setMaxLines override; the truncation bound
     * multiplies by it.
     */
    int maxLines = 2;

    int spaceWidth = 0;

    private boolean hasImage = false;

    /**
     * Incremented on every setTextWithIcons call. A Glide callback from an older call sees a
     * different value and returns, so a late bitmap cannot replace newer text.
     */
    private int loadGeneration = 0;

    public SymbolTextView(Context context) {
        super(context);
        init();
    }

    public SymbolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }

    public void setTextWithIcons(final String text, int textWidth, int paddingRight, boolean hot, boolean top, boolean featured, boolean selected, boolean verified, boolean recommended, String iconUrl) {
        // The plain text shows at once and is replaced by the spanned text later, either in this
        // call or when the bitmap arrives.
        super.setText(text);
        final int generation = ++loadGeneration;

        this.hot = hot;
        this.top = top;
        this.featured = featured;
        this.selected = selected;
        this.verified = verified;
        this.recommended = recommended;

        spaceWidth = (int) getPaint().measureText(" ");

        final Paint paint = getPaint();

        final StringBuilder builder = new StringBuilder();
        // Single-element arrays let the anonymous Glide callback update these values.
        final int[] iconWidth = {0};
        final int[] index = {-1};
        final int width = textWidth;
        final int[] realWidth = {0};

        if (top) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_zhiding);
            topIconWidth = drawable.getIntrinsicWidth();
        }

        if (featured) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_jiajing);
            featuredIconWidth = drawable.getIntrinsicWidth();
        }

        // Each icon reserves one space plus its intrinsic width.
        if (top) {
            realWidth[0] += (spaceWidth + topIconWidth);
        }

        if (featured) {
            realWidth[0] += (spaceWidth + featuredIconWidth);
        }

        if (StringUtils.isNotEmpty((Object) iconUrl)) {
            // applyIconSpans reads this field, so it must be set before that call.
            hasImage = true;
            Glide.with(getContext()).load(iconUrl).asBitmap().into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    onBitmapReady((Bitmap) resource, glideAnimation);
                }

                public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    Bitmap resizedBitmap = null;
                    // The icon size follows the given width: 96x34 up to 730, and 150x50 above it.
                    if (width <= 730) {
                        resizedBitmap = resizeBitmap(bitmap, 48 * 2, 17 * 2);
                    } else if (width > 730) {
                        resizedBitmap = resizeBitmap(bitmap, 75 * 2, 25 * 2);
                    }
                    if (hasImage) {
                        realWidth[0] += (spaceWidth + resizedBitmap.getWidth());
                    }
                    realWidth[0] += getPaddingLeft();
                    realWidth[0] += getPaddingRight();


                    // The room for text is maxLines full widths minus 1.7 times the reserved
                    // width. For example, maxLines 2, width 700 and reserved 100 give 1400 - 170 =
                    // 1230 px.
                    float finalWidthBound = (maxLines * width - 1.7f * realWidth[0]);

                    if (width > 0) {
                        // Adds up per-character widths until the total reaches the bound, and
                        // index records the first character that crosses it. A width of zero or
                        // less skips the scan, which leaves the text whole.
                        for (int i = 0; i < text.length(); i++) {
                            float characterWidth = paint.measureText(String.valueOf(text.charAt(i)));
                            iconWidth[0] += characterWidth;
                            if (iconWidth[0] >= finalWidthBound) {
                                index[0] = i;
                                break;
                            }
                        }
                    }

                    // Keeps the characters before the crossing one and adds "...". If nothing
                    // crossed, or only the last character did, the whole text is kept.
                    if (index[0] != -1 && index[0] != text.length() - 1) {
                        builder.append(text.subSequence(0, index[0]));
                        builder.append("...");
                    } else {
                        builder.append(text.toString());
                    }

                    applyIconSpans(builder, resizedBitmap);
                }
            });
        } else {
            hasImage = false;
            realWidth[0] += getPaddingLeft();
            realWidth[0] += getPaddingRight();


            // The same bound and scan as the bitmap path, but with no image width reserved.
            float finalWidthBound = (maxLines * width - 1.7f * realWidth[0]);

            if (width > 0) {
                for (int i = 0; i < text.length(); i++) {
                    float characterWidth = paint.measureText(String.valueOf(text.charAt(i)));
                    iconWidth[0] += characterWidth;
                    if (iconWidth[0] >= finalWidthBound) {
                        index[0] = i;
                        break;
                    }
                }
            }

            if (index[0] != -1 && index[0] != text.length() - 1) {
                builder.append(text.subSequence(0, index[0]));
                builder.append("...");
            } else {
                builder.append(text.toString());
            }

            applyIconSpans(builder, null);
        }


    }

    /**
     * Appends a space and a token for each active icon in the fixed order top, featured, image,
     * then covers each token with an ImageSpan.
     */
    private void applyIconSpans(StringBuilder builder, Bitmap resizedBitmap) {
        if (top) {
            builder.append(" ");
            builder.append("[zd]");
        }
        if (featured) {
            builder.append(" ");
            builder.append("[jj]");
        }
        if (hasImage) {
            builder.append(" ");
            builder.append("[im]");
        }

        final SpannableString ss = new SpannableString(builder.toString());

        if (top) {
            // lastIndexOf finds the appended token even if the title contains the same characters.
            int zhiding = builder.lastIndexOf("[zd]");
            int zhidingEnd = zhiding + "[zd]".length();
            ss.setSpan(new ImageSpan(getContext(), R.drawable.icon_zhiding, ImageSpan.ALIGN_BASELINE), zhiding, zhidingEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (featured) {
            int jiajing = builder.lastIndexOf("[jj]");
            int jiajingEnd = jiajing + "[jj]".length();
            ss.setSpan(new ImageSpan(getContext(), R.drawable.icon_jiajing, ImageSpan.ALIGN_BASELINE), jiajing, jiajingEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hasImage) {
            int image = builder.lastIndexOf("[im]");
            int imageEnd = image + "[im]".length();
            // On the path without an image resizedBitmap is null, but hasImage is false there, so
            // this branch does not run.
            ss.setSpan(new ImageSpan(getContext(), resizedBitmap, ImageSpan.ALIGN_BASELINE), image, imageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        super.setText(ss);
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio can change: a 200x50 bitmap resized to
     * 96x34 uses factors 0.48 and 0.68.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) wantedWidth) / width;
        float scaleHeight = ((float) wantedHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

}
