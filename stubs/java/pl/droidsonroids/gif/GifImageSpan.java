// Stand-in for two android-gif-drawable classes (pl.droidsonroids.gif) that the served library (1.2.3) does not hold: a text span for an animated drawable and the watcher that ties such spans to their view.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Shows an animated drawable (one whose frames change) in text. */
public class GifImageSpan extends ImageSpan {

    public GifImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
