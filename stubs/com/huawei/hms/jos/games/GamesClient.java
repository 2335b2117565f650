// Stand-in for the HMS games client: the game's app id, popup position and cancelling game service.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.text.TextUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;

public class GamesClient {
    public static final int APP_ID_MISSING = 10;

    static int popupsPosition;

    private final Activity activity;

    GamesClient(Activity activity) {
        this.activity = activity;
    }

    /** Withdraws the signed-in player's game service authorization, which signs them out. */
    public Task<Boolean> cancelGameService() {
        if (AccountAuthManager.signedInAccount() == null) {
            return Task.failed(AccountAuthManager.signInRequired());
        }
        AccountAuthManager.signOutAll();
        return Task.done(true);
    }

    public Task<Void> setPopupsPosition(int position) {
        popupsPosition = position;
        return Task.done(null);
    }

    public Task<String> getAppId() {
        String appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id");
        if (TextUtils.isEmpty(appId)) {
            return Task.failed(PlayersClient.failure(APP_ID_MISSING, "no client/app_id in agconnect-services.json"));
        }
        return Task.done(appId);
    }
}
