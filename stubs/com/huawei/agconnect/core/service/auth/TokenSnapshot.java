// Stand-in for the AppGallery Connect token snapshot: a token state and the token at that moment.
package com.huawei.agconnect.core.service.auth;

public class TokenSnapshot {
    public enum State { SIGNED_IN, TOKEN_UPDATED, TOKEN_INVALID, SIGNED_OUT }

    private final State state;
    private final String token;

    public TokenSnapshot(State state, String token) {
        this.state = state;
        this.token = token;
    }

    public State getState() {
        return state;
    }

    public String getToken() {
        return token;
    }
}
