// Stand-in for the AppGallery Connect auth failure: a code that says why, and a message.
package com.huawei.agconnect.auth;

public class AGCAuthException extends Exception {
    public static final int INVALID_PARAMETER = 203817;
    public static final int INVALID_CREDENTIAL = 203818;
    public static final int USER_NOT_FOUND = 203819;
    public static final int PROVIDER_ALREADY_LINKED = 203820;
    public static final int PROVIDER_NOT_LINKED = 203821;
    public static final int CREDENTIAL_IN_USE = 203822;
    public static final int PASSWORD_MISMATCH = 203823;

    private final int code;

    public AGCAuthException(int code, String message) {
        super(code + ": " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
