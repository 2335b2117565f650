// Stand-in for the AppGallery Connect user extra: when the user was created and last signed in.
package com.huawei.agconnect.auth;

public class AGConnectUserExtra {
    private final String createTime;
    private final String lastSignInTime;

    AGConnectUserExtra(String createTime, String lastSignInTime) {
        this.createTime = createTime;
        this.lastSignInTime = lastSignInTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastSignInTime() {
        return lastSignInTime;
    }
}
