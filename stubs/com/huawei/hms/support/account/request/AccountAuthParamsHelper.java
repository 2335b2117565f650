// Stand-in for the HMS builder of account sign-in parameters.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;
import java.util.List;

public class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        params = new AccountAuthParams(base.game);
        params.copyFrom(base);
    }

    public AccountAuthParamsHelper setIdToken() {
        params.idToken = true;
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        params.authorizationCode = true;
        return this;
    }

    public AccountAuthParamsHelper setScopeList(List<Scope> scopeList) {
        params.scopes.addAll(scopeList);
        return this;
    }

    public AccountAuthParams createParams() {
        return params;
    }
}
