// Stand-in for the HMS IAP entry point: hands out the in-app purchase client for an activity.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
