// Stand-in for the HMS push kit's AAID result: the anonymous application id.
package com.huawei.hms.aaid;

public class AAIDResult {
    private final String id;

    AAIDResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
