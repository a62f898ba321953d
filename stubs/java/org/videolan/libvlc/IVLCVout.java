// Stand-in for libVLC (org.videolan.libvlc), whose real builds hold Android-only native code: a pure-Java player with no decoder and no video output that reports the state changes the app waits for.
package org.videolan.libvlc;

import android.view.SurfaceView;

/** A player's video output. */
public interface IVLCVout {

    interface Callback {
        void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum,
                int sarDen);

        void onSurfacesCreated(IVLCVout vout);

        void onSurfacesDestroyed(IVLCVout vout);
    }

    void setVideoView(SurfaceView view);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);
}
