// Stand-in for libVLC (org.videolan.libvlc), whose real builds hold Android-only native code: a pure-Java player with no decoder and no video output that reports the state changes the app waits for.
package org.videolan.libvlc;

public class VLCEvent {
    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }
}
