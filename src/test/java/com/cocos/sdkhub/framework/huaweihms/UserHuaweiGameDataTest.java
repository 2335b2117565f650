/*
 * Drives the game-data calls of the user plug-in: achievements, rankings, events and saved games,
 * each selected by a "type" key in a parameter table. Each test signs in a player whose name
 * carries the test's tag. It then runs calls through call() or json(), which clear the log, make
 * one call, idle the looper and return what reached the script side. json() also insists on
 * exactly one result with the expected code and parses its message. Screens the plug-in starts are
 * answered with answer() or receiveResult, and closing them comes back as a result code.
 */
package com.cocos.sdkhub.framework.huaweihms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import org.cocos2dx.javascript.HostTest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Issue 4: achievements, rankings, events and saved games of UserHuawei, through AppActivity. */
public class UserHuaweiGameDataTest extends HostTest {
    private UserHuawei user;
    /** Unique per test: the game server stand-in keeps its state for the whole JVM. */
    private String tag;

    @Before
    public void createPlugin() {
        user = plugin(UserHuawei.class);
        // The tag is the first 8 characters of a random UUID. It is appended to ranking ids and
        // player names.
        tag = UUID.randomUUID().toString().substring(0, 8);
        ShadowLog.clear();
    }

    private static Hashtable<String, String> params(String... kv) {
        Hashtable<String, String> t = new Hashtable<>();
        // Same pairing rule as the other tests: an odd trailing key is ignored.
        for (int i = 0; i + 1 < kv.length; i += 2) t.put(kv[i], kv[i + 1]);
        return t;
    }

    /** Runs one plug-in call on fresh logs and returns what reached the script side. */
    private static List<Result> call(Consumer<Hashtable<String, String>> function, String... kv) {
        // Clearing the log first makes results() show only this call's output. The single-result
        // check in json() relies on that.
        ShadowLog.clear();
        function.accept(params(kv));
        idle();
        return results();
    }

    /** The single result of one call, which must carry this code; its message as JSON. */
    private static JSONObject json(int code, Consumer<Hashtable<String, String>> function, String... kv) throws Exception {
        List<Result> out = call(function, kv);
        // Exactly one result is required. A failed assertion prints all of them.
        assertEquals(out.toString(), 1, out.size());
        assertEquals(out.toString(), code, out.get(0).code);
        return new JSONObject(out.get(0).msg);
    }

    private void archive(Hashtable<String, String> p) {
        try {
            // archive declares FileNotFoundException, so the call is wrapped to fit a Consumer,
            // and the checked exception is rethrown as AssertionError.
            user.archive(p);
        } catch (java.io.FileNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Long> field(JSONArray scores, String key) throws Exception {
        List<Long> out = new ArrayList<>();
        // Collects one long field from each score, in array order. For example, playerRawScore
        // over the top three gives [300, 250, 100].
        for (int i = 0; i < scores.length(); i++) out.add(scores.getJSONObject(i).getLong(key));
        return out;
    }

    // ---- achievements ----

    @Test
    public void achievementsScreenOpensAndItsCloseComesBackAs26() {
        signIn("ach-screen-" + tag);
        call(user::showAchievements);
        ShadowActivity.IntentForResult screen = answer(Activity.RESULT_OK);
        // The achievements screen uses request code 1082. Closing it reports code 26 with a fixed
        // message.
        assertEquals(1082, screen.requestCode);
        assertEquals(26, result(26).code);
        assertEquals("showAchievements callback", result(26).msg);
    }

    @Test
    public void unlockTypesReportSuccessAndTheListShowsTheirStepsAndStates() throws Exception {
        signIn("ach-" + tag);
        // Each row holds a type, an achievement id and, for growth and step types only, a step
        // count, which is passed as stepsNum.
        String[][] calls = {
            {"visualize", "v1"}, {"visualizeWithResult", "v2"},
            {"grow", "g1", "3"}, {"growWithResult", "g1", "2"},
            {"makeSteps", "m1", "4"}, {"makeStepsWithResult", "m2", "99"},
            {"reach", "r1"}, {"reachWithResult", "r2"},
        };
        for (String[] c : calls) {
            List<Result> out = c.length == 3
                    ? call(user::unlockAchievement, "type", c[0], "achievementId", c[1], "stepsNum", c[2])
                    : call(user::unlockAchievement, "type", c[0], "achievementId", c[1]);
            // Every unlock type reports 22 first.
            assertEquals(c[0] + " " + out, 22, out.get(0).code);
        }

        List<Result> out = call(user::showAchievements, "type", "getAchievementList", "forceReload", "1");
        assertEquals(26, out.get(0).code);
        JSONArray list = new JSONArray(out.get(0).msg);
        // Eight calls touch seven ids, because g1 is grown twice. The list holds them in the order
        // they were first touched: v1, v2, g1, m1, m2, r1, r2.
        assertEquals(7, list.length());
        JSONObject v1 = list.getJSONObject(0), g1 = list.getJSONObject(2), m1 = list.getJSONObject(3);
        JSONObject m2 = list.getJSONObject(4), r1 = list.getJSONObject(5);
        assertEquals("v1", v1.getString("id"));
        assertEquals(2, v1.getInt("state"));
        assertEquals("g1", g1.getString("id"));
        // g1 grown by 3 and then 2 gives reachedSteps 5 and state 2, the same state as the
        // visualized v1.
        assertEquals(5, g1.getInt("reachedSteps"));
        assertEquals(2, g1.getInt("state"));
        assertEquals(4, m1.getInt("reachedSteps"));
        // m2 asked for 99 steps ends with reachedSteps equal to its allSteps.
        assertEquals(m2.getInt("allSteps"), m2.getInt("reachedSteps"));
        assertEquals(1, m2.getInt("state"));
        assertEquals(1, r1.getInt("state"));
    }

    @Test
    public void unlockFailsWith23AndTheListWith27() throws Exception {
        signIn("ach-err-" + tag);
        // An empty achievement id fails under 23 with rtnCode 7201. An unknown type fails under 23
        // with a message.
        JSONObject empty = json(23, user::unlockAchievement, "type", "reachWithResult", "achievementId", "");
        assertEquals("7201", empty.getString("rtnCode"));
        assertEquals("unlockAchievement, wrong type",
                json(23, user::unlockAchievement, "type", "unlock", "achievementId", "x").getString("msg"));

        com.huawei.hms.support.account.AccountAuthManager.signOutAll();
        // After everyone is signed out, the list fails under 27 with rtnCode 2001.
        JSONObject signedOut = json(27, user::showAchievements, "type", "getAchievementList");
        assertEquals("2001", signedOut.getString("rtnCode"));
    }

    // ---- rankings ----

    /** Three players submit to one ranking: b 300, a 200 then 250, c 100. */
    private String rankingOfThree() {
        String ranking = "rank-" + tag;
        // Each signIn switches the current player, so a is signed in when the helper returns.
        signIn("c-" + tag);
        call(user::submitScore, "type", "submitRankingScore", "rankingId", ranking, "score", "100");
        signIn("b-" + tag);
        call(user::submitScore, "type", "submitRankingScore", "rankingId", ranking, "score", "300", "scoreTips", "b best");
        signIn("a-" + tag);
        call(user::submitScore, "type", "submitRankingScore", "rankingId", ranking, "score", "200");
        return ranking;
    }

    @Test
    public void submittedScoresReachTheRankingAndTheSwitchReadsBack() throws Exception {
        String ranking = rankingOfThree();
        // The last of the three submits reported 20.
        assertEquals(20, result(20).code);
        JSONObject info = json(20, user::submitScore,
                "type", "submitScoreWithResult", "rankingId", ranking, "score", "250", "scoreTips", "a tip");
        // a resubmits 250 over its earlier 200, so the result is flagged as a best score.
        assertTrue(info.getBoolean("isBest"));
        assertEquals(250, info.getLong("playerRawScore"));
        assertEquals("a tip", info.getString("scoreTips"));
        assertEquals(ranking, info.getString("rankingId"));

        JSONObject top = json(24, user::showLeaderBoard, "type", "getRankingTopScores", "rankingId", ranking, "maxResults", "10");
        // Top scores come in descending order with ranks 1 to 3. a's 250 replaces its 200, so each
        // player appears once.
        assertEquals(List.of(300L, 250L, 100L), field(top.getJSONArray("rankingScores"), "playerRawScore"));
        assertEquals(List.of(1L, 2L, 3L), field(top.getJSONArray("rankingScores"), "playerRank"));

        assertEquals(1, json(20, user::submitScore, "type", "getRankingSwitchStatus").getInt("stateValue"));
        // For this player the switch reads 1, is set to 0 and then reads back 0.
        assertEquals(0, json(20, user::submitScore, "type", "setRankingSwitchStatus", "stateValue", "0").getInt("stateValue"));
        assertEquals(0, json(20, user::submitScore, "type", "getRankingSwitchStatus").getInt("stateValue"));
    }

    @Test
    public void leaderboardScreenOpensWithOrWithoutRankingAndClosesAs24() {
        String ranking = rankingOfThree();
        String[][] asks = {{}, {"rankingId", ranking}, {"rankingId", ranking, "timeDimension", "1"}};
        for (String[] ask : asks) {
            List<String> kv = new ArrayList<>(List.of("type", "getRankingsIntent"));
            kv.addAll(List.of(ask));
            call(user::showLeaderBoard, kv.toArray(new String[0]));
            ShadowActivity.IntentForResult screen = answer(Activity.RESULT_OK);
            assertEquals(1085, screen.requestCode);
            // The screen intent carries a rankingId extra only when the call passed one.
            assertEquals(ask.length > 0 ? ranking : null, screen.intent.getStringExtra("rankingId"));
            assertEquals("showLeaderBoard callback", result(24).msg);
        }
    }

    @Test
    public void leaderboardQueriesReadTheSubmissionsOrderedAndPaged() throws Exception {
        String ranking = rankingOfThree();
        // Signed in as a (200, rank 2 of 3).
        JSONObject summary = json(24, user::showLeaderBoard, "type", "getRankingSummary", "rankingId", ranking, "isRealTime", "0");
        // The third variant gives a as rank 2 of 3 with 200.
        JSONObject allTime = summary.getJSONArray("rankingVariants").getJSONObject(2);
        assertEquals(2, allTime.getLong("playerRank"));
        assertEquals(200, allTime.getLong("playerRawScore"));
        assertEquals(3, allTime.getLong("rankTotalScoreNum"));

        // Without a rankingId, the summary lists every ranking under data, and this one must be
        // among them.
        JSONArray all = json(24, user::showLeaderBoard, "type", "getRankingSummary").getJSONArray("data");
        boolean listed = false;
        for (int i = 0; i < all.length(); i++) listed |= ranking.equals(all.getJSONObject(i).getString("rankingId"));
        assertTrue(listed);

        JSONObject mine = json(24, user::showLeaderBoard, "type", "getCurrentPlayerRankingScore", "rankingId", ranking, "timeDimension", "2");
        assertEquals(200, mine.getLong("playerRawScore"));
        assertEquals("a-" + tag, mine.getString("scoreOwnerDisplayName"));

        JSONObject centered = json(24, user::showLeaderBoard,
                "type", "getPlayerCenteredRankingScores", "rankingId", ranking, "maxResults", "2");
        // Centring on a with maxResults 2 gives b above and a itself: 300 and 200.
        assertEquals(List.of(300L, 200L), field(centered.getJSONArray("rankingScores"), "playerRawScore"));

        JSONObject next = json(24, user::showLeaderBoard,
                "type", "getMoreRankingScores", "rankingId", ranking, "offsetPlayerRank", "1", "maxResults", "2", "pageDirection", "0");
        // Paging from rank 1 in direction 0 with 2 results gives ranks 2 and 3: 200 and 100.
        assertEquals(List.of(200L, 100L), field(next.getJSONArray("rankingScores"), "playerRawScore"));
        JSONObject previous = json(24, user::showLeaderBoard,
                "type", "getRankingTopScores", "rankingId", ranking, "maxResults", "5", "offsetPlayerRank", "3", "pageDirection", "1");
        // Direction 1 from rank 3 with up to 5 results gives the ranks above it, 300 and 200. b's
        // score keeps its tip.
        assertEquals(List.of(300L, 200L), field(previous.getJSONArray("rankingScores"), "playerRawScore"));
        assertEquals("b best", previous.getJSONArray("rankingScores").getJSONObject(0).getString("scoreTips"));
    }

    @Test
    public void leaderboardRefusesBadParametersAndServerFailuresWith25() throws Exception {
        String ranking = rankingOfThree();
        // The refused rows are: a negative timeDimension, a missing rankingId, maxResults 1 for
        // centred scores, centred scores with an offsetPlayerRank, a negative offsetPlayerRank,
        // maxResults 201, and an unknown type.
        String[][] refused = {
            {"type", "getRankingsIntent", "rankingId", ranking, "timeDimension", "-1"},
            {"type", "getCurrentPlayerRankingScore"},
            {"type", "getPlayerCenteredRankingScores", "rankingId", ranking, "maxResults", "1"},
            {"type", "getPlayerCenteredRankingScores", "rankingId", ranking, "maxResults", "5", "offsetPlayerRank", "1"},
            {"type", "getMoreRankingScores", "rankingId", ranking, "maxResults", "5", "offsetPlayerRank", "-1"},
            {"type", "getRankingTopScores", "rankingId", ranking, "maxResults", "201"},
            {"type", "showRankings"},
        };
        for (String[] kv : refused) {
            List<Result> out = call(user::showLeaderBoard, kv);
            // Each refused call must produce exactly one code, 25, and nothing else.
            assertEquals(String.join(" ", kv) + " " + out, List.of(25), codes());
        }
        JSONObject unknown = json(25, user::showLeaderBoard, "type", "getRankingTopScores", "rankingId", "none-" + tag, "maxResults", "5");
        // An unknown ranking id fails with rtnCode 7212.
        assertEquals("7212", unknown.getString("rtnCode"));
        // With activity checking on, starting an unresolvable activity throws. The plug-in reports
        // that under 25 with the launch-exception message.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("showLeaderBoard, exception when launch the activity",
                json(25, user::showLeaderBoard, "type", "getRankingsIntent").getString("msg"));
    }

    // ---- events ----

    @Test
    public void submittedEventsGrowAndGetEventListsTheirValues() throws Exception {
        signIn("ev-" + tag);
        // Growth adds up: 3 + 4 gives kills the value "7". Events are listed with kills first.
        assertEquals(20112, call(user::submitEvent, "eventId", "kills", "growAmount", "3").get(0).code);
        call(user::submitEvent, "eventId", "kills", "growAmount", "4");
        call(user::submitEvent, "eventId", "wins", "growAmount", "1");

        List<Result> out = call(user::getEvent, "forceReload", "0");
        assertEquals(20114, out.get(0).code);
        JSONArray events = new JSONArray(out.get(0).msg);
        assertEquals(2, events.length());
        assertEquals("kills", events.getJSONObject(0).getString("eventId"));
        assertEquals("7", events.getJSONObject(0).getString("value"));

        // eventIds narrows the list to the named event.
        JSONArray wins = new JSONArray(call(user::getEvent, "eventIds", "wins").get(0).msg);
        assertEquals(1, wins.length());
        assertEquals("1", wins.getJSONObject(0).getString("value"));

        com.huawei.hms.support.account.AccountAuthManager.signOutAll();
        // After a sign-out, getEvent fails under 20115 with rtnCode 2001.
        assertEquals("2001", json(20115, user::getEvent).getString("rtnCode"));
    }

    // ---- saved games ----

    @Test
    public void loginAfterSetScopeListSignsInAndReports() throws Exception {
        signIn("scope-" + tag);
        // setScopeList runs before login, and login still signs in and reports the player under
        // 20200.
        archive(params("type", "setScopeList"));
        ShadowLog.clear();
        user.login();
        idle();
        JSONObject player = new JSONObject(result(20200).msg);
        assertEquals("scope-" + tag, player.getString("displayName"));
    }

    @Test
    public void savedGamesAreAddedListedLoadedUpdatedAndRemoved() throws Exception {
        signIn("save-" + tag);
        // Each addArchive reports 20120 with the archive summary. descInfo comes back under the
        // key destInfo.
        JSONObject first = json(20120, this::archive, "type", "addArchive", "activeTime", "60", "currentProgress", "10", "descInfo", "level 1");
        JSONObject second = json(20120, this::archive, "type", "addArchive", "activeTime", "5", "currentProgress", "1", "descInfo", "new",
                "archiveDetails", "{\"hp\":3}");
        String id = first.getString("archiveId");
        assertEquals("level 1", first.getString("destInfo"));
        assertEquals(10, first.getLong("currentProgress"));

        JSONObject list = json(20120, this::archive, "type", "getArchiveSummaryList");
        assertEquals(2, list.getInt("count"));
        // The list shows the archive added first in position 0.
        assertEquals(id, list.getJSONArray("data").getJSONObject(0).getString("archiveId"));

        // The size limits are 512 KB for thumbnails and 3 MB for details.
        assertEquals(512 * 1024, json(20120, this::archive, "type", "getLimitThumbnailSize").getInt("size"));
        assertEquals(3 * 1024 * 1024, json(20120, this::archive, "type", "getLimitDetailsSize").getInt("size"));

        // Loading with STRATEGY_ACTIVE_TIME returns the stored activeTime, 60.
        JSONObject loaded = json(20120, this::archive, "type", "loadArchiveDetails", "archiveId", id, "diffStrategy", "STRATEGY_ACTIVE_TIME");
        assertEquals(60, loaded.getLong("activeTime"));

        JSONObject updated = json(20120, this::archive,
                "type", "updateArchive", "archiveId", id, "activeTime", "90", "currentProgress", "20", "descInfo", "level 2");
        assertEquals("level 2", updated.getString("destInfo"));
        // A reload without a strategy shows the updated progress and description.
        JSONObject reloaded = json(20120, this::archive, "type", "loadArchiveDetails", "archiveId", id);
        assertEquals(20, reloaded.getLong("currentProgress"));
        assertEquals("level 2", reloaded.getString("destInfo"));

        JSONObject removed = json(20120, this::archive, "type", "removeArchive", "archiveId", id);
        assertEquals(id, removed.getString("archiveId"));
        // Removing index 0 takes the remaining second archive, so the count drops to 0 and loading
        // it then fails under 20121 with rtnCode 7222.
        json(20120, this::archive, "type", "removeArchive", "index", "0");
        assertEquals(0, json(20120, this::archive, "type", "getArchiveSummaryList").getInt("count"));
        assertEquals("7222", json(20121, this::archive, "type", "loadArchiveDetails", "archiveId", second.getString("archiveId"))
                .getString("rtnCode"));
    }

    @Test
    public void savedGameChangesThatCannotApplyFailWith20121() {
        signIn("save-err-" + tag);
        String[][] refused = {
            {"type", "updateArchive", "selectArchive", "recentArchive"},
            {"type", "updateArchive", "selectArchive", "serverArchive"},
            {"type", "updateArchive", "archiveId", "x", "activeTime", "1"},
            {"type", "removeArchive", "archiveId", "none"},
        };
        for (String[] kv : refused) {
            call(this::archive, kv);
            assertEquals(String.join(" ", kv), List.of(20121), codes());
        }
    }

    @Test
    public void savedGameScreenAnswersPickAGameOrAskForANewOne() throws Exception {
        signIn("save-ui-" + tag);
        String id = json(20120, this::archive, "type", "addArchive", "activeTime", "7", "currentProgress", "3", "descInfo", "picked")
                .getString("archiveId");

        call(this::archive, "type", "getShowArchiveListIntent", "title", "Saves", "allowAddBtn", "1", "maxArchive", "5");
        ShadowActivity.IntentForResult screen = screen();
        // The archive list screen uses request code 1089.
        assertEquals(1089, screen.requestCode);
        Bundle picked = new Bundle();
        picked.putString("archiveId", id);
        ShadowLog.clear();
        // Returning the picked archive's id in the ARCHIVE_METADATA bundle makes the plug-in
        // report that archive's summary under 20120.
        shadowOf((Activity) activity).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.huawei.hms.games.ARCHIVE_METADATA", picked));
        idle();
        JSONObject summary = new JSONObject(result(20120).msg);
        assertEquals(id, summary.getString("archiveId"));
        assertEquals("picked", summary.getString("destInfo"));

        call(this::archive, "type", "getShowArchiveListIntent");
        ShadowLog.clear();
        // Answering with ARCHIVE_NEW reports exactly one result, whose type is archiveAdd.
        answer(Activity.RESULT_OK, "com.huawei.hms.games.ARCHIVE_NEW", "1");
        assertEquals("archiveAdd", new JSONObject(result(20120).msg).getString("type"));
        assertFalse(results().size() > 1);
    }
}
