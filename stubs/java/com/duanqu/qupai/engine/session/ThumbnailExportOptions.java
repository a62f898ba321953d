// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.engine.session;

/** How many cover thumbnails an export makes. */
public class ThumbnailExportOptions {
    private final int count;

    private ThumbnailExportOptions(Builder builder) {
        count = builder.count;
    }

    public static class Builder {
        private int count;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public ThumbnailExportOptions get() {
            return new ThumbnailExportOptions(this);
        }
    }
}
