// Stand-in for the HMS push profiles: profile ids with their type, per subject ("" for the app
// itself), kept in memory for the process.
package com.huawei.hms.push;

import android.content.Context;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HmsProfile {
    public static final int PROFILE_ID_EMPTY = 907122051;
    public static final int NO_SUCH_PROFILE = 907122052;

    private static final HmsProfile INSTANCE = new HmsProfile();
    private static final Map<String, Map<String, Integer>> profiles = new ConcurrentHashMap<>();

    public static HmsProfile getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Always true in this stub, whereas the real HmsProfile answers by whether the device's push
     * service supports profiles.
     */
    public boolean isSupportProfile() {
        return true;
    }

    public Task<Void> addProfile(int type, String profileId) {
        return addProfile("", type, profileId);
    }

    public Task<Void> addProfile(String subjectId, int type, String profileId) {
        if (TextUtils.isEmpty(profileId)) return Task.failed(new ApiException(new Status(PROFILE_ID_EMPTY, "profile id is empty")));
        profiles.computeIfAbsent(subjectId, k -> new ConcurrentHashMap<>()).put(profileId, type);
        return Task.done(null);
    }

    public Task<Void> deleteProfile(String profileId) {
        return deleteProfile("", profileId);
    }

    public Task<Void> deleteProfile(String subjectId, String profileId) {
        Map<String, Integer> ofSubject = profiles.get(subjectId);
        if (profileId == null || ofSubject == null || ofSubject.remove(profileId) == null) {
            return Task.failed(new ApiException(new Status(NO_SUCH_PROFILE, "no profile " + profileId + " for subject " + subjectId)));
        }
        return Task.done(null);
    }
}
