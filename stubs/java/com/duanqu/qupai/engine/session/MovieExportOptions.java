// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.engine.session;

import java.util.HashMap;
import java.util.Map;

/** Encoder settings of the exported movie. */
public class MovieExportOptions {
    private final int videoBitrate;
    private final Map<String, String> muxerOptions;

    private MovieExportOptions(Builder builder) {
        videoBitrate = builder.videoBitrate;
        muxerOptions = builder.muxerOptions;
    }

    public static class Builder {
        private int videoBitrate;
        private final Map<String, String> muxerOptions = new HashMap<>();

        public Builder setVideoBitrate(int bitrate) {
            videoBitrate = bitrate;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            muxerOptions.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return new MovieExportOptions(this);
        }
    }
}
