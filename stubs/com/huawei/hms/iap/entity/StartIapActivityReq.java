// Stand-in for the HMS IAP management screen request.
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
