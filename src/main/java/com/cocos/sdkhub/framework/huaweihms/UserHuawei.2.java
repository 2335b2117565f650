package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.AchievementsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.jos.games.achievement.Achievement;
import com.huawei.hms.jos.games.ranking.ScoreSubmissionInfo;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the game-services achievement and ranking clients to the framework's user interface.
 * Every outcome is delivered through actionResult codes rather than return values, and each
 * request picks its operation from the "type" entry of the info table.
 */
public class UserHuawei implements InterfaceUser {
    /**
     * Must be an Activity at call time, because every method casts it to one.
     */
    private final Context mContext;

    @Override
    public void showAchievements(Hashtable<String, String> info) {
        // info must not be null, since toString runs before any check.
        LogD("showAchievements(" + info.toString() + ")invoked!");

        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException.
        AchievementsClient mAchievementsClient = Games.getAchievementsClient((Activity) mContext);
        // Any type other than "getAchievementList", including a missing one, opens the achievement
        // list screen instead of returning data.
        if (!"getAchievementList".equals(info.get("type"))) {
            mAchievementsClient
                    .getShowAchievementListIntent()
                    .addOnSuccessListener(intent -> {
                        if (intent == null) {
                            actionResult(27, "Achievement, intent = null");
                            LogD("Achievement, intent = null");
                        } else {
                            try {
                                // 1082 is the request code; any result for it arrives through the
                                // activity's result callback, not here.
                                startActivityForResult(intent, 1082);
                            } catch (Exception e) {
                                actionResult(27, "Achievement Activity is Invalid");
                                LogE("Achievement Activity is Invalid", e);
                            }
                        }
                    })
                    .addOnFailureListener(e -> {
                        // Only ApiException failures are reported to the caller. Any other
                        // exception type ends the call with no actionResult at all.
                        if (e instanceof ApiException) {
                            // The cast is guarded by the instanceof check above.
                            ApiException apiException0 = (ApiException) e;
                            // The status code is sent as a decimal string under "rtnCode", not as
                            // a JSON number.
                            String rtnCode0 = String.format("%d", apiException0.getStatusCode());
                            JSONObject jsonObject0 = new JSONObject();
                            try {
                                jsonObject0.put("rtnCode", rtnCode0);
                                jsonObject0.put("type", "getShowAchievementListIntent");
                                jsonObject0.put("msg", "showAchievements, getShowAchievementListIntent failed");
                                actionResult(27, jsonObject0.toString());
                                LogD("showAchievements, getShowAchievementListIntent failed, rtnCode = " + rtnCode0);
                            } catch (JSONException e1) {
                                actionResult(27, "showAchievements, getShowAchievementListIntent failed");
                                LogE("showAchievements, getShowAchievementListIntent failed", e1);
                            }
                        }
                    });
        } else {
            // forceReload defaults to true. Only the exact string "0" turns it off, so "false" or
            // "" still force a reload.
            boolean forceReload = true;
            if (info.containsKey("forceReload")) {
                forceReload = !"0".equals(info.get("forceReload"));
            }
            LogD("forceReload = " + forceReload);

            // The list task runs asynchronously. Results come only through the listeners below,
            // never from this method's return.
            Task<List<Achievement>> achievementSyncTask = mAchievementsClient.getAchievementList(forceReload);
            achievementSyncTask.addOnSuccessListener(achievementList -> {
                // A null list is reported with the failure code 27, not as an empty success.
                if (achievementList == null) {
                    actionResult(27, "showAchievements, achievement list is null");
                    LogD("showAchievements, achievement list is null");
                    return;
                }
                JSONArray achArray = new JSONArray();
                for (Achievement achievement : achievementList) {
                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("descInfo", achievement.getDescInfo());
                        jsonObject2.put("displayName", achievement.getDisplayName());
                        jsonObject2.put("id", achievement.getId());
                        // Both the localized step strings and the raw step counts are sent, so the
                        // caller can choose between display and arithmetic.
                        jsonObject2.put("localeAllSteps", achievement.getLocaleAllSteps());
                        jsonObject2.put("localeReachedSteps", achievement.getLocaleReachedSteps());
                        jsonObject2.put("allSteps", achievement.getAllSteps());
                        jsonObject2.put("reachedSteps", achievement.getReachedSteps());
                        jsonObject2.put("state", achievement.getState());
                        jsonObject2.put("type", achievement.getType());
                        // A null thumbnail Uri is written as "" so the key is always present in
                        // each JSON entry.
                        String visualizedThumbnailUri = achievement.getVisualizedThumbnailUri() == null ? "" : achievement.getVisualizedThumbnailUri().toString();
                        jsonObject2.put("visualizedThumbnailUri", visualizedThumbnailUri);
                        String reachedThumbnailUri = achievement.getReachedThumbnailUri() == null ? "" : achievement.getReachedThumbnailUri().toString();
                        jsonObject2.put("reachedThumbnailUri", reachedThumbnailUri);
                        // recentUpdateTime is written as the client returns it, with no
                        // conversion.
                        jsonObject2.put("recentUpdateTime", achievement.getRecentUpdateTime());
                        LogD("showAchievements, achievement id" + achievement.getId());
                    } catch (JSONException e) {
                        actionResult(27, "showAchievements failed.");
                        LogE("showAchievements failed", e);
                        return;
                    }
                    achArray.put(jsonObject2);
                }
                // The list is sent as a JSON array string under code 26. An empty list gives "[]"
                // and still counts as success.
                actionResult(26, achArray.toString());
            })
            .addOnFailureListener(e -> {
                // Non-ApiException failures send nothing. The caller then gets no code for this
                // request.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // The failure reply carries the service status code, so callers can branch on
                    // it.
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("rtnCode", rtnCode);
                        jsonObject1.put("msg", "showAchievements, showAchievement failed");
                        // Code 27 marks failure for both the list and the screen paths.
                        actionResult(27, jsonObject1.toString());
                        LogD("showAchievements failed, rtnCode = " + rtnCode);
                    } catch (JSONException e1) {
                        actionResult(27, "showAchievements failed");
                        LogE("showAchievements failed", e1);
                    }
                }
            });
        }
    }

    @Override
    public void unlockAchievement(Hashtable<String, String> info) {
        // info must not be null, since toString is called on it before anything else.
        LogD("unlockAchievement(" + info.toString() + ")invoked!");

        // The cast requires mContext to be an Activity; every branch below needs this client.
        AchievementsClient mAchievementsClient = Games.getAchievementsClient((Activity) mContext);
        // Branches are matched on exact, case-sensitive type strings. Unmatched or missing types
        // fall through to the final "wrong type" report with code 23.
        if ("visualizeWithResult".equals(info.get("type"))) {
            mAchievementsClient.visualizeWithResult(info.get("achievementId"))
                    .addOnSuccessListener(aVoid -> {
                        JSONObject jsonObject3 = new JSONObject();
                        // Reply codes in this method are 22 for success and 23 for failure.
                        try {
                            // The caller's type string is echoed back so it can match the reply to
                            // the request.
                            jsonObject3.put("type", info.get("type"));
                            jsonObject3.put("msg", "unlockAchievement, visualizeWithResult success");
                            // Sent only once the service confirms the visualize operation.
                            actionResult(22, jsonObject3.toString());
                            // Logging follows the reply, so the log order matches the delivery
                            // order.
                            LogD("unlockAchievement, visualizeWithResult success");
                        } catch (JSONException e) {
                            actionResult(23, "unlockAchievement, visualizeWithResult failed");
                            LogE("unlockAchievement, visualizeWithResult failed", e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject0 = new JSONObject();
                            try {
                                jsonObject0.put("type", info.get("type"));
                                jsonObject0.put("rtnCode", rtnCode);
                                jsonObject0.put("msg", "unlockAchievement , visualize failed");
                                // The reply includes the type, unlike the showAchievements failure
                                // replies.
                                actionResult(23, jsonObject0.toString());
                                LogE("unlockAchievement, visualize failed", e);
                            } catch (JSONException e1) {
                                // The fallback keeps the failure code even when JSON building
                                // fails.
                                actionResult(23, "unlockAchievement, visualize failed");
                                LogE("unlockAchievement, visualize failed", e1);
                            }
                        }
                    });
        } else if ("visualize".equals(info.get("type"))) {
            // This fire-and-forget call reports success (22) right away, before the service has
            // acted. A later failure is never reported.
            mAchievementsClient.visualize(info.get("achievementId"));
            LogD("unlockAchievement, visualize, without callback");
            // The message text states that no callback is awaited.
            actionResult(22, "unlockAchievement, visualize, without callback");
        } else if ("grow".equals(info.get("type"))) {
            LogD("unlockAchievement, grow, without callback");
            // stepsNum is required. A missing key throws NullPointerException and a non-numeric
            // value throws NumberFormatException, both before the client is called and before any
            // actionResult.
            mAchievementsClient.grow(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))));
            // Success is reported as soon as grow is issued; the service result is not awaited.
            actionResult(22, "unlockAchievement, grow, without callback");
        } else if ("growWithResult".equals(info.get("type"))) {
            // Parsing happens before the task is created, so a bad stepsNum sends no reply at all.
            Task<Boolean> showAchievementGrowTask = mAchievementsClient.growWithResult(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))));
            showAchievementGrowTask.addOnSuccessListener(aBoolean -> {
                JSONObject jsonObject7 = new JSONObject();
                try {
                    jsonObject7.put("type", info.get("type"));
                    // A false result still reports code 22. Only the "msg" text tells "could not
                    // grow" apart from success.
                    if (aBoolean) {
                        jsonObject7.put("msg", "unlockAchievement, growWithResult success");
                        LogD("unlockAchievement, growWithResult success");
                    } else {
                        jsonObject7.put("msg", "unlockAchievement, achievement can not grow");
                        LogD("unlockAchievement, achievement can not grow");
                    }
                    // Sent for both true and false results, after the message is chosen.
                    actionResult(22, jsonObject7.toString());
                } catch (JSONException e) {
                    // This fallback reuses the visualize message text, but the code 23 still marks
                    // the growWithResult failure.
                    actionResult(23, "unlockAchievement, visualize failed");
                    LogE("unlockAchievement, visualize failed", e);
                }
            });
            showAchievementGrowTask.addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject4 = new JSONObject();
                    try {
                        jsonObject4.put("type", info.get("type"));
                        jsonObject4.put("rtnCode", rtnCode);
                        jsonObject4.put("msg", "unlockAchievement, growWithResult failed");
                        actionResult(23, jsonObject4.toString());
                        LogE("unlockAchievement, growWithResult failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(23, "unlockAchievement, growWithResult failed");
                        LogE("unlockAchievement, growWithResult failed", e1);
                    }
                }
            });
        } else if ("makeSteps".equals(info.get("type"))) {
            LogD("unlockAchievement, makeSteps, without callback");
            // stepsNum must be present and numeric, or this throws before any report is made.
            mAchievementsClient.makeSteps(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))));
            // The message states that the result is not awaited.
            actionResult(22, "unlockAchievement, makeSteps, without callback");
        } else if ("makeStepsWithResult".equals(info.get("type"))) {
            // stepsNum is parsed eagerly. A missing or invalid value throws here, with no reply.
            mAchievementsClient.makeStepsWithResult(info.get("achievementId"), Integer.parseInt(Objects.requireNonNull(info.get("stepsNum"))))
                    .addOnSuccessListener(aBoolean -> {
                        JSONObject jsonObject6 = new JSONObject();
                        try {
                            jsonObject6.put("type", info.get("type"));
                            // As with growWithResult, a false result is reported with success code
                            // 22 and a different message.
                            if (aBoolean) {
                                jsonObject6.put("msg", "unlockAchievement, make steps success");
                                LogD("unlockAchievement, make steps success");
                            } else {
                                jsonObject6.put("msg", "unlockAchievement, achievement can not makeSteps");
                                LogD("unlockAchievement, achievement can not makeSteps");
                            }
                            // Sent for both true and false results.
                            actionResult(22, jsonObject6.toString());
                        } catch (JSONException e) {
                            actionResult(23, "unlockAchievement, makeStepsWithResult failed");
                            LogE("unlockAchievement, makeStepsWithResult failed", e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject8 = new JSONObject();
                            try {
                                jsonObject8.put("type", info.get("type"));
                                jsonObject8.put("rtnCode", rtnCode);
                                jsonObject8.put("msg", "unlockAchievement, makeStepsWithResult failed");
                                actionResult(23, jsonObject8.toString());
                                LogE("unlockAchievement, makeStepsWithResult failed, rtnCode = " + rtnCode, e);
                            } catch (JSONException e1) {
                                actionResult(23, "unlockAchievement, makeStepsWithResult failed");
                                LogE("unlockAchievement, makeStepsWithResult failed", e1);
                            }
                        }
                    });
        } else if ("reach".equals(info.get("type"))) {
            LogD("unlockAchievement, reach, without callback");
            // Fire-and-forget: code 22 follows immediately, whatever the service later does.
            mAchievementsClient.reach(info.get("achievementId"));
            // Reported immediately, like the other no-callback variants.
            actionResult(22, "unlockAchievement, reach, without callback");
        } else if ("reachWithResult".equals(info.get("type")) || "reachWithResult".equals(info.get("type"))) {
            mAchievementsClient.reachWithResult(info.get("achievementId"))
                    .addOnSuccessListener(aVoid -> {
                        JSONObject jsonObject5 = new JSONObject();
                        try {
                            jsonObject5.put("type", info.get("type"));
                            jsonObject5.put("msg", "unlockAchievement, reachWithResult success");
                            // The reply is sent before the debug log. If the reply throws, nothing
                            // is logged.
                            actionResult(22, jsonObject5.toString());
                            LogD("unlockAchievement, reachWithResult success");
                        } catch (JSONException e) {
                            actionResult(23, "unlockAchievement, reachWithResult failed");
                            LogE("unlockAchievement, reachWithResult failed", e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("type", info.get("type"));
                                jsonObject2.put("rtnCode", rtnCode);
                                jsonObject2.put("msg", "unlockAchievement, reachWithResult failed");
                                actionResult(23, jsonObject2.toString());
                                LogE("unlockAchievement, reachWithResult failed, rtnCode = " + rtnCode, e);
                            } catch (JSONException e1) {
                                actionResult(23, "unlockAchievement, reachWithResult failed");
                                LogE("unlockAchievement, reachWithResult failed", e1);
                            }
                        }
                    });
        } else {
            // The reply includes the received type, which may be null if the key was absent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", info.get("type"));
                jsonObject.put("msg", "unlockAchievement, wrong type");
                LogD("unlockAchievement, wrong type");
                actionResult(23, jsonObject.toString());
            } catch (JSONException e) {
                // The plain-text fallback still uses code 23, so the caller sees the same failure
                // code.
                actionResult(23, "unlockAchievement, wrong type");
                LogE("unlockAchievement, wrong type", e);
            }
        }
    }

    @Override
    public void submitScore(Hashtable<String, String> info) {
        // info must not be null. Its "type" entry selects the ranking operation.
        LogD("submitScore(" + info.toString() + ")invoked!");

        RankingsClient mRankingClient = Games.getRankingsClient((Activity) mContext);
        // Reply codes in this method are 20 for success and 21 for failure, apart from the
        // unmatched-type branch.
        if ("getRankingSwitchStatus".equals(info.get("type"))) {
            Task<Integer> showRankingSwitchStatusTask = mRankingClient.getRankingSwitchStatus();
            // Callbacks may run after this method returns; info is captured for the reply.
            showRankingSwitchStatusTask.addOnSuccessListener(stateValue -> {
                // A new JSON object is built per callback, so replies never share state.
                JSONObject jsonObject4 = new JSONObject();
                try {
                    jsonObject4.put("type", info.get("type"));
                    // stateValue here is the status returned by the service, not an input.
                    jsonObject4.put("stateValue", stateValue);
                    jsonObject4.put("msg", "submitScore, getRankingSwitchStatus success, value = " + stateValue);
                    // stateValue is put in as an Integer, so the reply holds it as a JSON number.
                    actionResult(20, jsonObject4.toString());
                    LogD("submitScore, getRankingSwitchStatus success, value = " + stateValue);
                } catch (JSONException e) {
                    actionResult(21, "submitScore, getRankingSwitchStatus failed");
                    LogE("submitScore, getRankingSwitchStatus failed", e);
                }
            });
            // Listeners are attached separately, and both stay bound to the same task.
            showRankingSwitchStatusTask.addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject9 = new JSONObject();
                    try {
                        jsonObject9.put("type", info.get("type"));
                        jsonObject9.put("rtnCode", rtnCode);
                        // The message text stays fixed; rtnCode carries the detail.
                        jsonObject9.put("msg", "submitScore, getRankingSwitchStatus failed");
                        actionResult(21, jsonObject9.toString());
                        LogE("submitScore, getRankingSwitchStatus failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(21, "submitScore, getRankingSwitchStatus failed");
                        LogE("submitScore, getRankingSwitchStatus failed", e1);
                    }
                }
            });
        } else if ("setRankingSwitchStatus".equals(info.get("type"))) {
            // stateValue is required and must parse as an int. Otherwise this throws before the
            // task exists, and no reply is sent.
            Task<Integer> taskSetRankingSwitchStatus=mRankingClient.setRankingSwitchStatus(Integer.parseInt(Objects.requireNonNull(info.get("stateValue"))));
            // The success listener runs only after the service confirms the change.
            taskSetRankingSwitchStatus.addOnSuccessListener(stateValue -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", info.get("type"));
                    // The reply carries the value returned by the service, which need not equal
                    // the requested one.
                    jsonObject.put("stateValue", stateValue);
                    jsonObject.put("msg", "submitScore, setRankingSwitchStatus success, value = " + stateValue);
                    actionResult(20, jsonObject.toString());
                    LogD("submitScore, setRankingSwitchStatus success, value = " + stateValue);
                } catch (JSONException e) {
                    actionResult(21, "submitScore, setRankingSwitchStatus failed");
                    LogE("submitScore, setRankingSwitchStatus failed", e);
                }
            });
            taskSetRankingSwitchStatus.addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject10 = new JSONObject();
                    try {
                        jsonObject10.put("type", info.get("type"));
                        jsonObject10.put("rtnCode", rtnCode);
                        jsonObject10.put("msg", "submitScore, setRankingSwitchStatus failed");
                        // A failure reply never echoes a requested state value.
                        actionResult(21, jsonObject10.toString());
                        LogE("submitScore, setRankingSwitchStatus failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(21, "submitScore, setRankingSwitchStatus failed");
                        LogE("submitScore, setRankingSwitchStatus failed", e1);
                    }
                }
            });
        } else if ("submitRankingScore".equals(info.get("type"))) {
            // Logs an empty line only as a marker for this branch.
            LogD("");
            // scoreTips is used whenever the key is present, even if its value is empty. Without
            // the key, the two-argument overload is called.
            if (info.containsKey("scoreTips")) {
                // score must be present and parse as a long, or this throws before submission and
                // no reply is sent.
                mRankingClient.submitRankingScore(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))), info.get("scoreTips"));
            } else {
                mRankingClient.submitRankingScore(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))));
            }
            // Logged before the reply, unlike the callback branches.
            LogD("submitScore, submitRankingScore, without callback");
            // Code 20 is sent without waiting for the submission outcome.
            actionResult(20, "submitScore, submitRankingScore, without callback");
        } else if ("submitScoreWithResult".equals(info.get("type"))) {
            Task<ScoreSubmissionInfo> scoreSubmissionInfoTask;
            // The scoreTips rule here matches submitRankingScore: presence of the key, not its
            // content, chooses the overload.
            if (info.containsKey("scoreTips")) {
                scoreSubmissionInfoTask = mRankingClient.submitScoreWithResult(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))), info.get("scoreTips"));
            } else {
                scoreSubmissionInfoTask = mRankingClient.submitScoreWithResult(info.get("rankingId"), Long.parseLong(Objects.requireNonNull(info.get("score"))));
            }
            final int timeDimension;
            // timeDimension must parse as an integer from 0 to 2; a missing key or an out-of-range
            // value falls back to 2. A value that is not a number throws NumberFormatException
            // here, after the submission task has already been started. For example, "5" becomes
            // 2, "0" stays 0, and "abc" throws.
            if (info.containsKey("timeDimension") && Integer.parseInt(Objects.requireNonNull(info.get("timeDimension"))) >= 0 && Integer.parseInt(Objects.requireNonNull(info.get("timeDimension"))) <= 2) {
                timeDimension = Integer.parseInt(Objects.requireNonNull(info.get("timeDimension")));
            } else {
                timeDimension = 2;
            }
            LogD("submitScore, submitScoreWithResult, timeDimension = " + timeDimension);
            // Listeners are attached after the task is created. Because of this, the timeDimension
            // parse can throw while a submission is already underway.
            scoreSubmissionInfoTask.addOnSuccessListener(scoreSubmissionInfo -> {
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("type", info.get("type"));
                    // The message is constant; the score details are in separate keys.
                    jsonObject2.put("msg", "submitScore, submitScoreWithResult success");
                    // playerId and rankingId are taken from the service reply, not from the
                    // request.
                    jsonObject2.put("playerId", scoreSubmissionInfo.getPlayerId());
                    jsonObject2.put("rankingId", scoreSubmissionInfo.getRankingId());
                    // All four result fields come from the same
                    // getSubmissionScoreResult(timeDimension) lookup. timeDimension is final so
                    // the lambda can capture it.
                    jsonObject2.put("isBest", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).isBest);
                    // displayScore is the service's formatted score, sent as given.
                    jsonObject2.put("displayScore", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).displayScore);
                    // playerRawScore is the numeric score held by the service for this dimension.
                    jsonObject2.put("playerRawScore", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).playerRawScore);
                    // scoreTips is the note stored with the score, which may differ from the one
                    // submitted.
                    jsonObject2.put("scoreTips", scoreSubmissionInfo.getSubmissionScoreResult(timeDimension).scoreTips);
                    actionResult(20, jsonObject2.toString());
                    LogD("submitScore, submitScoreWithResult success");
                } catch (JSONException e) {
                    actionResult(21, "submitScore, submitScoreWithResult failed");
                    LogE("submitScore, submitScoreWithResult failed", e);
                }
            })
            .addOnFailureListener(e -> {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // Same rtnCode format as the other failure replies: a decimal string.
                    String rtnCode = String.format("%d", apiException.getStatusCode());
                    JSONObject jsonObject3 = new JSONObject();
                    try {
                        jsonObject3.put("type", info.get("type"));
                        jsonObject3.put("rtnCode", rtnCode);
                        jsonObject3.put("msg", "submitScore, submitScoreWithResult failed");
                        actionResult(21, jsonObject3.toString());
                        LogE("submitScore, submitScoreWithResult failed, rtnCode = " + rtnCode, e);
                    } catch (JSONException e1) {
                        actionResult(21, "submitScore, submitScoreWithResult failed");
                        // The plain-text fallback keeps code 21.
                        LogE("submitScore, submitScoreWithResult failed", e1);
                    }
                }
            });
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", info.get("type"));
                jsonObject.put("msg", "submitScore, wrong type");
                LogD("submitScore, wrong type");
                // Unmatched types in this method report code 23, not 21.
                actionResult(23, jsonObject.toString());
            } catch (JSONException e) {
                actionResult(23, "submitScore, wrong type");
                LogE("submitScore, wrong type", e);
            }
        }
    }
}
