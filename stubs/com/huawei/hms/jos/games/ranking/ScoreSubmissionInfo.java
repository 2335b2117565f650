// Stand-in for the HMS score submission answer: the player's best score per time dimension after a submission.
package com.huawei.hms.jos.games.ranking;

import java.util.Map;

public class ScoreSubmissionInfo {
    /** The player's best in one time dimension, and whether the submission just made it. */
    public static class Result {
        public final boolean isBest;
        public final String displayScore;
        public final long playerRawScore;
        public final String scoreTips;

        public Result(boolean isBest, long playerRawScore, String scoreTips) {
            this.isBest = isBest;
            this.displayScore = String.valueOf(playerRawScore);
            this.playerRawScore = playerRawScore;
            this.scoreTips = scoreTips;
        }
    }

    private final String playerId;
    private final String rankingId;
    private final Map<Integer, Result> results;

    public ScoreSubmissionInfo(String playerId, String rankingId, Map<Integer, Result> results) {
        this.playerId = playerId;
        this.rankingId = rankingId;
        this.results = results;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getRankingId() {
        return rankingId;
    }

    public Result getSubmissionScoreResult(int timeDimension) {
        return results.get(timeDimension);
    }
}
