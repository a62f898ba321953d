package com.landanex.headline.component.player;

import android.content.Context;
import android.content.SharedPreferences;

import org.videolan.libvlc.MediaPlayer;

/**
 * Audio settings of the player.
 */
public class AudioSettings {

    /** The output module stored under "aout", AudioTrack when none is stored. */
    public static String getAudioOutput(SharedPreferences pref) {
        return pref.getString("aout", "android_audiotrack");
    }

    /** The app has no equalizer setting, so no equalizer is applied. */
    public static MediaPlayer.Equalizer getEqualizer(Context context) {
        return null;
    }
}
