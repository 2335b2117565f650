// Stand-in for the HMS players client: the signed-in account is the player; role info and play
// sessions are kept in memory for the process.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike HMS, which asks the Huawei game server, this stub answers each call from the signed-in
 * account and static maps, so its sessions and saved role info are shared by all PlayersClient
 * instances.
 */
public class PlayersClient {
    public static final int NETWORK_UNREACHABLE = 7;
    public static final int INVALID_PARAMS = 8;
    public static final int NO_SUCH_TRANSACTION = 9;

    /** One play session: opened by GAMEBEGIN, closed by GAMEEND. */
    static class Session {
        final String playerId;
        final long begin;
        long end;

        Session(String playerId, long begin) {
            this.playerId = playerId;
            this.begin = begin;
        }

        long minutes() {
            return ((end == 0 ? System.currentTimeMillis() : end) - begin) / 60000;
        }
    }

    static final Map<String, Session> sessions = new HashMap<>();
    static final Map<String, AppPlayerInfo> roles = new HashMap<>();
    private static GameTrialProcess trialProcess;

    private final Activity activity;
    private final AuthAccount account;

    PlayersClient(Activity activity, AuthAccount account) {
        this.activity = activity;
        this.account = account;
    }

    static ApiException failure(int code, String message) {
        return new ApiException(new Status(code, message));
    }

    /** The player, or null when nobody is signed in. */
    static Player currentPlayer(AuthAccount account) {
        AuthAccount who = account != null ? account : AccountAuthManager.signedInAccount();
        return who == null ? null : new Player(who);
    }

    static boolean networkReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The listener is only stored and none of its methods is ever called here, whereas HMS calls
     * onTrialTimeout when the trial ends and onCheckRealNameResult with the result of the
     * real-name check.
     */
    public void setGameTrialProcess(GameTrialProcess process) {
        trialProcess = process;
    }

    public Task<Player> getCurrentPlayer() {
        if (!networkReachable(activity)) {
            return Task.failed(failure(NETWORK_UNREACHABLE, "network unreachable"));
        }
        Player player = currentPlayer(account);
        if (player == null) {
            return Task.failed(AccountAuthManager.signInRequired());
        }
        return Task.done(player);
    }

    public Task<Player> getGamePlayer() {
        return getCurrentPlayer();
    }

    public Task<Void> savePlayerInfo(AppPlayerInfo info) {
        Player player = currentPlayer(account);
        if (player == null) {
            return Task.failed(AccountAuthManager.signInRequired());
        }
        if (info == null || !player.getPlayerId().equals(info.playerId)) {
            return Task.failed(failure(INVALID_PARAMS, "player id does not match the signed-in player"));
        }
        roles.put(info.playerId, info);
        return Task.done(null);
    }

    /** GAMEBEGIN opens a session and answers its fresh transactionId; GAMEEND closes the session named by id. */
    public Task<String> submitPlayerEvent(String playerId, String id, String eventType) {
        Player player = currentPlayer(account);
        if (player == null) {
            return Task.failed(AccountAuthManager.signInRequired());
        }
        if (!player.getPlayerId().equals(playerId)) {
            return Task.failed(failure(INVALID_PARAMS, "player id does not match the signed-in player"));
        }
        String transactionId;
        if ("GAMEBEGIN".equals(eventType)) {
            transactionId = UUID.randomUUID().toString();
            sessions.put(transactionId, new Session(playerId, System.currentTimeMillis()));
        } else if ("GAMEEND".equals(eventType)) {
            Session session = sessions.get(id);
            if (session == null || !session.playerId.equals(playerId) || session.end != 0) {
                return Task.failed(failure(NO_SUCH_TRANSACTION, "no open session " + id));
            }
            session.end = System.currentTimeMillis();
            transactionId = id;
        } else {
            return Task.failed(failure(INVALID_PARAMS, "unknown event type " + eventType));
        }
        try {
            return Task.done(new JSONObject().put("transactionId", transactionId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Time played in the named session, or in all the player's sessions when none is named. */
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Player player = currentPlayer(account);
        if (player == null) {
            return Task.failed(AccountAuthManager.signInRequired());
        }
        long minutes = 0;
        if (transactionId != null) {
            Session session = sessions.get(transactionId);
            if (session == null || !session.playerId.equals(player.getPlayerId())) {
                return Task.failed(failure(NO_SUCH_TRANSACTION, "no session " + transactionId));
            }
            minutes = session.minutes();
        } else {
            for (Session s : sessions.values()) if (s.playerId.equals(player.getPlayerId())) minutes += s.minutes();
        }
        // Real-name verification never happened here, so the player is neither verified nor known adult.
        return Task.done(new PlayerExtraInfo(player.getPlayerId(), false, false, (int) minutes));
    }
}
