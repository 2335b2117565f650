// Stand-in for the HMS player statistics client: statistics of the signed-in player's play sessions.
package com.huawei.hms.jos.games;

import android.app.Activity;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.playerstats.GamePlayerStatistics;
import com.huawei.hms.support.account.AccountAuthManager;

public class GamePlayerStatsClient {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    GamePlayerStatsClient(Activity activity) {
    }

    /**
     * isRealTime is ignored in this stub; in the public client, false lets the statistics come
     * from a local cache.
     */
    public Task<GamePlayerStatistics> getGamePlayerStatistics(boolean isRealTime) {
        Player player = PlayersClient.currentPlayer(null);
        if (player == null) {
            return Task.failed(AccountAuthManager.signInRequired());
        }
        int sessions = 0;
        long minutes = 0;
        long lastBegin = -1;
        for (PlayersClient.Session s : PlayersClient.sessions.values()) {
            if (!s.playerId.equals(player.getPlayerId())) continue;
            sessions++;
            minutes += s.minutes();
            lastBegin = Math.max(lastBegin, s.begin);
        }
        double average = sessions == 0 ? 0 : (double) minutes / sessions;
        int days = lastBegin < 0 ? -1 : (int) ((System.currentTimeMillis() - lastBegin) / DAY_MS);
        // Billing answers unpaid here, so there are no payments.
        return Task.done(new GamePlayerStatistics(average, days, 0, sessions, 0));
    }
}
