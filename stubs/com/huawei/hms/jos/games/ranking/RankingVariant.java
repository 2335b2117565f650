// Stand-in for the HMS ranking variant: the signed-in player's standing in one time dimension of a ranking.
package com.huawei.hms.jos.games.ranking;

public class RankingVariant {
    private final RankingScore best;
    private final long total;

    /** best is the player's best score in this time dimension, or null when there is none. */
    public RankingVariant(RankingScore best, long total) {
        this.best = best;
        this.total = total;
    }

    public long getPlayerRank() {
        return best == null ? -1 : best.getPlayerRank();
    }

    public String getDisplayRanking() {
        return best == null ? "" : best.getDisplayRank();
    }

    public String getPlayerDisplayScore() {
        return best == null ? "" : best.getRankingDisplayScore();
    }

    public long getPlayerRawScore() {
        return best == null ? -1 : best.getPlayerRawScore();
    }

    public String getPlayerScoreTips() {
        return best == null ? "" : best.getScoreTips();
    }

    public long getRankTotalScoreNum() {
        return total;
    }
}
