// Stand-in for the HMS saved-game summary change: the summary fields an add or update sets.
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;

public class ArchiveSummaryUpdate {
    private final Long activeTime;
    private final Long currentProgress;
    private final String descInfo;
    private final Bitmap thumbnail;
    private final String thumbnailMimeType;

    private ArchiveSummaryUpdate(Builder b) {
        activeTime = b.activeTime;
        currentProgress = b.currentProgress;
        descInfo = b.descInfo;
        thumbnail = b.thumbnail;
        thumbnailMimeType = b.thumbnailMimeType;
    }

    public static class Builder {
        private Long activeTime;
        private Long currentProgress;
        private String descInfo;
        private Bitmap thumbnail;
        private String thumbnailMimeType;

        public Builder setActiveTime(long activeTime) {
            this.activeTime = activeTime;
            return this;
        }

        public Builder setCurrentProgress(long currentProgress) {
            this.currentProgress = currentProgress;
            return this;
        }

        public Builder setDescInfo(String descInfo) {
            this.descInfo = descInfo;
            return this;
        }

        public Builder setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setThumbnailMimeType(String thumbnailMimeType) {
            this.thumbnailMimeType = thumbnailMimeType;
            return this;
        }

        public ArchiveSummaryUpdate build() {
            return new ArchiveSummaryUpdate(this);
        }
    }

    /** Each getter gives null where the update leaves the field as it was. */
    public Long getActiveTime() {
        return activeTime;
    }

    public Long getCurrentProgress() {
        return currentProgress;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailMimeType() {
        return thumbnailMimeType;
    }
}
