// Stand-in for the HMS open device id result.
package com.huawei.hms.opendevice;

public class OdidResult {
    private final String id;

    OdidResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
