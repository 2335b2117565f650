// Stand-in for the HMS SMS kit constants: the broadcast that carries an incoming SMS.
package com.huawei.hms.support.sms.common;

public class ReadSmsConstant {
    public static final String READ_SMS_BROADCAST_ACTION = "com.huawei.hms.support.sms.common.ReadSmsConstant.READ_SMS_BROADCAST_ACTION";
}
