/*
 * Stand-in for com.qq.e.ads.cfg.VideoOption of Tencent's GDT ad SDK: video settings of an ad
 * request, kept as given.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    private final int autoPlayPolicy;
    private final boolean autoPlayMuted;
    private final int minVideoDuration;
    private final int maxVideoDuration;

    private VideoOption(Builder builder) {
        this.autoPlayPolicy = builder.autoPlayPolicy;
        this.autoPlayMuted = builder.autoPlayMuted;
        this.minVideoDuration = builder.minVideoDuration;
        this.maxVideoDuration = builder.maxVideoDuration;
    }

    public static class Builder {

        private int autoPlayPolicy;
        private boolean autoPlayMuted = true;
        private int minVideoDuration;
        private int maxVideoDuration;

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            this.minVideoDuration = minVideoDuration;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            this.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
