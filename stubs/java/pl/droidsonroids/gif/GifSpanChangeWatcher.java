// Stand-in for two android-gif-drawable classes (pl.droidsonroids.gif) that the served library (1.2.3) does not hold: a text span for an animated drawable and the watcher that ties such spans to their view.
package pl.droidsonroids.gif;

import android.text.SpanWatcher;
import android.text.Spannable;
import android.view.View;

/**
 * Set on a view's text: each GifImageSpan added to it gets the view as its drawable's callback,
 * so frame changes reach the view, and the view is redrawn when such a span comes, goes or moves.
 */
public class GifSpanChangeWatcher implements SpanWatcher {
    private final View view;

    public GifSpanChangeWatcher(View view) {
        this.view = view;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        if (what instanceof GifImageSpan) {
            ((GifImageSpan) what).getDrawable().setCallback(view);
            view.invalidate();
        }
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        if (what instanceof GifImageSpan) {
            view.invalidate();
        }
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (what instanceof GifImageSpan) {
            view.invalidate();
        }
    }
}
