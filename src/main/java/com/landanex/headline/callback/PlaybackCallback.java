package com.landanex.headline.callback;

public interface PlaybackCallback {
    /**
     * Start video play
     */
    void onStart2();

    void onSeek(int forward);

    /**
     * When error
     */
    void onError(String msg);

    void onPause2();

    void onVolumeChanged(int pos);

    /**
     * Stop player
     */
    void onStop();

   void onBufferChanged(int pos);
}
