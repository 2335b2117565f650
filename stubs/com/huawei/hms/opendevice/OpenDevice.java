// Stand-in for the HMS open device entry point.
package com.huawei.hms.opendevice;

import android.content.Context;

public class OpenDevice {
    public static OpenDeviceClient getOpenDeviceClient(Context context) {
        return new OpenDeviceClient();
    }
}
