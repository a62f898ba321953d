// Stand-in for libVLC (org.videolan.libvlc), whose real builds hold Android-only native code: a pure-Java player with no decoder and no video output that reports the state changes the app waits for.
package org.videolan.libvlc;

import java.util.List;

/** The library instance players and media are made from; the options are not used. */
public class LibVLC {

    public LibVLC(List<String> options) {
    }
}
