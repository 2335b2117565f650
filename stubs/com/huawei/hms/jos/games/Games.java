// Stand-in for the HMS game service entry point: hands out its clients for an activity.
package com.huawei.hms.jos.games;

import android.app.Activity;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity, null);
    }

    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId account) {
        return new PlayersClient(activity, account);
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient(activity);
    }

    public static GamesClient getGamesClient(Activity activity) {
        return new GamesClient(activity);
    }

    public static GamePlayerStatsClient getGamePlayerStatsClient(Activity activity) {
        return new GamePlayerStatsClient(activity);
    }

    public static GameSummaryClient getGameSummaryClient(Activity activity) {
        return new GameSummaryClient(activity);
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(activity);
    }

    public static RankingsClient getRankingsClient(Activity activity) {
        return new RankingsClient(activity);
    }

    public static EventsClient getEventsClient(Activity activity) {
        return new EventsClient(activity);
    }

    public static ArchivesClient getArchiveClient(Activity activity) {
        return new ArchivesClient(activity);
    }
}
