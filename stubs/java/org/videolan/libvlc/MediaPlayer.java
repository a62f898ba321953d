// Stand-in for libVLC (org.videolan.libvlc), whose real builds hold Android-only native code: a pure-Java player with no decoder and no video output that reports the state changes the app waits for.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Plays nothing: play() reports Playing, pause() Paused and stop() Stopped, each only when the
 * state changes, on the main thread to the listener set at that time. The length is unknown (-1),
 * the time stays where setTime put it, and the video output never reports a layout.
 */
public class MediaPlayer {
    private static final int UNKNOWN_LENGTH = -1;

    public boolean mPlaying;
    private boolean paused;
    private boolean released;
    private Media media;
    private EventListener eventListener;
    private long time;
    private float rate = 1.0f;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    public static class Event extends VLCEvent {
        public static final int Opening = 0x100;
        public static final int Buffering = 0x101;
        public static final int Playing = 0x102;
        public static final int Paused = 0x103;
        public static final int Stopped = 0x104;
        public static final int EndReached = 0x105;
        public static final int EncounteredError = 0x106;
        public static final int TimeChanged = 0x107;
        public static final int PositionChanged = 0x108;
        public static final int SeekableChanged = 0x109;
        public static final int PausableChanged = 0x10a;
        public static final int Vout = 0x10b;
        public static final int ESAdded = 0x10c;
        public static final int ESDeleted = 0x10d;

        // Only the state events are sent here, so these stay 0.
        private long timeChanged;
        private float positionChanged;
        private int esChangedType;

        protected Event(int type) {
            super(type);
        }

        public long getTimeChanged() {
            return timeChanged;
        }

        public float getPositionChanged() {
            return positionChanged;
        }

        public int getEsChangedType() {
            return esChangedType;
        }
    }

    public enum Position {
        Disable
    }

    /** Audio equalizer settings. */
    public static class Equalizer {
    }

    public MediaPlayer(LibVLC libVlc) {
    }

    /** @return whether the output was taken; there is no audio output here */
    public boolean setAudioOutput(String aout) {
        return false;
    }

    public void setAudioOutputDevice(String id) {
    }

    public void setEqualizer(Equalizer equalizer) {
    }

    public void setVideoTitleDisplay(Position position, int timeout) {
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void play() {
        if (media != null && !released && !mPlaying) {
            mPlaying = true;
            paused = false;
            post(Event.Playing);
        }
    }

    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            paused = true;
            post(Event.Paused);
        }
    }

    public void stop() {
        if (mPlaying || paused) {
            mPlaying = false;
            paused = false;
            time = 0;
            post(Event.Stopped);
        }
    }

    public void release() {
        mPlaying = false;
        paused = false;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getLength() {
        return UNKNOWN_LENGTH;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    private void post(final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener listener = eventListener;
                if (listener != null) {
                    listener.onEvent(new Event(type));
                }
            }
        });
    }

    /** The video output: views can be attached, but no frame or layout is ever produced. */
    private static class Vout implements IVLCVout {
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView view) {
        }

        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }
    }
}
