// Stand-in for the HMS ranking score: one player's best score in a ranking and time dimension, with its rank.
package com.huawei.hms.jos.games.ranking;

import android.net.Uri;
import com.huawei.hms.jos.games.player.Player;

public class RankingScore {
    private final Player owner;
    private final long rawScore;
    private final String scoreTips;
    private final long timestamp;
    private final int timeDimension;
    private final long rank;

    public RankingScore(Player owner, long rawScore, String scoreTips, long timestamp, int timeDimension, long rank) {
        this.owner = owner;
        this.rawScore = rawScore;
        this.scoreTips = scoreTips;
        this.timestamp = timestamp;
        this.timeDimension = timeDimension;
        this.rank = rank;
    }

    public Player getScoreOwnerPlayer() {
        return owner;
    }

    public String getScoreOwnerDisplayName() {
        return owner.getDisplayName();
    }

    public Uri getScoreOwnerIconUri() {
        return owner.getIconImageUri();
    }

    public Uri getScoreOwnerHiIconUri() {
        return owner.getHiResImageUri();
    }

    public long getPlayerRawScore() {
        return rawScore;
    }

    /**
     * Only the raw score in decimal here; the real HMS score is formatted according to the
     * ranking's configured display format.
     */
    public String getRankingDisplayScore() {
        return String.valueOf(rawScore);
    }

    public String getScoreTips() {
        return scoreTips;
    }

    public long getScoreTimestamp() {
        return timestamp;
    }

    public int getTimeDimension() {
        return timeDimension;
    }

    public long getPlayerRank() {
        return rank;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }
}
