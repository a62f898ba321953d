/*
 * Lazily builds one shared LibVLC, using options taken from the application instance, and returns
 * that same object on every later call.
 */
package com.landanex.headline.component.player;

import com.landanex.headline.common.SKGHeadlineApplication;

import org.videolan.libvlc.LibVLC;

/**
 * This class is used to provide the one and only instance of LibVLC
 */
public class LibVlcProvider {

    private static LibVLC libVlc = null;

    synchronized public static LibVLC getLibVlc() throws IllegalStateException {
        // The method is synchronized on the class, so concurrent first calls cannot create two
        // instances.
        if (libVlc == null) {
            SKGHeadlineApplication application = SKGHeadlineApplication.getInstance();
            libVlc = new LibVLC(LibVlcOptions.getOptions(application));
        }
        return libVlc;
    }
}
