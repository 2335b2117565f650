// Stand-in for the AppGallery Connect token result: the user's token and the seconds it stays valid.
package com.huawei.agconnect.auth;

public class TokenResult {
    private final String token;
    private final long expirePeriod;

    TokenResult(String token, long expirePeriod) {
        this.token = token;
        this.expirePeriod = expirePeriod;
    }

    public String getToken() {
        return token;
    }

    public long getExpirePeriod() {
        return expirePeriod;
    }
}
