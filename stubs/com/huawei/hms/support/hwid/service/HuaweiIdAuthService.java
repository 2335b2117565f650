// Stand-in for the HMS Huawei ID sign-in service.
package com.huawei.hms.support.hwid.service;

import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthService extends AccountAuthService {
    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        super(params);
    }
}
