// Stand-in for the HMS open device client: the ODID, made once per install (here: per process).
package com.huawei.hms.opendevice;

import com.huawei.hmf.tasks.Task;
import java.util.UUID;

public class OpenDeviceClient {
    private static final String ODID = UUID.randomUUID().toString();

    public Task<OdidResult> getOdid() {
        return Task.done(new OdidResult(ODID));
    }
}
