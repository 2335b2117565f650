// Stand-in for the HMS Huawei ID sign-in parameters.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class HuaweiIdAuthParams extends AccountAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false);
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams(true);

    public HuaweiIdAuthParams(boolean game) {
        super(game);
    }

    HuaweiIdAuthParams(AccountAuthParams base) {
        super(base.game);
        copyFrom(base);
    }
}
