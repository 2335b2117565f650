// Stand-in for the HMS push kit's instance id: push tokens per app id and scope, tokens per subject
// and the AAID, all kept in memory for the process.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HmsInstanceId {
    public static final int EMPTY_ID = 907122001;
    public static final int NO_TOKEN = 907122002;

    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> subjectTokens = new ConcurrentHashMap<>();
    private static String aaid;

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /** Whether any push token (app id and scope) is held now; the messaging stand-in sends only then. */
    public static boolean hasPushToken() {
        return !pushTokens.isEmpty();
    }

    /**
     * The token comes from memory at once here, whereas HMS fetches it with a blocking call that
     * must not run on the main thread; this stub does not check the thread.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) throw new ApiException(new Status(EMPTY_ID, "app id is empty"));
        return pushTokens.computeIfAbsent(appId + "/" + scope, k -> appId + ":" + newId());
    }

    public String getToken(String subjectId) throws ApiException {
        if (TextUtils.isEmpty(subjectId)) throw new ApiException(new Status(EMPTY_ID, "subject id is empty"));
        return subjectTokens.computeIfAbsent(subjectId, k -> subjectId + ":" + newId());
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        if (pushTokens.remove(appId + "/" + scope) == null) {
            throw new ApiException(new Status(NO_TOKEN, "no token for " + appId + " " + scope));
        }
    }

    public void deleteToken(String subjectId) throws ApiException {
        if (subjectId == null || subjectTokens.remove(subjectId) == null) {
            throw new ApiException(new Status(NO_TOKEN, "no token for subject " + subjectId));
        }
    }

    public synchronized Task<AAIDResult> getAAID() {
        if (aaid == null) aaid = newId();
        return Task.done(new AAIDResult(aaid));
    }

    public synchronized void deleteAAID() throws ApiException {
        aaid = null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
