// Stand-in for the HMS game summary client: the summary is built from the installed app and its
// agconnect-services.json; the online one needs a reachable network.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.gamesummary.GameSummary;

public class GameSummaryClient {
    private final Activity activity;

    GameSummaryClient(Activity activity) {
        this.activity = activity;
    }

    public Task<GameSummary> getLocalGameSummary() {
        ApplicationInfo app = activity.getApplicationInfo();
        Uri icon = app.icon == 0 ? null
                : Uri.parse("android.resource://" + app.packageName + "/" + app.icon);
        CharSequence description = app.loadDescription(activity.getPackageManager());
        CharSequence kind = ApplicationInfo.getCategoryTitle(activity, app.category);
        // This stand-in keeps no achievement or ranking definitions for the game: both counts are 0.
        return Task.done(new GameSummary(
                AGConnectServicesConfig.fromContext(activity).getString("client/app_id"),
                String.valueOf(app.loadLabel(activity.getPackageManager())),
                description == null ? null : description.toString(),
                icon, icon, 0, 0,
                kind == null ? null : kind.toString(), null));
    }

    public Task<GameSummary> getGameSummary() {
        if (!PlayersClient.networkReachable(activity)) {
            return Task.failed(PlayersClient.failure(PlayersClient.NETWORK_UNREACHABLE, "network unreachable"));
        }
        return getLocalGameSummary();
    }
}
