// Stand-in for the HMS builder of Huawei ID sign-in parameters.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;
import java.util.List;

public class HuaweiIdAuthParamsHelper {
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams base) {
        params = new HuaweiIdAuthParams(base);
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        params.accessToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        params.scopes.addAll(scopeList);
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return params;
    }
}
