// Stand-in for the HMS account sign-in service: its screen, silent sign-in and sign-out.
package com.huawei.hms.support.account.service;

import android.content.Intent;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params == null ? AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM : params;
    }

    /** The sign-in screen; the answer's extra "account" names who signs in, "email" is optional. */
    public Intent getSignInIntent() {
        AccountAuthManager.pendingParams = params;
        return new Intent(AccountAuthManager.SIGN_IN_ACTION);
    }

    public Task<AuthAccount> silentSignIn() {
        AuthAccount current = AccountAuthManager.signedInAccount();
        if (current == null) {
            return Task.failed(AccountAuthManager.signInRequired());
        }
        return Task.done(new AuthAccount(current.getDisplayName(), current.getEmail(), params));
    }

    public Task<Void> signOut() {
        AccountAuthManager.signOutAll();
        return Task.done(null);
    }

    public Task<Void> cancelAuthorization() {
        AccountAuthManager.signOutAll();
        return Task.done(null);
    }
}
