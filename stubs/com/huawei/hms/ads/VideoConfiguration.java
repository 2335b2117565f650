// Stand-in for the HMS Ads video settings of a native ad request.
package com.huawei.hms.ads;

public class VideoConfiguration {
    private VideoConfiguration() {
    }

    /**
     * Setters ignore their argument here; HMS Ads keeps each video setting.
     */
    public static class Builder {
        public Builder setAudioFocusType(int audioFocusType) {
            return this;
        }

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public Builder setClickToFullScreenRequested(boolean requested) {
            return this;
        }

        public Builder setCustomizeOperateRequested(boolean requested) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration();
        }
    }
}
