// Stand-in for the HMS account sign-in parameters: what a sign-in asks for.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;
import java.util.ArrayList;
import java.util.List;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams(true);

    public final boolean game;
    public boolean idToken;
    public boolean authorizationCode;
    public boolean accessToken;
    public final List<Scope> scopes = new ArrayList<>();

    public AccountAuthParams(boolean game) {
        this.game = game;
    }

    protected void copyFrom(AccountAuthParams other) {
        idToken = other.idToken;
        authorizationCode = other.authorizationCode;
        accessToken = other.accessToken;
        scopes.addAll(other.scopes);
    }
}
