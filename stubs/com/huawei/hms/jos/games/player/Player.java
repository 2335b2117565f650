// Stand-in for the HMS game player: the signed-in account seen as a player of this game.
package com.huawei.hms.jos.games.player;

import android.net.Uri;
import android.util.Base64;
import com.huawei.hms.support.account.result.AuthAccount;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fields are made locally from the account: playerId prefixes the uid and playerSign is a SHA-256
 * digest of id, level and signTs, whereas HMS gets both from its game server, which signs
 * playerSign.
 */
public class Player {
    private final String playerId;
    private final String displayName;
    private final String openId;
    private final String unionId;
    private final int level;
    private final String signTs;
    private final String playerSign;
    private final String accessToken;

    public Player(AuthAccount account) {
        playerId = "player-" + account.getUid();
        displayName = account.getDisplayName();
        openId = account.getOpenId();
        unionId = account.getUnionId();
        // A new player of this game starts at level 1.
        level = 1;
        signTs = String.valueOf(System.currentTimeMillis());
        playerSign = sign(playerId + "|" + level + "|" + signTs);
        accessToken = account.getAccessToken();
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public int getLevel() {
        return level;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean hasHiResImage() {
        return true;
    }

    public Uri getIconImageUri() {
        return Uri.parse("content://com.huawei.hms.game/player/" + playerId + "/icon");
    }

    public Uri getHiResImageUri() {
        return Uri.parse("content://com.huawei.hms.game/player/" + playerId + "/hires");
    }
}
