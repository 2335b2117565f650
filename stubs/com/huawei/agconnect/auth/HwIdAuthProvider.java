// Stand-in for the AppGallery Connect Huawei ID provider: a credential from a Huawei ID access
// token, which vouches for the account the Huawei ID kit signed in with that token.
package com.huawei.agconnect.auth;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class HwIdAuthProvider {
    public static final int PROVIDER = 1;

    public static AGConnectAuthCredential credentialWithToken(String accessToken) {
        AuthAccount account = AccountAuthManager.signedInAccount();
        if (account == null || accessToken == null || !accessToken.equals(account.getAccessToken())) {
            return new AGConnectAuthCredential(PROVIDER, null, null, null, null);
        }
        return new AGConnectAuthCredential(PROVIDER, account.getUnionId(), account.getDisplayName(), null, account.getEmail());
    }
}
