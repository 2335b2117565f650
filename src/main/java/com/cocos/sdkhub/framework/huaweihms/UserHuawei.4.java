package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.EventsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.event.Event;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHuawei implements InterfaceUser {
    private final Context mContext;

    public void submitEvent(Hashtable<String, String> params) {
        LogD("submitEvent(" + params.toString() + ")invoked!");
        // 累计上报事件
        final EventsClient eventsClient = Games.getEventsClient((Activity) mContext);
        String event = params.get("eventId");
        // growAmount must be present and parse as an int, else a NullPointerException or
        // NumberFormatException is thrown before any result is reported.
        eventsClient.grow(event, Integer.parseInt(Objects.requireNonNull(params.get("growAmount"))));
        // Result 20112 is sent as soon as grow is called, without waiting for the server to
        // confirm it.
        actionResult(20112,"submitEvent, growAmount called");
    }

    public void getEvent(Hashtable<String, String> params) {
        LogD("getEvent(" + params.toString() + ")invoked!");
        final int GET_EVENT_SUCCESS = 20114;
        final int GET_EVENT_FAIL = 20115;

        // 获取事件列表
        final EventsClient eventsClient = Games.getEventsClient((Activity) mContext);
        boolean forceReload = true;
        if (params.containsKey("forceReload")) {
            String forceReloadStr = params.get("forceReload");
            // Any value other than "0", including null or an empty string, keeps forceReload true;
            // only "0" allows a cached list.
            forceReload = !"0".equals(forceReloadStr);
        }
        LogD("forceReload = "+forceReload);
        Task<List<Event>> task;
        if (params.containsKey("eventIds")) {
            // eventIds is passed through as a single string with no splitting here.
            task = eventsClient.getEventListByIds(forceReload, params.get("eventIds"));
        } else {
            task = eventsClient.getEventList(forceReload);
        }

        task.addOnSuccessListener(events -> {
            if (events == null) {
                LogD("getEvent, event is null");
                actionResult(GET_EVENT_FAIL, "getEvent, event is null");
                return;
            }
            JSONArray eventsJSon = new JSONArray();
            for (Event event : events) {
                JSONObject eventJSon = new JSONObject();
                try {
                    eventJSon.put("eventId", event.getEventId() == null ? "" : event.getEventId());
                    eventJSon.put("name", event.getName() == null ? "" : event.getName());
                    // value is sent as a decimal string so every field in the JSON object is a
                    // string.
                    eventJSon.put("value", String.format("%d", event.getValue()));
                    eventJSon.put("localeValue", event.getLocaleValue() == null ? "" : event.getLocaleValue());
                    eventJSon.put("description", event.getDescription() == null ? "" : event.getDescription());
                    eventJSon.put("thumbnailUri", event.getThumbnailUri() == null ? "" : event.getThumbnailUri().toString());
                    eventsJSon.put(eventJSon);
                } catch (JSONException e) {
                    actionResult(GET_EVENT_FAIL, "getEvent failed, parse jsonArray meet json exception");
                    LogE("getEvent failed, parse jsonArray meet json exception", e);
                    return;
                }
            }
            actionResult(GET_EVENT_SUCCESS, eventsJSon.toString());
        }).addOnFailureListener(e -> {
            // Failures that are not ApiException produce no result callback at all, so the caller
            // gets no reply.
            if (e instanceof ApiException) {
                // Example: status code 7401 becomes rtnCode "7401" in
                // {"rtnCode":"7401","msg":"getEvent failed"}.
                String rtnCode = String.format("%d", ((ApiException) e).getStatusCode());
                Map<String, String> result = new Hashtable<>();
                result.put("rtnCode", rtnCode);
                result.put("msg", "getEvent failed");
                actionResult(GET_EVENT_FAIL, new JSONObject(result).toString());
                LogD("getEvent failed, Huawei rtnCode = " + rtnCode);
            }
        });
    }
}
