// Stand-in for the HMS signed-in Huawei ID: the same account the account kit keeps.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

public class AuthHuaweiId extends AuthAccount {
    public AuthHuaweiId(String name, String email, AccountAuthParams params) {
        super(name, email, params);
    }
}
