// Stand-in for the HMS game summary.
package com.huawei.hms.jos.games.gamesummary;

import android.net.Uri;

public class GameSummary {
    private final String appId;
    private final String gameName;
    private final String descInfo;
    private final Uri gameHdImgUri;
    private final Uri gameIconUri;
    private final int achievementCount;
    private final int rankingCount;
    private final String firstKind;
    private final String secondKind;

    public GameSummary(String appId, String gameName, String descInfo, Uri gameHdImgUri, Uri gameIconUri,
            int achievementCount, int rankingCount, String firstKind, String secondKind) {
        this.appId = appId;
        this.gameName = gameName;
        this.descInfo = descInfo;
        this.gameHdImgUri = gameHdImgUri;
        this.gameIconUri = gameIconUri;
        this.achievementCount = achievementCount;
        this.rankingCount = rankingCount;
        this.firstKind = firstKind;
        this.secondKind = secondKind;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public Uri getGameHdImgUri() {
        return gameHdImgUri;
    }

    public Uri getGameIconUri() {
        return gameIconUri;
    }

    public int getAchievementCount() {
        return achievementCount;
    }

    public int getRankingCount() {
        return rankingCount;
    }

    public String getFirstKind() {
        return firstKind;
    }

    public String getSecondKind() {
        return secondKind;
    }
}
