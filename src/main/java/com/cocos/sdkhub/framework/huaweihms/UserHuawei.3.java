package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.jos.games.ranking.Ranking;
import com.huawei.hms.jos.games.ranking.RankingScore;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the user interface calls to the Huawei rankings client. Every outcome is reported
 * asynchronously through actionResult rather than by a return value.
 */
public class UserHuawei implements InterfaceUser {
    private final Context mContext;

    /**
     * Runs the leaderboard query selected by the "type" entry and reports the result
     * through actionResult (24 on success, 25 on failure).
     *
     * @param userInfo query type and its parameters
     */
    @Override
    public void showLeaderBoard(final Hashtable<String, String> userInfo) {
        // userInfo must be non-null, because toString is called on it before any other check.
        LogD("showLeaderBoard(" + userInfo.toString() + ")invoked!");
        // The cast requires mContext to be an Activity, and any other Context throws
        // ClassCastException here. The client is created before the type is checked, so this
        // applies even to an unknown type.
        final RankingsClient mRankingsClient = Games.getRankingsClient((Activity) mContext);

        // Each branch matches one exact "type" string. A missing type never matches any branch and
        // reaches the final else.
        if ("getRankingsIntent".equals(userInfo.get("type"))) {
            final Task<Intent> task;
            // A timeDimension without a rankingId skips this branch. It then falls through to the
            // total rankings view, and the timeDimension is ignored.
            if (userInfo.containsKey("timeDimension") && userInfo.containsKey("rankingId")) {
                int timeBord =
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                // Only negative values are refused here. There is no upper bound, so any value of
                // 0 or more goes to getRankingIntent unchanged. A non-numeric string throws from
                // parseInt instead of producing a reply.
                if (timeBord >= 0) {
                    LogD("showLeaderBoard, getRankingIntent with rankingId and timeDimension");
                    // The string is parsed a second time. It is the same value that was
                    // range-checked above.
                    task = mRankingsClient.getRankingIntent(userInfo.get("rankingId"),
                                                            Integer.parseInt(Objects.requireNonNull(
                                                                userInfo.get("timeDimension"))));
                } else {
                    String strMsg = "timeDimension must be int and >= 0";
                    actionResult(25, "showLeaderBoard, " + strMsg);
                    LogD(strMsg);
                    return;
                }
            } else if (userInfo.containsKey("rankingId")) {
                LogD("showLeaderBoard, getRankingIntent with rankingId");
                task = mRankingsClient.getRankingIntent(userInfo.get("rankingId"));
            } else {
                LogD("showLeaderBoard, getTotalRankingsIntent");
                task = mRankingsClient.getTotalRankingsIntent();
            }

            // startActivityForResult only launches the screen, so no 24 is sent on this path. Only
            // a launch failure produces a reply.
            task.addOnSuccessListener(intent -> {
                try {
                    // The request code identifies this launch when the activity result comes back.
                    startActivityForResult(intent, 1085);
                } catch (Exception e) {

                    // The exception is cast to ApiException to read its status code. Any other
                    // exception type raised by the launch makes this cast throw inside the
                    // listener.
                    String rtnCode = String.format("%d",((ApiException) e).getStatusCode());
                    JSONObject json = new JSONObject();
                    try {

                        json.put("type", userInfo.get("type"));
                        json.put("rtnCode", rtnCode);
                        json.put("msg", "showLeaderBoard, exception when launch the activity");

                        actionResult(25, json.toString());
                        LogE("showLeaderBoard, exception when launch the activity" , e);
                    }  catch (JSONException e1) {
                        actionResult(25, "showLeaderBoard, exception when launch the activity");
                        LogE("showLeaderBoard, exception when launch the activity" , e1);
                    }

                }
            });
            task.addOnFailureListener(e -> {
                // Failures other than ApiException are dropped without any actionResult, so the
                // caller gets no reply for them.
                if (e instanceof ApiException) {
                    final int status = ((ApiException) e).getStatusCode();
                    String rtnCode = String.format("%d", status);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("rtnCode", rtnCode);
                        json.put("msg", "showLeaderBoard, getRankingsIntent failed");

                        actionResult(25, json.toString());
                        LogE("showLeaderBoard, getRankingsIntent failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e2) {
                        actionResult(25, "showLeaderBoard, getRankingsIntent failed");
                        LogE("showLeaderBoard, getRankingsIntent failed" , e2);
                    }

                }
            });
        } else if ("getRankingSummary".equals(userInfo.get("type"))) {
            boolean isRealTime = true;
            if (userInfo.containsKey("isRealTime")) {
                // Only the exact string "0" turns real-time off. Any other value, including an
                // empty string or "false", counts as true.
                isRealTime = !Objects.equals(userInfo.get("isRealTime"), "0");
            }
            // With a rankingId only that ranking is summarised, and the reply's fields sit at the
            // top level. Without one, every ranking is listed under "data".
            if (userInfo.containsKey("rankingId")) {
                LogD("submitScore, getRankingSummary, rankingId = " + userInfo.get("rankingId") +
                         ", isRealTime = " + isRealTime);
                mRankingsClient.getRankingSummary(userInfo.get("rankingId"),
                                                                    isRealTime)
                    .addOnSuccessListener(ranking -> {

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getRankingSummary success");

                            json.put("rankingId", ranking.getRankingId());
                            json.put("rankingDisplayName", ranking.getRankingDisplayName());
                            json.put("rankingScoreOrder", ranking.getRankingScoreOrder());
                            // A null image URI is sent as an empty string, so the key is always
                            // present in the reply.
                            json.put("rankingImageUri",
                                     ranking.getRankingImageUri() == null
                                         ? ""
                                         : ranking.getRankingImageUri().toString());


                            JSONArray rankingVariantsArray = new JSONArray();
                            // "index" is the position in the variants list, starting at 0. For
                            // example, three variants give indexes 0, 1 and 2.
                            for (int i = 0; i < ranking.getRankingVariants().size(); i++) {
                                JSONObject rankingVariantsItem = new JSONObject();
                                rankingVariantsItem.put("index", i);
                                rankingVariantsItem.put(
                                    "playerRank", ranking.getRankingVariants().get(i).getPlayerRank());
                                rankingVariantsItem.put("displayRanking",
                                                        ranking.getRankingVariants().get(i).getDisplayRanking());
                                rankingVariantsItem.put(
                                    "playerDisplayScore",
                                    ranking.getRankingVariants().get(i).getPlayerDisplayScore());
                                rankingVariantsItem.put("playerRawScore",
                                                        ranking.getRankingVariants().get(i).getPlayerRawScore());
                                rankingVariantsItem.put("playerScoreTips",
                                                        ranking.getRankingVariants().get(i).getPlayerScoreTips());
                                rankingVariantsItem.put(
                                    "rankTotalScoreNum",
                                    ranking.getRankingVariants().get(i).getRankTotalScoreNum());

                                rankingVariantsArray.put(rankingVariantsItem);
                            }
                            json.put("rankingVariants", rankingVariantsArray);

                            // A 24 is sent only once the whole object, including every variant,
                            // has been built. A JSON failure part-way gives a single 25 instead.
                            actionResult(24, json.toString());
                            LogD("submitScore, setRankingSwitchStatus success");

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getRankingSummary failed");
                            LogE("showLeaderBoard, getRankingSummary failed" , e);
                        }

                    });
            } else {
                LogD("submitScore, getRankingSummary, isRealTime = " + isRealTime);
                mRankingsClient.getRankingSummary(isRealTime)
                    .addOnSuccessListener(rankings -> {
                        // A null list ends with a 25. An empty list is not treated as failure and
                        // yields a 24 with an empty "data" array.
                        if (rankings == null) {
                            LogD("submitScore, getRankingSummary failed, rankings is null");
                            actionResult(25, "submitScore, getRankingSummary failed, rankings is null");
                            return;
                        }
                        JSONArray rankingsArray = new JSONArray();
                        for (Ranking ranking : rankings) {

                            JSONObject json = new JSONObject();
                            try {
                                json.put("rankingId", ranking.getRankingId());
                                json.put("rankingDisplayName", ranking.getRankingDisplayName());
                                json.put("rankingScoreOrder", ranking.getRankingScoreOrder());
                                // A null image URI becomes an empty string, so every ranking
                                // object has the same keys.
                                json.put("rankingImageUri",
                                         ranking.getRankingImageUri() == null
                                             ? ""
                                             : ranking.getRankingImageUri().toString());
                                JSONArray rankingVariantsArray = new JSONArray();
                                // "index" is the variant's position within this ranking,
                                // restarting at 0 for each ranking.
                                for (int i = 0; i < ranking.getRankingVariants().size(); i++) {
                                    JSONObject rankingVariantsItem = new JSONObject();
                                    rankingVariantsItem.put("index", i);
                                    rankingVariantsItem.put(
                                        "playerRank",
                                        ranking.getRankingVariants().get(i).getPlayerRank());
                                    rankingVariantsItem.put("displayRanking",
                                                            ranking.getRankingVariants().get(i).getDisplayRanking());
                                    rankingVariantsItem.put(
                                        "playerDisplayScore",
                                        ranking.getRankingVariants().get(i).getPlayerDisplayScore());
                                    rankingVariantsItem.put("playerRawScore",
                                                            ranking.getRankingVariants().get(i).getPlayerRawScore());
                                    rankingVariantsItem.put(
                                        "playerScoreTips",
                                        ranking.getRankingVariants().get(i).getPlayerScoreTips());
                                    rankingVariantsItem.put(
                                        "rankTotalScoreNum",
                                        ranking.getRankingVariants().get(i).getRankTotalScoreNum());

                                    rankingVariantsArray.put(rankingVariantsItem);
                                }
                                json.put("rankingVariants", rankingVariantsArray);

                                rankingsArray.put(json);
                            } catch (JSONException e) {
                                actionResult(25, "showLeaderBoard, getRankingSummary failed");
                                LogE("showLeaderBoard, getRankingSummary failed" , e);
                            }
                        }

                        JSONObject infoData = new JSONObject();
                        try {

                            infoData.put("type", userInfo.get("type"));
                            infoData.put("msg", "showLeaderBoard, getRankingSummary success");
                            infoData.put("data", rankingsArray);

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getRankingSummary failed");
                            LogE("showLeaderBoard, getRankingSummary failed" , e);
                        }

                        // Sent even when building infoData failed above. In that case the 24
                        // follows the 25 and carries whatever keys were set before the failure.
                        actionResult(24, infoData.toString());
                    })
                    .addOnFailureListener(e -> {
                        // Only an ApiException produces a reply. Any other exception type
                        // completes the task with no callback to the caller.
                        if (e instanceof ApiException) {
                            final int status = ((ApiException) e).getStatusCode();
                            String rtnCode = String.format("%d", status);

                            // This failure reply carries no "type" key, unlike the JSON failure
                            // replies in the other branches. Hashtable rejects null values, but
                            // both values here are non-null literals.
                            Map<String, String> info = new Hashtable<>();
                            info.put("rtnCode", rtnCode);
                            info.put("msg", "submitScore, getRankingSummary failed");

                            actionResult(25, new JSONObject(info).toString());
                            LogD("submitScore, getRankingSummary failed, Huawei rtnCode = " + rtnCode);
                        }
                    });
            }
        }
        else if("getCurrentPlayerRankingScore".equals(userInfo.get("type"))) {
            // Without rankingId, an error reply is sent and no request is made.
            if (userInfo.containsKey("rankingId")) {
                // timeDimension defaults to 2 unless a value in 0..2 is given
                int timeBord =
                    2;
                // An out-of-range timeDimension, such as 5 or -1, falls back to 2 without an error
                // reply. A non-numeric value throws from parseInt because the range test itself
                // parses the string.
                if (userInfo.containsKey("timeDimension") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                    timeBord = Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                }
                LogD("showLeaderBoard, getCurrentPlayerRankingScore, timeDimension = " + timeBord);
                final Task<RankingScore> rankingScoreTask = mRankingsClient
                    .getCurrentPlayerRankingScore(userInfo.get("rankingId"),
                                                                    timeBord);
                rankingScoreTask.addOnSuccessListener(score -> {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getCurrentPlayerRankingScore succeed");

                        json.put("scoreOwnerDisplayName", score.getScoreOwnerDisplayName());
                        // Null URIs are sent as empty strings here and in the next lines.
                        json.put("scoreOwnerHiIconUri", score.getScoreOwnerHiIconUri() == null ? "" : score.getScoreOwnerHiIconUri().toString());
                        json.put("scoreOwnerIconUri", score.getScoreOwnerIconUri() == null ? "" : score.getScoreOwnerIconUri().toString());
                        json.put("scoreTimestamp", score.getScoreTimestamp());
                        json.put("scoreTips", score.getScoreTips());
                        json.put("timeDimension", score.getTimeDimension());
                        json.put("displayRank", score.getDisplayRank());
                        json.put("playerRank", score.getPlayerRank());
                        json.put("playerRawScore", score.getPlayerRawScore());
                        json.put("rankingDisplayScore", score.getRankingDisplayScore());
                        // Keys containing dots are flat names in a single object, not nested
                        // objects. A reader must look up "scoreOwnerPlayer.displayName" literally.
                        json.put("scoreOwnerPlayer.displayName", score.getScoreOwnerPlayer().getDisplayName());
                        json.put("scoreOwnerPlayer.level", score.getScoreOwnerPlayer().getLevel());
                        json.put("scoreOwnerPlayer.hiResImageUri", score.getScoreOwnerPlayer().getHiResImageUri() == null ? "" : score.getScoreOwnerPlayer().getHiResImageUri().toString());
                        json.put("scoreOwnerPlayer.iconImageUri", score.getScoreOwnerPlayer().getIconImageUri() == null ? "" : score.getScoreOwnerPlayer().getIconImageUri().toString());
                        // The score owner player is dereferenced without a null check, unlike the
                        // URIs above.
                        actionResult(24, json.toString());
                        LogD("showLeaderBoard, getCurrentPlayerRankingScore success");
                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getCurrentPlayerRankingScore failed");
                        LogE("showLeaderBoard, getCurrentPlayerRankingScore failed" , e);
                    }

                });
                rankingScoreTask.addOnFailureListener(e -> {
                    // Only an ApiException produces a reply. Other failure types leave the caller
                    // with no callback.
                    if (e instanceof ApiException) {
                        final int status = ((ApiException) e).getStatusCode();
                        String rtnCode = String.format("%d", status);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("rtnCode", rtnCode);
                            json.put("msg", "showLeaderBoard, getCurrentPlayerRankingScore failed");

                            actionResult(25, json.toString());
                            LogE("showLeaderBoard, getCurrentPlayerRankingScore failed, rtnCode = " + rtnCode, e);
                        } catch (JSONException e2) {
                            actionResult(25, "showLeaderBoard, getCurrentPlayerRankingScore failed");
                            LogE("showLeaderBoard, getCurrentPlayerRankingScore failed" , e2);
                        }
                    }
                });
            } else {
                // Sent when rankingId is absent. The message and reply are built before any
                // request is made.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    json.put("msg", "showLeaderBoard, getCurrentPlayerRankingScore failed, rankingId is null");
                    LogD("showLeaderBoard, getCurrentPlayerRankingScore failed, rankingId is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getCurrentPlayerRankingScore failed, rankingId is null");
                    LogE("showLeaderBoard, getRankingSummary failed, rankingId is null" , e);
                }
            }
        }
        else if("getPlayerCenteredRankingScores".equals(userInfo.get("type"))) {
            // Both rankingId and maxResults are required. Missing either gives the error reply at
            // the end of this branch, and no request is made.
            if (userInfo.containsKey("rankingId") && userInfo.containsKey("maxResults")) {
                // Requires offsetPlayerRank and pageDirection to be given together or both left
                // out. For example, offsetPlayerRank alone or pageDirection alone falls to the
                // error reply below, while both or neither pass.
                if (!(userInfo.containsKey("offsetPlayerRank") && !userInfo.containsKey("pageDirection"))
                    && !(!userInfo.containsKey("offsetPlayerRank") && userInfo.containsKey("pageDirection"))) {
                    int timeBord =
                        2;
                    // An out-of-range timeDimension falls back to 2 without an error reply, the
                    // same as in the other score queries.
                    if (userInfo.containsKey("timeDimension") &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                            Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                        timeBord = Integer
                            .parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                    }
                    LogD("showLeaderBoard, getPlayerCenteredRankingScores, timeDimension = " + timeBord);

                    int maxResults = Integer
                        .parseInt(Objects.requireNonNull(userInfo.get("maxResults")));
                    // The accepted range is 2 to 20 inclusive because both bounds are strict. A
                    // value of 1 or 21 is rejected before any request is made.
                    if (maxResults > 1 && maxResults < 21) {
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores, maxResults = " + maxResults);
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21");
                            LogD("showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21");

                            actionResult(25, json.toString());

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21");
                            LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, maxResults must > 1 and < 21" , e);
                        }
                        // Returns before any request is built, so exactly one 25 is sent for an
                        // out-of-range maxResults.
                        return;
                    }
                    boolean isRealTime = true;

                    Task<RankingsClient.RankingScores> task;
                    // The pairing check above means the inputs hold both keys or neither. Testing
                    // both keys here is therefore the same as testing either one.
                    if (userInfo.containsKey("offsetPlayerRank") && userInfo.containsKey("pageDirection")) {
                        long offsetPlayerRank = Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank")));
                        int pageDirection = Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection")));
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores, offsetPlayerRank = "
                         + offsetPlayerRank + " , pageDirection = " + pageDirection);

                        task = mRankingsClient.getPlayerCenteredRankingScores(userInfo.get("rankingId"),
                                                                        timeBord, maxResults,
                                                                        offsetPlayerRank, pageDirection);
                    } else {
                        if (userInfo.containsKey("isRealTime")) {
                            // Only the exact string "0" disables real-time. This flag is read only
                            // on the path without offsetPlayerRank and pageDirection, because the
                            // paging overload takes no real-time flag.
                            isRealTime = !"0".equals(userInfo.get("isRealTime"));
                        }
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores, isRealTime = " + isRealTime);

                        task = mRankingsClient
                            .getPlayerCenteredRankingScores(userInfo.get("rankingId"), timeBord, maxResults, isRealTime);
                    }
                    task.addOnSuccessListener(rankingScore -> {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores success");

                            // When the result has no ranking, the ranking fields and
                            // "rankingVariants" are left out of the reply entirely. Only
                            // "rankingScores" is always present.
                            if (rankingScore.getRanking() != null) {
                                json.put("rankingId", rankingScore.getRanking().getRankingId());
                                json.put("rankingDisplayName", rankingScore.getRanking().getRankingDisplayName());
                                json.put("rankingScoreOrder", rankingScore.getRanking().getRankingScoreOrder());
                                json.put("rankingImageUri", rankingScore.getRanking().getRankingImageUri() == null ? "" : rankingScore.getRanking().getRankingImageUri().toString());

                                JSONArray rankingVariantsArray = new JSONArray();
                                for (int i = 0; i < rankingScore.getRanking().getRankingVariants().size(); i++) {
                                    JSONObject rankingVariantsItem = new JSONObject();
                                    rankingVariantsItem.put("index", i);
                                    rankingVariantsItem.put("playerRank", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRank());
                                    rankingVariantsItem.put("displayRanking", rankingScore.getRanking().getRankingVariants().get(i).getDisplayRanking());
                                    rankingVariantsItem.put("playerDisplayScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerDisplayScore());
                                    rankingVariantsItem.put("playerRawScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRawScore());
                                    rankingVariantsItem.put("playerScoreTips", rankingScore.getRanking().getRankingVariants().get(i).getPlayerScoreTips());
                                    rankingVariantsItem.put("rankTotalScoreNum", rankingScore.getRanking().getRankingVariants().get(i).getRankTotalScoreNum());
                                    rankingVariantsArray.put(rankingVariantsItem);
                                }
                                json.put("rankingVariants", rankingVariantsArray);
                            }

                            // "index" restarts at 0 and follows the order of the returned scores.
                            JSONArray rankingScoresArray = new JSONArray();
                            for (int i = 0; i < rankingScore.getRankingScores().size(); i++) {
                                JSONObject rankingScoresItem = new JSONObject();
                                rankingScoresItem.put("index", i);
                                rankingScoresItem.put("scoreOwnerDisplayName", rankingScore.getRankingScores().get(i).getScoreOwnerDisplayName());
                                rankingScoresItem.put("scoreOwnerHiIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri().toString());
                                rankingScoresItem.put("scoreOwnerIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerIconUri().toString());
                                rankingScoresItem.put("scoreTimestamp", rankingScore.getRankingScores().get(i).getScoreTimestamp());
                                rankingScoresItem.put("scoreTips", rankingScore.getRankingScores().get(i).getScoreTips());
                                rankingScoresItem.put("timeDimension", rankingScore.getRankingScores().get(i).getTimeDimension());
                                rankingScoresItem.put("displayRank", rankingScore.getRankingScores().get(i).getDisplayRank());
                                rankingScoresItem.put("playerRank", rankingScore.getRankingScores().get(i).getPlayerRank());
                                rankingScoresItem.put("playerRawScore", rankingScore.getRankingScores().get(i).getPlayerRawScore());
                                rankingScoresItem.put("rankingDisplayScore", rankingScore.getRankingScores().get(i).getRankingDisplayScore());
                                rankingScoresItem.put("scoreOwnerPlayer.displayName", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getDisplayName());
                                rankingScoresItem.put("scoreOwnerPlayer.level", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getLevel());
                                rankingScoresItem.put("scoreOwnerPlayer.hiResImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri().toString());
                                rankingScoresItem.put("scoreOwnerPlayer.iconImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri().toString());
                                rankingScoresArray.put(rankingScoresItem);
                            }
                            json.put("rankingScores", rankingScoresArray);

                            // Sent only after every ranking and score entry has been added. Any
                            // JSON error before this point yields a 25 and no 24.
                            actionResult(24, json.toString());
                            LogD("showLeaderBoard, getPlayerCenteredRankingScores success");
                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed");
                            LogE("showLeaderBoard, getPlayerCenteredRankingScores failed" , e);
                        }
                    });
                    task.addOnFailureListener(e -> {
                        // Only an ApiException produces a reply. Other failure types leave the
                        // caller with no callback.
                        if (e instanceof ApiException) {
                            final int status = ((ApiException) e).getStatusCode();
                            String rtnCode = String.format("%d", status);

                            JSONObject json = new JSONObject();
                            try {
                                json.put("type", userInfo.get("type"));
                                json.put("rtnCode", rtnCode);
                                json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed");

                                actionResult(25, json.toString());
                                LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, rtnCode = " + rtnCode, e);
                            } catch (JSONException e2) {
                                actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed");
                                LogE("showLeaderBoard, getPlayerCenteredRankingScores failed" , e2);
                            }
                        }
                    });
                } else {
                    // Reached when exactly one of offsetPlayerRank and pageDirection was supplied.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together");
                        LogD("showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together");
                        LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, offsetPlayerRank and pageDirection must be pair together" , e);
                    }

                }
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    json.put("msg", "showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null");
                    LogD("showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null");
                    LogE("showLeaderBoard, getPlayerCenteredRankingScores failed, rankingId or maxResults is null" , e);
                }
            }
        }
        else if("getMoreRankingScores".equals(userInfo.get("type"))) {
            // All three keys must be present. pageDirection and timeDimension are optional and
            // take defaults.
            if (userInfo.containsKey("rankingId") &&
                userInfo.containsKey("maxResults") &&
                userInfo.containsKey("offsetPlayerRank")) {

                int maxResults = Integer
                    .parseInt(Objects.requireNonNull(userInfo.get("maxResults")));
                // Uses the same strict bounds as the player-centered query, so only 2 to 20 pass.
                // A non-numeric string throws from parseInt before any reply is sent.
                if (maxResults > 1 && maxResults < 21) {
                    LogD("showLeaderBoard, getMoreRankingScores, maxResults = " + maxResults);
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21");
                        LogD("showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21");
                        LogE("showLeaderBoard, getMoreRankingScores failed, maxResults must > 1 and < 21" , e);
                    }
                    // Returns before offsetPlayerRank is read. A bad maxResults is therefore
                    // reported even when the offset is also invalid.
                    return;
                }

                long offsetPlayerRank = Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank")));
                // Zero is accepted, and only negative offsets are refused.
                if (offsetPlayerRank < 0) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0");
                        LogD("showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0");
                        LogE("showLeaderBoard, getMoreRankingScores failed, offsetPlayerRank must >= 0" , e);
                    }
                    // Returns before timeDimension and pageDirection are parsed, so their values
                    // are never examined.
                    return;
                }

                int timeBord =
                    2;
                // An out-of-range timeDimension falls back to 2 without an error reply. A
                // non-numeric value throws from parseInt instead.
                if (userInfo.containsKey("timeDimension") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                    timeBord = Integer
                        .parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                }
                LogD("showLeaderBoard, getMoreRankingScores, timeDimension = " + timeBord);


                // Defaults to 0. A pageDirection outside 0 to 1, such as 2, is replaced by 0
                // instead of being rejected.
                int pageDirection = 0;
                if (userInfo.containsKey("pageDirection") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) <= 1) {
                    pageDirection = Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection")));
                }
                LogD("showLeaderBoard, getMoreRankingScores, pageDirection = " + pageDirection);

                // Re-parses maxResults and offsetPlayerRank from the map. The values are the ones
                // already validated, because the map is not changed in between.
                Task<RankingsClient.RankingScores> task = mRankingsClient
                    .getMoreRankingScores(userInfo.get("rankingId"),
                                          Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank"))),
                                          Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults"))),
                                          pageDirection,
                                          timeBord);
                task.addOnSuccessListener(rankingScore -> {
                    // This logging dereferences the score list before the try block. A
                    // JSONException later does not cover failures here.
                    LogD("rankingScore.getRanking = " + rankingScore.getRanking());
                    LogD("rankingScore.getRankingScores().size() = " + rankingScore.getRankingScores().size());

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getMoreRankingScores success");

                        // When no ranking is returned, the ranking keys are omitted.
                        // "rankingScores" is still sent, possibly empty.
                        if (rankingScore.getRanking() != null) {
                            json.put("rankingId", rankingScore.getRanking().getRankingId());
                            json.put("rankingDisplayName", rankingScore.getRanking().getRankingDisplayName());
                            json.put("rankingScoreOrder", rankingScore.getRanking().getRankingScoreOrder());
                            json.put("rankingImageUri", rankingScore.getRanking().getRankingImageUri() == null ? "" : rankingScore.getRanking().getRankingImageUri().toString());

                            JSONArray rankingVariantsArray = new JSONArray();
                            for (int i = 0; i < rankingScore.getRanking().getRankingVariants().size(); i++) {
                                JSONObject rankingVariantsItem = new JSONObject();
                                rankingVariantsItem.put("index", i);
                                rankingVariantsItem.put("playerRank", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRank());
                                rankingVariantsItem.put("displayRanking", rankingScore.getRanking().getRankingVariants().get(i).getDisplayRanking());
                                rankingVariantsItem.put("playerDisplayScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerDisplayScore());
                                rankingVariantsItem.put("playerRawScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRawScore());
                                rankingVariantsItem.put("playerScoreTips", rankingScore.getRanking().getRankingVariants().get(i).getPlayerScoreTips());
                                rankingVariantsItem.put("rankTotalScoreNum", rankingScore.getRanking().getRankingVariants().get(i).getRankTotalScoreNum());
                                rankingVariantsArray.put(rankingVariantsItem);
                            }
                            json.put("rankingVariants", rankingVariantsArray);
                        }

                        JSONArray rankingScoresArray = new JSONArray();
                        for (int i = 0; i < rankingScore.getRankingScores().size(); i++) {
                            JSONObject rankingScoresItem = new JSONObject();
                            rankingScoresItem.put("index", i);
                            rankingScoresItem.put("scoreOwnerDisplayName", rankingScore.getRankingScores().get(i).getScoreOwnerDisplayName());
                            rankingScoresItem.put("scoreOwnerHiIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri().toString());
                            rankingScoresItem.put("scoreOwnerIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerIconUri().toString());
                            rankingScoresItem.put("scoreTimestamp", rankingScore.getRankingScores().get(i).getScoreTimestamp());
                            rankingScoresItem.put("scoreTips", rankingScore.getRankingScores().get(i).getScoreTips());
                            rankingScoresItem.put("timeDimension", rankingScore.getRankingScores().get(i).getTimeDimension());
                            rankingScoresItem.put("displayRank", rankingScore.getRankingScores().get(i).getDisplayRank());
                            rankingScoresItem.put("playerRank", rankingScore.getRankingScores().get(i).getPlayerRank());
                            rankingScoresItem.put("playerRawScore", rankingScore.getRankingScores().get(i).getPlayerRawScore());
                            rankingScoresItem.put("rankingDisplayScore", rankingScore.getRankingScores().get(i).getRankingDisplayScore());
                            // This branch alone adds "scoreOwnerPlayer.playerId". The other score
                            // replies do not carry it.
                            rankingScoresItem.put("scoreOwnerPlayer.playerId", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getPlayerId());
                            rankingScoresItem.put("scoreOwnerPlayer.displayName", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getDisplayName());
                            rankingScoresItem.put("scoreOwnerPlayer.level", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getLevel());
                            rankingScoresItem.put("scoreOwnerPlayer.hiResImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri().toString());
                            rankingScoresItem.put("scoreOwnerPlayer.iconImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri().toString());

                            rankingScoresArray.put(rankingScoresItem);
                        }
                        json.put("rankingScores", rankingScoresArray);

                        // Sent only after the whole reply is built. A JSON error before this point
                        // sends a 25 instead.
                        actionResult(24, json.toString());
                        LogD("showLeaderBoard, getMoreRankingScores success");
                    } catch (JSONException e) {
                        // The fallback message names getRankingSummary, even though this is the
                        // getMoreRankingScores reply. Callers matching on the message text see
                        // that string.
                        actionResult(25, "showLeaderBoard, getRankingSummary failed");
                        LogE("showLeaderBoard, getMoreRankingScores failed" , e);
                    }

                });
                task.addOnFailureListener(e -> {
                    // Only an ApiException produces a reply. Other failure types leave the caller
                    // with no callback.
                    if (e instanceof ApiException) {
                        final int status = ((ApiException) e).getStatusCode();
                        String rtnCode = String.format("%d", status);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("rtnCode", rtnCode);
                            json.put("msg", "showLeaderBoard, getMoreRankingScores failed");

                            actionResult(25, json.toString());
                            LogE("showLeaderBoard, getMoreRankingScores failed, rtnCode = " + rtnCode, e);
                        } catch (JSONException e2) {
                            // The fallback message here names getPlayerCenteredRankingScores, even
                            // though this is the getMoreRankingScores reply.
                            actionResult(25, "showLeaderBoard, getPlayerCenteredRankingScores failed");
                            LogE("showLeaderBoard, getMoreRankingScores failed" , e2);
                        }
                    }
                });
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    // The message text sent to the caller spells "maxResulst". The logged text
                    // below spells it "maxResults".
                    json.put("msg", "showLeaderBoard, getMoreRankingScores failed, rankingId/maxResulst/offsetPlayerRank is null");
                    LogD("showLeaderBoard, getMoreRankingScores failed, rankingId/maxResults/offsetPlayerRank is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getMoreRankingScores failed, rankingId/maxResults/offsetPlayerRank is null");
                    LogE("showLeaderBoard, getMoreRankingScores failed, rankingId/maxResults/offsetPlayerRank is null" , e);
                }
            }
        }
        else if("getRankingTopScores".equals(userInfo.get("type"))) {
            // rankingId and maxResults are required. offsetPlayerRank, pageDirection,
            // timeDimension and isRealTime are optional.
            if(userInfo.containsKey("rankingId") && userInfo.containsKey("maxResults")) {
                int maxResults = Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults")));
                // Unlike the other queries, this range is inclusive: 1 to 200 pass, and 0 or 201
                // is rejected.
                if (maxResults >= 1 && maxResults <= 200) {
                    LogD("showLeaderBoard, getRankingTopScores, maxResults = " + maxResults);
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200");
                        LogD("showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200");

                        actionResult(25, json.toString());

                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200");
                        LogE("showLeaderBoard, getRankingTopScores failed, maxResults must > 0 and < 200" , e);
                    }
                    // Returns before offsetPlayerRank is read, so maxResults is always validated
                    // first.
                    return;
                }

                boolean isRealTime = true;
                int pageDirection = 0;
                // The presence of offsetPlayerRank selects the paging overload in the call below.
                // In that case pageDirection is used and isRealTime stays true but unused.
                if (userInfo.containsKey("offsetPlayerRank")) {
                    long offsetPlayerRank = Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank")));
                    // Zero is accepted, and only negative offsets are refused before the paging
                    // request.
                    if (offsetPlayerRank < 0) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("msg", "showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0");
                            LogD("showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0");

                            actionResult(25, json.toString());

                        } catch (JSONException e) {
                            actionResult(25, "showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0");
                            LogE("showLeaderBoard, getRankingTopScores failed, offsetPlayerRank must >= 0" , e);
                        }
                        // Returns before timeDimension is parsed.
                        return;
                    }

                    // A pageDirection outside 0 to 1 keeps the default of 0 without an error
                    // reply.
                    if (userInfo.containsKey("pageDirection") &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) >= 0 &&
                            Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection"))) <= 1) {
                        pageDirection = Integer.parseInt(Objects.requireNonNull(userInfo.get("pageDirection")));
                    }
                    LogD("showLeaderBoard, getRankingTopScores, pageDirection = " + pageDirection);
                } else {
                    if (userInfo.containsKey("isRealTime")) {
                        // The real-time flag is read only when no offsetPlayerRank is given,
                        // because the offset overload takes no real-time flag.
                        isRealTime = !"0".equals(userInfo.get("isRealTime"));
                    }
                    LogD("showLeaderBoard, getRankingTopScores, isRealTime = " + isRealTime);
                }

                int timeBord =
                    2;
                // Parsed after the maxResults and offsetPlayerRank checks, so those errors are
                // reported first. Values outside 0 to 2 fall back to 2.
                if (userInfo.containsKey("timeDimension") &&
                    Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) >= 0 &&
                        Integer.parseInt(Objects.requireNonNull(userInfo.get("timeDimension"))) <= 2) {
                    timeBord = Integer
                        .parseInt(Objects.requireNonNull(userInfo.get("timeDimension")));
                }
                LogD("showLeaderBoard, getRankingTopScores, timeDimension = " + timeBord);

                Task<RankingsClient.RankingScores> task;
                // This must test the same key as the validation above. Otherwise a negative or
                // missing offset could reach the paging overload.
                if(userInfo.containsKey("offsetPlayerRank")) {
                    task = mRankingsClient
                        .getRankingTopScores(userInfo.get("rankingId"), timeBord,
                                             Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults"))),
                                             Long.parseLong(Objects.requireNonNull(userInfo.get("offsetPlayerRank"))), pageDirection);
                } else {
                    task = mRankingsClient
                        .getRankingTopScores(userInfo.get("rankingId"), timeBord,
                                             Integer.parseInt(Objects.requireNonNull(userInfo.get("maxResults"))),
                                             isRealTime);
                }
                task.addOnSuccessListener(rankingScore -> {
                    // This logging runs before the try block, so only JSON errors below are turned
                    // into a 25.
                    LogD("rankingScore.getRanking = " + rankingScore.getRanking());
                    LogD("rankingScore.getRankingScores().size() = " + rankingScore.getRankingScores().size());

                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", userInfo.get("type"));
                        json.put("msg", "showLeaderBoard, getRankingTopScores success");

                        // When no ranking is returned, the ranking keys are omitted, and only the
                        // score list is sent.
                        if (rankingScore.getRanking() != null) {
                            json.put("rankingId", rankingScore.getRanking().getRankingId());
                            json.put("rankingDisplayName", rankingScore.getRanking().getRankingDisplayName());
                            json.put("rankingScoreOrder", rankingScore.getRanking().getRankingScoreOrder());
                            json.put("rankingImageUri", rankingScore.getRanking().getRankingImageUri() == null ? "" : rankingScore.getRanking().getRankingImageUri().toString());

                            JSONArray rankingVariantsArray = new JSONArray();
                            for (int i = 0; i < rankingScore.getRanking().getRankingVariants().size(); i++) {
                                JSONObject rankingVariantsItem = new JSONObject();
                                rankingVariantsItem.put("index", i);
                                rankingVariantsItem.put("playerRank", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRank());
                                rankingVariantsItem.put("displayRanking", rankingScore.getRanking().getRankingVariants().get(i).getDisplayRanking());
                                rankingVariantsItem.put("playerDisplayScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerDisplayScore());
                                rankingVariantsItem.put("playerRawScore", rankingScore.getRanking().getRankingVariants().get(i).getPlayerRawScore());
                                rankingVariantsItem.put("playerScoreTips", rankingScore.getRanking().getRankingVariants().get(i).getPlayerScoreTips());
                                rankingVariantsItem.put("rankTotalScoreNum", rankingScore.getRanking().getRankingVariants().get(i).getRankTotalScoreNum());
                                rankingVariantsArray.put(rankingVariantsItem);
                            }
                            json.put("rankingVariants", rankingVariantsArray);
                        }

                        JSONArray rankingScoresArray = new JSONArray();
                        for (int i = 0; i < rankingScore.getRankingScores().size(); i++) {
                            JSONObject rankingScoresItem = new JSONObject();
                            rankingScoresItem.put("index", i);
                            rankingScoresItem.put("scoreOwnerDisplayName", rankingScore.getRankingScores().get(i).getScoreOwnerDisplayName());
                            rankingScoresItem.put("scoreOwnerHiIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerHiIconUri().toString());
                            rankingScoresItem.put("scoreOwnerIconUri", rankingScore.getRankingScores().get(i).getScoreOwnerIconUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerIconUri().toString());
                            rankingScoresItem.put("scoreTimestamp", rankingScore.getRankingScores().get(i).getScoreTimestamp());
                            rankingScoresItem.put("scoreTips", rankingScore.getRankingScores().get(i).getScoreTips());
                            rankingScoresItem.put("timeDimension", rankingScore.getRankingScores().get(i).getTimeDimension());
                            rankingScoresItem.put("displayRank", rankingScore.getRankingScores().get(i).getDisplayRank());
                            rankingScoresItem.put("playerRank", rankingScore.getRankingScores().get(i).getPlayerRank());
                            rankingScoresItem.put("playerRawScore", rankingScore.getRankingScores().get(i).getPlayerRawScore());
                            rankingScoresItem.put("rankingDisplayScore", rankingScore.getRankingScores().get(i).getRankingDisplayScore());
                            rankingScoresItem.put("scoreOwnerPlayer.displayName", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getDisplayName());
                            rankingScoresItem.put("scoreOwnerPlayer.level", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getLevel());
                            // Only the top-scores reply carries "scoreOwnerPlayer.playerSign" and
                            // "scoreOwnerPlayer.signTs".
                            rankingScoresItem.put("scoreOwnerPlayer.playerSign", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getPlayerSign());
                            rankingScoresItem.put("scoreOwnerPlayer.signTs", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getSignTs());
                            rankingScoresItem.put("scoreOwnerPlayer.hiResImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getHiResImageUri().toString());
                            rankingScoresItem.put("scoreOwnerPlayer.iconImageUri", rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri() == null ? "" : rankingScore.getRankingScores().get(i).getScoreOwnerPlayer().getIconImageUri().toString());

                            rankingScoresArray.put(rankingScoresItem);
                        }
                        json.put("rankingScores", rankingScoresArray);

                        // Sent only after the whole reply is built. A JSON error before this point
                        // sends a 25 instead.
                        actionResult(24, json.toString());
                        LogD("showLeaderBoard, getRankingTopScores success");
                    } catch (JSONException e) {
                        actionResult(25, "showLeaderBoard, getRankingTopScores failed");
                        LogE("showLeaderBoard, getRankingTopScores failed" , e);
                    }

                });
                task.addOnFailureListener(e -> {
                    // Only an ApiException produces a reply. Other failure types leave the caller
                    // with no callback.
                    if (e instanceof ApiException) {
                        final int status = ((ApiException) e).getStatusCode();
                        String rtnCode = String.format("%d", status);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", userInfo.get("type"));
                            json.put("rtnCode", rtnCode);
                            json.put("msg", "showLeaderBoard, getRankingTopScores failed");

                            actionResult(25, json.toString());
                            LogE("showLeaderBoard, getRankingTopScores failed, rtnCode = " + rtnCode , e);
                        } catch (JSONException e2) {
                            actionResult(25, "showLeaderBoard, getRankingTopScores failed");
                            LogE("showLeaderBoard, getRankingTopScores failed" , e2);
                        }
                    }
                });
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", userInfo.get("type"));
                    json.put("msg", "showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null");
                    LogD("showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null");

                    actionResult(25, json.toString());

                } catch (JSONException e) {
                    actionResult(25, "showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null");
                    LogE("showLeaderBoard, getRankingTopScores failed, rankingId or maxResults is null" , e);
                }
            }
        }
        else {
            JSONObject json = new JSONObject();
            try {
                json.put("type", userInfo.get("type"));
                json.put("msg", "showLeaderBoard, wrong type");
                LogD("showLeaderBoard, wrong type");

                actionResult(25, json.toString());

            } catch (JSONException e) {
                actionResult(25, "showLeaderBoard, wrong type");
                LogE("showLeaderBoard, wrong type" , e);
            }
        }
    }
}
