// Stand-in for the HMS SMS kit: starts listening for an SMS; the SMS itself arrives as the device's
// broadcast (ReadSmsConstant.READ_SMS_BROADCAST_ACTION), played by whoever sends it.
package com.huawei.hms.support.sms;

import android.app.Activity;
import com.huawei.hmf.tasks.Task;

public class ReadSmsManager {
    public static Task<Void> start(Activity activity) {
        return Task.done(null);
    }

    public static Task<Void> startConsent(Activity activity, String phoneNumber) {
        return Task.done(null);
    }
}
