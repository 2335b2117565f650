// Stand-in for the HMS ranking: a ranking the game server opened when its first score came in.
package com.huawei.hms.jos.games.ranking;

import android.net.Uri;
import java.util.List;

public class Ranking {
    /** Higher scores rank first. */
    public static final int ORDER_DESCENDING = 1;

    private final String rankingId;
    private final List<RankingVariant> variants;

    public Ranking(String rankingId, List<RankingVariant> variants) {
        this.rankingId = rankingId;
        this.variants = variants;
    }

    public String getRankingId() {
        return rankingId;
    }

    public String getRankingDisplayName() {
        return rankingId;
    }

    public int getRankingScoreOrder() {
        return ORDER_DESCENDING;
    }

    public Uri getRankingImageUri() {
        return null;
    }

    /** One variant per time dimension: 0 day, 1 week, 2 all time. */
    public List<RankingVariant> getRankingVariants() {
        return variants;
    }
}
