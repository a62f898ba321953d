// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.engine.session;

/** Size, frame rate and allowed length (seconds) of a recording. */
public class ProjectOptions {
    private final int videoWidth;
    private final int videoHeight;
    private final int frameRate;
    private final float minDuration;
    private final float maxDuration;

    private ProjectOptions(Builder builder) {
        videoWidth = builder.videoWidth;
        videoHeight = builder.videoHeight;
        frameRate = builder.frameRate;
        minDuration = builder.minDuration;
        maxDuration = builder.maxDuration;
    }

    public static class Builder {
        private int videoWidth;
        private int videoHeight;
        private int frameRate;
        private float minDuration;
        private float maxDuration;

        public Builder setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            return this;
        }

        public Builder setVideoFrameRate(int fps) {
            frameRate = fps;
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            minDuration = min;
            maxDuration = max;
            return this;
        }

        public ProjectOptions get() {
            return new ProjectOptions(this);
        }
    }
}
