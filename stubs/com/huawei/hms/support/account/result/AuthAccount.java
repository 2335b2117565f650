// Stand-in for the HMS signed-in account. Its ids derive from the name it was signed in with;
// each token is issued only when the sign-in asked for it.
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.account.request.AccountAuthParams;
import java.util.UUID;

public class AuthAccount {
    private final String name;
    private final String email;
    private final String idToken;
    private final String authorizationCode;
    private final String accessToken;

    public AuthAccount(String name, String email, AccountAuthParams params) {
        this.name = name;
        this.email = email;
        this.idToken = params.idToken ? "idt-" + UUID.randomUUID() : null;
        this.authorizationCode = params.authorizationCode ? "code-" + UUID.randomUUID() : null;
        this.accessToken = params.accessToken ? "at-" + UUID.randomUUID() : null;
    }

    public String getDisplayName() {
        return name;
    }

    public String getGivenName() {
        return name;
    }

    public String getFamilyName() {
        return null;
    }

    /**
     * The family name is null and the gender -1 for every account here, whatever name or email it
     * was signed in with, while HMS reports the account's own values.
     */
    public int getGender() {
        return -1;
    }

    public String getEmail() {
        return email;
    }

    public String getOpenId() {
        return "open-" + UUID.nameUUIDFromBytes(("open:" + name).getBytes());
    }

    public String getUid() {
        return "uid-" + UUID.nameUUIDFromBytes(("uid:" + name).getBytes());
    }

    public String getUnionId() {
        return "union-" + UUID.nameUUIDFromBytes(("union:" + name).getBytes());
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
