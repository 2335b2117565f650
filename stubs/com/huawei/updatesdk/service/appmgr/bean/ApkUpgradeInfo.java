// Stand-in for the HMS update SDK's upgrade information about one package.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final String packageName;
    private final String versionName;
    private final long versionCode;

    public ApkUpgradeInfo(String packageName, String versionName, long versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{packageName=" + packageName + ", versionName=" + versionName
                + ", versionCode=" + versionCode + "}";
    }
}
