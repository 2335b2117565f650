// Stand-in for the HMS account kit: keeps the account signed in on this device (in memory) and
// reads the sign-in screen's answer.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import java.util.function.BiFunction;

public class AccountAuthManager {
    public static final String SIGN_IN_ACTION = "com.huawei.hms.account.SIGN_IN";
    public static final int SIGN_IN_REQUIRED = 2001;
    public static final int SIGN_IN_CANCELLED = 2012;

    public static AccountAuthParams pendingParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;
    private static AuthAccount signedIn;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return signInFromAnswer(data, (name, email) -> new AuthAccount(name, email, pendingParams));
    }

    /** Signs in the account that the sign-in screen's answer names; an answer without one is a cancel. */
    public static <A extends AuthAccount> Task<A> signInFromAnswer(Intent data, BiFunction<String, String, A> account) {
        String name = data == null ? null : data.getStringExtra("account");
        if (TextUtils.isEmpty(name)) {
            return Task.failed(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled")));
        }
        return Task.done(signIn(account.apply(name, data.getStringExtra("email"))));
    }

    /** The failure of a call that needs a signed-in account when nobody is signed in. */
    public static ApiException signInRequired() {
        return new ApiException(new Status(SIGN_IN_REQUIRED, "sign in required"));
    }

    public static <A extends AuthAccount> A signIn(A account) {
        signedIn = account;
        return account;
    }

    public static AuthAccount signedInAccount() {
        return signedIn;
    }

    public static void signOutAll() {
        signedIn = null;
    }
}
