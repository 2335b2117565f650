// Stand-in for the HMS Huawei ID kit: its sign-in signs in the account the account kit keeps.
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return AccountAuthManager.signInFromAnswer(data,
                (name, email) -> new AuthHuaweiId(name, email, AccountAuthManager.pendingParams));
    }
}
