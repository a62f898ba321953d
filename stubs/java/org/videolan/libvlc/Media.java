// Stand-in for libVLC (org.videolan.libvlc), whose real builds hold Android-only native code: a pure-Java player with no decoder and no video output that reports the state changes the app waits for.
package org.videolan.libvlc;

import android.net.Uri;

/** What a player plays: a location string or a Uri. Nothing is parsed, so no media event is sent. */
public class Media {
    private final String location;

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    public static class Event extends VLCEvent {
        public static final int MetaChanged = 0;
        public static final int SubItemAdded = 1;
        public static final int DurationChanged = 2;
        public static final int ParsedChanged = 3;
        public static final int StateChanged = 4;
        public static final int SubItemTreeAdded = 5;

        protected Event(int type) {
            super(type);
        }
    }

    public static class Track {
        public static class Type {
            public static final int Video = 1;
        }
    }

    public Media(LibVLC libVlc, String location) {
        this.location = location;
    }

    public Media(LibVLC libVlc, Uri uri) {
        this.location = uri.toString();
    }

    public void setEventListener(EventListener listener) {
    }

    /** Drops the caller's reference; a player that was given this media keeps it. */
    public void release() {
    }
}
