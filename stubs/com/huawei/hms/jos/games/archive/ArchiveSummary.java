// Stand-in for the HMS saved-game summary: what the game server shows of one saved game.
package com.huawei.hms.jos.games.archive;

public class ArchiveSummary {
    private final String id;
    private final long activeTime;
    private final long currentProgress;
    private final String descInfo;
    private final long recentUpdateTime;
    private final float thumbnailRatio;
    private final boolean hasThumbnail;

    public ArchiveSummary(String id, long activeTime, long currentProgress, String descInfo, long recentUpdateTime,
                          float thumbnailRatio, boolean hasThumbnail) {
        this.id = id;
        this.activeTime = activeTime;
        this.currentProgress = currentProgress;
        this.descInfo = descInfo;
        this.recentUpdateTime = recentUpdateTime;
        this.thumbnailRatio = thumbnailRatio;
        this.hasThumbnail = hasThumbnail;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return "archive_" + id;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public long getRecentUpdateTime() {
        return recentUpdateTime;
    }

    public float getThumbnailRatio() {
        return thumbnailRatio;
    }

    public boolean hasThumbnail() {
        return hasThumbnail;
    }
}
