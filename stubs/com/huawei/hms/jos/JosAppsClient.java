// Stand-in for the HMS JOS apps client: app init, which keeps the parameters it was given.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    public static final int INVALID_PARAMS = 8;

    static AppParams initParams;

    public Task<Void> init(AppParams params) {
        if (params == null) {
            return Task.failed(new ApiException(new Status(INVALID_PARAMS, "app params missing")));
        }
        initParams = params;
        return Task.done(null);
    }
}
