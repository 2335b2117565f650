// Stand-in for the HMS achievements client: the signed-in player's achievements, created on first
// use by id and kept in memory for the process; the achievements screen is an Intent.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.achievement.Achievement;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    public static final String SHOW_ACHIEVEMENTS_ACTION = "com.huawei.hms.games.SHOW_ACHIEVEMENTS";
    public static final int ACHIEVEMENT_ID_EMPTY = 7201;
    public static final int INVALID_STEPS = 7202;
    /** Steps a growing achievement needs; one step for a plain one. */
    public static final int GROW_ALL_STEPS = 10;

    /** Player id → achievement id → achievement. */
    private static final Map<String, Map<String, Achievement>> server = new HashMap<>();

    public AchievementsClient(Activity activity) {
    }

    /** The signed-in player's achievements; throws when nobody is signed in. */
    private static Map<String, Achievement> mine() throws ApiException {
        AuthAccount account = AccountAuthManager.signedInAccount();
        if (account == null) throw AccountAuthManager.signInRequired();
        return server.computeIfAbsent(new Player(account).getPlayerId(), k -> new LinkedHashMap<>());
    }

    private static Task<Boolean> change(String id, int type, int steps, boolean add, int state) {
        if (TextUtils.isEmpty(id)) return Task.failed(PlayersClient.failure(ACHIEVEMENT_ID_EMPTY, "achievementId is empty"));
        if (type == Achievement.TYPE_GROW && steps <= 0) return Task.failed(PlayersClient.failure(INVALID_STEPS, "steps must be > 0"));
        try {
            Achievement a = mine().computeIfAbsent(id, k -> new Achievement(k, type, type == Achievement.TYPE_GROW ? GROW_ALL_STEPS : 1));
            a.update(add ? a.getReachedSteps() + steps : steps, state);
            return Task.done(a.getState() == Achievement.STATE_REACHED);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public Task<Intent> getShowAchievementListIntent() {
        try {
            mine();
            return Task.done(new Intent(SHOW_ACHIEVEMENTS_ACTION));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    /**
     * forceReload is ignored in this stub; in the public client, false lets the list come from a
     * local cache instead of the server.
     */
    public Task<List<Achievement>> getAchievementList(boolean forceReload) {
        try {
            return Task.done(new ArrayList<>(mine().values()));
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    public void visualize(String achievementId) {
        visualizeWithResult(achievementId);
    }

    public Task<Void> visualizeWithResult(String achievementId) {
        Task<Boolean> t = change(achievementId, Achievement.TYPE_NORMAL, 0, true, Achievement.STATE_VISUALIZED);
        return t.isSuccessful() ? Task.done(null) : Task.failed(t.getException());
    }

    public void grow(String achievementId, int stepsNum) {
        growWithResult(achievementId, stepsNum);
    }

    public Task<Boolean> growWithResult(String achievementId, int stepsNum) {
        return change(achievementId, Achievement.TYPE_GROW, stepsNum, true, Achievement.STATE_VISUALIZED);
    }

    public void makeSteps(String achievementId, int stepsNum) {
        makeStepsWithResult(achievementId, stepsNum);
    }

    public Task<Boolean> makeStepsWithResult(String achievementId, int stepsNum) {
        return change(achievementId, Achievement.TYPE_GROW, stepsNum, false, Achievement.STATE_VISUALIZED);
    }

    public void reach(String achievementId) {
        reachWithResult(achievementId);
    }

    public Task<Void> reachWithResult(String achievementId) {
        Task<Boolean> t = change(achievementId, Achievement.TYPE_NORMAL, Integer.MAX_VALUE, false, Achievement.STATE_REACHED);
        return t.isSuccessful() ? Task.done(null) : Task.failed(t.getException());
    }
}
