// Stand-in for the HMS events client: the signed-in player's events, grown by amounts and kept in
// memory for the process.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.event.Event;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventsClient {
    /** Player id → event id → value. */
    private static final Map<String, Map<String, Long>> server = new HashMap<>();

    public EventsClient(Activity activity) {
    }

    private static Map<String, Long> mine() throws ApiException {
        AuthAccount account = AccountAuthManager.signedInAccount();
        if (account == null) throw AccountAuthManager.signInRequired();
        return server.computeIfAbsent(new Player(account).getPlayerId(), k -> new LinkedHashMap<>());
    }

    /** Grows the event by a positive amount; like the real call it answers nothing, so nothing happens otherwise. */
    public void grow(String eventId, int growAmount) {
        if (TextUtils.isEmpty(eventId) || growAmount <= 0) return;
        try {
            mine().merge(eventId, (long) growAmount, Long::sum);
        } catch (ApiException ignored) {
            // Not signed in: the event is not counted.
        }
    }

    public Task<List<Event>> getEventList(boolean forceReload) {
        try {
            List<Event> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : mine().entrySet()) out.add(new Event(e.getKey(), e.getValue()));
            return Task.done(out);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }

    /** The events among eventIds that have grown; ids never grown are left out. */
    public Task<List<Event>> getEventListByIds(boolean forceReload, String... eventIds) {
        try {
            Map<String, Long> mine = mine();
            List<Event> out = new ArrayList<>();
            for (String id : eventIds) if (mine.containsKey(id)) out.add(new Event(id, mine.get(id)));
            return Task.done(out);
        } catch (ApiException e) {
            return Task.failed(e);
        }
    }
}
