// Stand-in for the HMS rankings client: the game server's rankings in memory for the process.
// Scores submitted per ranking id and player show in the rankings, best first, ranked per time
// dimension (0 today, 1 this week, 2 all time); the leaderboard screen is an Intent.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.ranking.Ranking;
import com.huawei.hms.jos.games.ranking.RankingScore;
import com.huawei.hms.jos.games.ranking.RankingVariant;
import com.huawei.hms.jos.games.ranking.ScoreSubmissionInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike HMS, whose rankings are configured in advance and kept on its game server, this stub
 * holds submitted scores in static maps shared by every instance and creates a ranking the first
 * time a score is submitted to its id.
 */
public class RankingsClient {
    public static final String SHOW_RANKINGS_ACTION = "com.huawei.hms.games.SHOW_RANKINGS";
    public static final int RANKING_ID_EMPTY = 7211;
    public static final int RANKING_NOT_FOUND = 7212;
    public static final int NO_PLAYER_SCORE = 7213;
    public static final int INVALID_PARAMETER = 7214;
    public static final int RANKING_SWITCH_OFF = 7215;

    /** One page of ranked scores of a ranking. */
    public static class RankingScores {
        private final Ranking ranking;
        private final List<RankingScore> scores;

        RankingScores(Ranking ranking, List<RankingScore> scores) {
            this.ranking = ranking;
            this.scores = scores;
        }

        public Ranking getRanking() {
            return ranking;
        }

        public List<RankingScore> getRankingScores() {
            return scores;
        }
    }

    private static class Submission {
        final AuthAccount account;
        final String playerId;
        final long score;
        final String tips;
        final long time;

        Submission(AuthAccount account, long score, String tips) {
            this.account = account;
            this.playerId = new Player(account).getPlayerId();
            this.score = score;
            this.tips = tips;
            this.time = System.currentTimeMillis();
        }
    }

    /** Ranking id → every score submitted to it, in order. */
    private static final Map<String, List<Submission>> server = new LinkedHashMap<>();
    /** Player id → ranking switch (1 on, 0 off); on until the player turns it off. */
    private static final Map<String, Integer> switches = new HashMap<>();

    public RankingsClient(Activity activity) {
    }

    private static AuthAccount account() throws ApiException {
        AuthAccount account = AccountAuthManager.signedInAccount();
        if (account == null) throw AccountAuthManager.signInRequired();
        return account;
    }

    private static List<Submission> ranking(String rankingId) throws ApiException {
        account();
        if (TextUtils.isEmpty(rankingId)) throw PlayersClient.failure(RANKING_ID_EMPTY, "rankingId is empty");
        List<Submission> all = server.get(rankingId);
        if (all == null) throw PlayersClient.failure(RANKING_NOT_FOUND, "no ranking " + rankingId);
        return all;
    }

    private static long windowStart(int timeDimension) throws ApiException {
        if (timeDimension < 0 || timeDimension > 2) throw PlayersClient.failure(INVALID_PARAMETER, "timeDimension must be 0, 1 or 2");
        if (timeDimension == 2) return Long.MIN_VALUE;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (timeDimension == 1) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTimeInMillis();
    }

    /** Each player's best score in the time dimension, best first (ties: the earlier), with ranks. */
    private static List<RankingScore> ranked(String rankingId, int timeDimension) throws ApiException {
        long start = windowStart(timeDimension);
        Map<String, Submission> best = new LinkedHashMap<>();
        for (Submission s : ranking(rankingId)) {
            if (s.time < start) continue;
            Submission b = best.get(s.playerId);
            if (b == null || s.score > b.score) best.put(s.playerId, s);
        }
        List<Submission> order = new ArrayList<>(best.values());
        // Scores always sort highest first here, while an HMS ranking can also be configured to
        // rank the lowest score first.
        order.sort((a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : Long.compare(a.time, b.time));
        List<RankingScore> out = new ArrayList<>();
        for (Submission s : order) {
            out.add(new RankingScore(new Player(s.account), s.score, s.tips, s.time, timeDimension, out.size() + 1));
        }
        return out;
    }

    private static RankingScore mine(List<RankingScore> ranked) throws ApiException {
        String me = new Player(account()).getPlayerId();
        for (RankingScore s : ranked) if (s.getScoreOwnerPlayer().getPlayerId().equals(me)) return s;
        return null;
    }

    private static Ranking summary(String rankingId) throws ApiException {
        List<RankingVariant> variants = new ArrayList<>();
        for (int d = 0; d <= 2; d++) {
            List<RankingScore> r = ranked(rankingId, d);
            variants.add(new RankingVariant(mine(r), r.size()));
        }
        return new Ranking(rankingId, variants);
    }

    private static void checkPage(int maxResults, long offsetPlayerRank, int pageDirection) throws ApiException {
        if (maxResults <= 0) throw PlayersClient.failure(INVALID_PARAMETER, "maxResults must be > 0");
        if (offsetPlayerRank < 0) throw PlayersClient.failure(INVALID_PARAMETER, "offsetPlayerRank must be >= 0");
        if (pageDirection != 0 && pageDirection != 1) throw PlayersClient.failure(INVALID_PARAMETER, "pageDirection must be 0 or 1");
    }

    /** pageDirection 0: the scores ranked after offsetPlayerRank; 1: those ranked before it. */
    private static Task<RankingScores> page(String rankingId, int timeDimension, int maxResults, long offsetPlayerRank, int pageDirection) {
        try {
            checkPage(maxResults, offsetPlayerRank, pageDirection);
            List<RankingScore> r = ranked(rankingId, timeDimension);
            int n = r.size();
            int from;
            int to;
            if (pageDirection == 0) {
                from = (int) Math.min(offsetPlayerRank, n);
                to = Math.min(from + maxResults, n);
            } else {
                to = (int) Math.max(0, Math.min(offsetPlayerRank - 1, n));
                from = Math.max(0, to - maxResults);
            }
            return Task.done(new RankingScores(summary(rankingId), new ArrayList<>(r.subList(from, to))));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Integer> getRankingSwitchStatus() {
        try {
            return Task.done(switches.getOrDefault(new Player(account()).getPlayerId(), 1));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Integer> setRankingSwitchStatus(int status) {
        try {
            String me = new Player(account()).getPlayerId();
            if (status != 0 && status != 1) throw PlayersClient.failure(INVALID_PARAMETER, "status must be 0 or 1");
            switches.put(me, status);
            return Task.done(status);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public void submitRankingScore(String rankingId, long score) {
        submitScoreWithResult(rankingId, score, null);
    }

    public void submitRankingScore(String rankingId, long score, String scoreTips) {
        submitScoreWithResult(rankingId, score, scoreTips);
    }

    public Task<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score) {
        return submitScoreWithResult(rankingId, score, null);
    }

    public Task<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score, String scoreTips) {
        try {
            AuthAccount account = account();
            if (TextUtils.isEmpty(rankingId)) throw PlayersClient.failure(RANKING_ID_EMPTY, "rankingId is empty");
            String me = new Player(account).getPlayerId();
            if (switches.getOrDefault(me, 1) == 0) throw PlayersClient.failure(RANKING_SWITCH_OFF, "ranking switch is off");
            boolean known = server.containsKey(rankingId);
            List<RankingScore> before = new ArrayList<>();
            for (int d = 0; d <= 2; d++) before.add(known ? mine(ranked(rankingId, d)) : null);
            server.computeIfAbsent(rankingId, k -> new ArrayList<>()).add(new Submission(account, score, scoreTips));
            Map<Integer, ScoreSubmissionInfo.Result> results = new HashMap<>();
            for (int d = 0; d <= 2; d++) {
                RankingScore best = mine(ranked(rankingId, d));
                boolean isBest = before.get(d) == null || score > before.get(d).getPlayerRawScore();
                results.put(d, new ScoreSubmissionInfo.Result(isBest, best.getPlayerRawScore(), best.getScoreTips()));
            }
            return Task.done(new ScoreSubmissionInfo(me, rankingId, results));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Intent> getTotalRankingsIntent() {
        try {
            account();
            return Task.done(new Intent(SHOW_RANKINGS_ACTION));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Intent> getRankingIntent(String rankingId) {
        return getRankingIntent(rankingId, 2);
    }

    public Task<Intent> getRankingIntent(String rankingId, int timeDimension) {
        try {
            ranking(rankingId);
            windowStart(timeDimension);
            return Task.done(new Intent(SHOW_RANKINGS_ACTION).putExtra("rankingId", rankingId).putExtra("timeDimension", timeDimension));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    /**
     * isRealTime is ignored here, as in the other methods that take it, while HMS uses it to
     * choose between fetching from its server and answering from a local cache.
     */
    public Task<Ranking> getRankingSummary(String rankingId, boolean isRealTime) {
        try {
            return Task.done(summary(rankingId));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<List<Ranking>> getRankingSummary(boolean isRealTime) {
        try {
            account();
            List<Ranking> out = new ArrayList<>();
            for (String id : server.keySet()) out.add(summary(id));
            return Task.done(out);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<RankingScore> getCurrentPlayerRankingScore(String rankingId, int timeDimension) {
        try {
            RankingScore s = mine(ranked(rankingId, timeDimension));
            if (s == null) throw PlayersClient.failure(NO_PLAYER_SCORE, "the player has no score in " + rankingId);
            return Task.done(s);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    /** The page of maxResults scores around the player's own. */
    public Task<RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults, boolean isRealTime) {
        try {
            checkPage(maxResults, 0, 0);
            List<RankingScore> r = ranked(rankingId, timeDimension);
            RankingScore s = mine(r);
            if (s == null) throw PlayersClient.failure(NO_PLAYER_SCORE, "the player has no score in " + rankingId);
            int from = Math.max(0, Math.min((int) s.getPlayerRank() - 1 - maxResults / 2, r.size() - maxResults));
            int to = Math.min(r.size(), from + maxResults);
            return Task.done(new RankingScores(summary(rankingId), new ArrayList<>(r.subList(from, to))));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension, int maxResults, long offsetPlayerRank, int pageDirection) {
        return page(rankingId, timeDimension, maxResults, offsetPlayerRank, pageDirection);
    }

    public Task<RankingScores> getMoreRankingScores(String rankingId, long offsetPlayerRank, int maxResults, int pageDirection, int timeDimension) {
        return page(rankingId, timeDimension, maxResults, offsetPlayerRank, pageDirection);
    }

    public Task<RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResults, boolean isRealTime) {
        return page(rankingId, timeDimension, maxResults, 0, 0);
    }

    public Task<RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResults, long offsetPlayerRank, int pageDirection) {
        return page(rankingId, timeDimension, maxResults, offsetPlayerRank, pageDirection);
    }
}
