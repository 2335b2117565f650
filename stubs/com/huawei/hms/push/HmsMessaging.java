// Stand-in for the HMS push messaging: topics, the push switch, upstream sending and the auto-init
// flag, kept in memory for the process.
package com.huawei.hms.push;

import android.content.Context;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * turnOnPush and turnOffPush only flip pushOn, which nothing in this stub reads, so sends and
 * subscriptions go on as before; HMS uses this switch to decide whether notification messages are
 * shown.
 */
public class HmsMessaging {
    public static final int TOPIC_EMPTY = 907122043;
    public static final int NO_PUSH_TOKEN = 907122044;

    private static final HmsMessaging INSTANCE = new HmsMessaging();
    private static final Set<String> topics = ConcurrentHashMap.newKeySet();
    private static volatile boolean pushOn = true;
    private static volatile boolean autoInit = true;
    private static volatile RemoteMessage lastSent;

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /** The message sent last, as the push service received it. */
    public static RemoteMessage lastSent() {
        return lastSent;
    }

    public Task<Void> subscribe(String topic) {
        if (TextUtils.isEmpty(topic)) return Task.failed(new ApiException(new Status(TOPIC_EMPTY, "topic is empty")));
        topics.add(topic);
        return Task.done(null);
    }

    public Task<Void> unsubscribe(String topic) {
        if (TextUtils.isEmpty(topic)) return Task.failed(new ApiException(new Status(TOPIC_EMPTY, "topic is empty")));
        topics.remove(topic);
        return Task.done(null);
    }

    public Task<Void> turnOnPush() {
        pushOn = true;
        return Task.done(null);
    }

    public Task<Void> turnOffPush() {
        pushOn = false;
        return Task.done(null);
    }

    public void send(RemoteMessage message) throws ApiException {
        if (!HmsInstanceId.hasPushToken()) throw new ApiException(new Status(NO_PUSH_TOKEN, "no push token"));
        lastSent = message;
    }

    public boolean isAutoInitEnabled() {
        return autoInit;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInit = enable;
    }
}
