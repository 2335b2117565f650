/*
 * Connects a push plugin interface to the HMS Core push, instance-ID, profile and open-device
 * APIs, and reports every outcome through a numeric code rather than a return value. Results
 * arrive through pushResult, which forwards the code and text to PushWrapper.onPushResult with
 * this instance as the sender. Blocking SDK calls (token fetch and delete, AAID delete) each start
 * a fresh background thread, while task-based calls attach completion or success/failure
 * listeners. So results may arrive on threads other than the caller's and in any order. The
 * constructor publishes the newest instance through a static weak reference that getAdapter reads,
 * and the stored Context is used by every SDK call.
 */
package com.cocos.sdkhub.framework.huaweihms;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.ifs.InterfacePush;
import com.cocos.sdkhub.framework.wrapper.PushWrapper;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.opendevice.OpenDevice;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.HmsProfile;
import com.huawei.hms.push.RemoteMessage;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

public class PushHuawei implements InterfacePush {
    private static final String PLUGIN_VERSION = "1.2.5_5.3.0.304";
    private static final String SDK_VERSION = "5.3.0.304";

    private static final String PLUGIN_NAME = "Huawei HMS Core SDK";

    private static final String PLUGIN_ID = "PushHuawei";

    private static final String LOG_TAG = "HuaweiPush";

    /**
     * Overwritten by every construction, so getAdapter returns the most recently built instance as
     * long as something else still holds it; the weak reference does not keep it alive.
     */
    private static WeakReference<PushHuawei> mPushHuawei;

    /**
     * Always set to this; it is the identity handed to PushWrapper with each result so the wrapper
     * can attribute the code to this plugin.
     */
    private final InterfacePush mAdapter;

    private final Context mContext;

    public PushHuawei(Context context) {
        mContext = context;
        mAdapter = this;
        mPushHuawei = new WeakReference<>(this);
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ") invoked!");
        // Matches by name only against methods declared in PushHuawei itself, so "setAlias"
        // returns true even though it only logs, helper names such as "LogD" also match, and
        // nothing is inherited.
        for (Method method : PushHuawei.class.getDeclaredMethods()) {
            if (method.getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return PLUGIN_ID;
    }

    public String getPluginName() {
        LogD("getPluginName() invoked!");
        return PLUGIN_NAME;
    }

    @Override
    public void startPush() {
        LogD("startPush() invoked!");
        // A new thread is needed because getToken blocks; the app id comes from the AGConnect
        // config key "client/app_id" and the token is requested for scope "HCM".
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(mContext).getString("client/app_id");
                    String pushToken = HmsInstanceId.getInstance(mContext).getToken(appId, "HCM");
                    // A null or empty token reports nothing at all; a non-empty one reports code 1
                    // with the token as the info text, and an ApiException reports code 2.
                    if (!TextUtils.isEmpty(pushToken)) {
                        LogD("get token = " + pushToken);
                        pushResult(1, pushToken);
                    }
                } catch (ApiException e) {
                    LogE("get token failed, ", e);
                    pushResult(2, "get token failed");
                }
            }
        }.start();
    }

    @Override
    public void closePush() {
        LogD("closePush() invoked!");
        // Mirrors startPush with the same app id and scope, deleting the token instead; success
        // reports code 3, an ApiException code 4.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(mContext).getString("client/app_id");
                    HmsInstanceId.getInstance(mContext).deleteToken(appId, "HCM");
                    LogD("deleteToken success.");
                    pushResult(3, "closePush succeed");
                } catch (ApiException e) {
                    LogE("deleteToken failed.", e);
                    pushResult(4, "closePush failed");
                }
            }
        }.start();
    }

    @Override
    public void setAlias(String aliasName) {
        // Only logs; no result code is ever sent, so a caller waiting on a callback for alias
        // changes will not get one.
        LogD("setAlias(" + aliasName + ") invoked, not support!");
    }

    @Override
    public void delAlias(String aliasName) {
        LogD("delAlias(" + aliasName + ") invoked, not support!");
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        LogD("setTags/subscribe(" + tags.toString() + ") invoked!");
        // Each tag is subscribed independently, so three tags produce three separate code 9 or 10
        // results, in completion order rather than list order.
        for (int i = 0; i < tags.size(); i++) {
            // Copied into a per-iteration local so each completion listener reports its own tag.
            String currentTag = tags.get(i);
            try {
                HmsMessaging.getInstance(mContext).subscribe(currentTag).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        pushResult(9, "setTags/subscribe, tag = (" + currentTag + ") succeed");
                        LogD("setTags/subscribe, tag = (" + currentTag + ") succeed");
                    } else {
                        pushResult(10, "setTags/subscribe, tag = (" + currentTag + ") failed: ret= " + task.getException().getMessage());
                        LogD("setTags/subscribe failed: ret= " + task.getException().getMessage());
                    }
                });
            }catch (Exception e){
                pushResult(10, "setTags/subscribe failed: exception= " + e.getMessage());
                LogE("setTags/subscribe failed: exception= " + e.getMessage(), e);
            }
        }
    }

    @Override
    public void delTags(ArrayList<String> tags) {
        LogD("delTags/unsubscribe (" + tags.toString() + ") invoked!");
        // Same per-tag pattern as setTags, using unsubscribe with result codes 11 for success and
        // 12 for failure.
        for (int i = 0; i < tags.size(); i++) {
            String currentTag = tags.get(i);
            try {
                HmsMessaging.getInstance(mContext).unsubscribe(currentTag).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        pushResult(11, "delTags/unsubscribe, tag = (" + currentTag + ") succeed");
                        LogD("delTags/unsubscribe, tag = (" + currentTag + ") succeed");
                    } else {
                        pushResult(12, "delTags/unsubscribe, tag = (" + currentTag + ") failed: ret= " + task.getException().getMessage());
                        LogD("delTags/unsubscribe failed: ret= " + task.getException().getMessage());
                    }
                });
            }catch (Exception e){
                pushResult(12, "delTags/unsubscribe failed: exception= " + e.getMessage());
                LogE("delTags/unsubscribe failed: exception= " + e.getMessage(), e);
            }
        }
    }

    public void turnOffPush() {
        LogD("turnOffPush() invoked!");
        // Asynchronous; success reports 50102 and failure 50103 from the completion listener.
        HmsMessaging.getInstance(mContext).turnOffPush().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                LogD("turnOffPush Complete");
                pushResult(50102, "turnOffPush succeed");
            } else {
                LogE("turnOffPush failed", task.getException());
                pushResult(50103, "turnOffPush failed");
            }
        });
    }

    public void turnOnPush() {
        LogD("turnOnPush() invoked!");
        // Counterpart of turnOffPush, reporting 50100 on success and 50101 on failure.
        HmsMessaging.getInstance(mContext).turnOnPush().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                LogD("turnOnPush Complete");
                pushResult(50100, "turnOnPush succeed");
            } else {
                LogE("turnOnPush failed", task.getException());
                pushResult(50101, "turnOnPush failed");
            }
        });
    }

    @Override
    public String getSDKVersion() {
        LogD("getPluginVersion() invoked!");
        return SDK_VERSION;
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return PLUGIN_VERSION;
    }

    /**
     * The single outlet for all result codes in this class; it is called from callers' threads,
     * background threads and SDK listener callbacks alike.
     */
    public void pushResult(int code, String info) {
        LogD("PushResult( " + code + ", " + info + ") invoked!");
        PushWrapper.onPushResult(mAdapter, code, info);
    }

    public static PushHuawei getAdapter() {
        return mPushHuawei.get();
    }

    public void sendMessage(Hashtable<String, String> params) {
        LogD("hmsSendMessage invoked!");
        String msgId = "";
        // When no messageId is supplied, the current time in milliseconds is used as its string
        // form, so two messages built in the same millisecond get the same id.
        if (params.get("messageId") == null) {
            msgId = String.valueOf(System.currentTimeMillis());
        } else {
            msgId = params.get("messageId");
        }
        LogD("sendMessage, setMessageId = " + msgId);
        // Every message is addressed to "push.hcm.upstream"; the id is set before the loop so the
        // "messageId" case below can skip it.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("push.hcm.upstream").setMessageId(msgId);
        // Known keys map onto builder fields and every other key becomes a data pair, e.g.
        // {"ttl":"3600","score":"10"} sets TTL 3600 and adds data score=10.
        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                continue;
            }
            switch (key) {
                case "messageId":
                    // already applied above
                    break;
                case "messageType":
                    builder.setMessageType(params.get(key));
                    LogD("sendMessage, setMessageType = " + params.get(key));
                    break;
                case "ttl":
                    String ttl = params.get(key);
                    // ttl from 1s to 1296000s(15day)
                    if (Integer.parseInt(ttl) >= 1 && Integer.parseInt(ttl) <= 1296000) {
                        builder.setTtl(Integer.parseInt(ttl));
                        LogD("sendMessage, setTtl = " + Integer.parseInt(ttl));
                    }
                    break;
                case "collapseKey":
                    builder.setCollapseKey(params.get(key));
                    LogD("sendMessage, setCollapseKey = " + params.get(key));
                    break;
                case "sendMode":
                    int sendMode = 0;
                    // only 0 or 1 accepted, anything else falls back to 0
                    if (Integer.parseInt(params.get(key)) == 0 || Integer.parseInt(params.get(key)) == 1) {
                        sendMode = Integer.parseInt(params.get(key));
                    }
                    builder.setSendMode(sendMode);
                    LogD("sendMessage, setSendMode = " + sendMode);
                    break;
                case "receiptMode":
                    int receiptMode = 0;
                    // only 0 or 1 accepted, anything else falls back to 0
                    if (Integer.parseInt(params.get(key)) == 0 || Integer.parseInt(params.get(key)) == 1) {
                        receiptMode = Integer.parseInt(params.get(key));
                    }
                    builder.setReceiptMode(receiptMode);
                    LogD("sendMessage, setReceiptMode = " + receiptMode);
                    break;
                default:
                    builder.addData(key, params.get(key));
                    LogD("sendMessage, addData, key = " + key + " , value = " + params.get(key));
            }
        }
        RemoteMessage remoteMessage = builder.build();
        // Only a send exception reports a code (50105); a send that returns normally reports
        // nothing, so success is not signalled from here.
        try {
            HmsMessaging.getInstance(mContext).send(remoteMessage);
            LogD("sendMessage, send");
        } catch (Exception e) {
            pushResult(50105, "sendMessage failed");
            LogE("sendMessage failed, exception:", e);
        }
    }

    public void getOdid() {
        LogD("getOdid() invoked!");
        // On success the ODID itself is sent as the info text with code 50108; failure reports
        // 50109.
        OpenDevice.getOpenDeviceClient(mContext).getOdid().addOnSuccessListener(odidResult -> {
            String odid = odidResult.getId();
            pushResult(50108, odid);
            LogD("getODID success, odid = " + odid);
        }).addOnFailureListener(e -> {
            pushResult(50109, "getOdid failed");
            LogE("getOdid failed, exception:", e);
        });
    }

    public void getAAID() {
        LogD("getAAID() invoked!");
        // Like getOdid: the AAID is sent as the info text with 50110, and failure reports 50111.
        HmsInstanceId.getInstance(mContext).getAAID().addOnSuccessListener(aaidResult -> {
            String aaId = aaidResult.getId();
            LogD("getAAID success, aaId = :" + aaId);
            pushResult(50110, aaId);
        }).addOnFailureListener(e -> {
            pushResult(50111, "getAAID failed");
            LogE("getAAID failed, exception:", e);
        });
    }

    public void deleteAAID() {
        LogD("deleteAAID() invoked!");
        // deleteAAID blocks, hence the thread; success reports 50112 and any exception 50113.
        new Thread() {
            @Override
            public void run() {
                try {
                    HmsInstanceId.getInstance(mContext).deleteAAID();
                    LogD("deleteAAID success");
                    pushResult(50112, "deleteAAID success");
                } catch (Exception e) {
                    pushResult(50113, "deleteAAID failed");
                    LogE("deleteAAID failed, exception:", e);
                }
            }
        }.start();
    }

    public void getToken(String subjectId) {
        LogD("getToken(" + subjectId + ") invoked!");
        // Fetches a token for the given subject on a background thread; success reports 50116 with
        // the token itself as the info text, and any exception reports 50117.
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(mContext).getToken(subjectId);
                    LogD("getToken with subjectId success");
                    pushResult(50116, token);
                } catch (Exception e) {
                    pushResult(50117, "getToken with subjectId failed");
                    LogE("getToken with subjectId, exception:", e);
                }
            }
        }.start();
    }

    public void deleteToken(String subjectId) {
        LogD("deleteToken(" + subjectId + ") invoked!");
        // Blocking delete for the given subject; success reports 50118 and any exception 50119.
        new Thread() {
            @Override
            public void run() {
                try {
                    HmsInstanceId.getInstance(mContext).deleteToken(subjectId);
                    LogD("deleteAAID success");
                    pushResult(50118, "deleteAAID success");
                } catch (Exception e) {
                    pushResult(50119, "deleteAAID failed");
                    LogE("deleteAAID failed, exception:", e);
                }
            }
        }.start();
    }

    /**
     * Synchronous answer straight from HmsProfile; unlike most methods here it sends no result
     * code.
     */
    public boolean isSupportProfile() {
        LogD("isSupportProfile() invoked");
        return HmsProfile.getInstance(mContext).isSupportProfile();
    }

    public void addProfile(Hashtable<String, String> params) {
        LogD("addProfile invoked");
        // Both keys must be present; otherwise 50121 is reported and no SDK call is made.
        if (!params.containsKey("type") || !params.containsKey("profileId")) {
            LogD("addProfile failed, missing params");
            pushResult(50121, "addProfile failed, missing params");
            return;
        }
        // "CUSTOM_PROFILE" maps to 2 and any other type string, including an unknown one, maps to
        // 1.
        int type = 1;
        if ("CUSTOM_PROFILE".equals(params.get("type"))) {
            type = 2;
        }
        // The presence of subjectId picks the SDK overload; both branches report 50120 on success
        // and 50121 on failure.
        if (params.containsKey("subjectId")) {
            HmsProfile.getInstance(mContext).addProfile(params.get("subjectId"), type, params.get("profileId")).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    pushResult(50120, "addProfile success");
                    LogD("addProfile success");
                } else {
                    pushResult(50121, "addProfile failed, " + task.getException().getMessage());
                    LogD("addProfile failed, " + task.getException().getMessage());
                }
            });
        } else {
            HmsProfile.getInstance(mContext).addProfile(type, params.get("profileId")).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    pushResult(50120, "addProfile success");
                    LogD("addProfile success");
                } else {
                    pushResult(50121, "addProfile failed, " + task.getException().getMessage());
                    LogD("addProfile failed, " + task.getException().getMessage());
                }
            });
        }
    }

    public void deleteProfile(Hashtable<String, String> params) {
        LogD("deleteProfile invoked");
        // Only profileId is required here; if it is missing, 50123 is reported without an SDK
        // call.
        if (!params.containsKey("profileId")) {
            LogD("deleteProfile failed, missing param profileId");
            pushResult(50123, "deleteProfile failed, missing params");
            return;
        }
        // As in addProfile, subjectId selects the overload, with 50122 for success and 50123 for
        // failure on both paths.
        if (params.containsKey("subjectId")) {
            HmsProfile.getInstance(mContext).deleteProfile(params.get("subjectId"), params.get("profileId")).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    pushResult(50122, "deleteProfile success");
                    LogD("deleteProfile success");
                } else {
                    pushResult(50123, "deleteProfile failed, " + task.getException().getMessage());
                    LogD("deleteProfile failed, " + task.getException().getMessage());
                }
            });
        } else {
            HmsProfile.getInstance(mContext).deleteProfile(params.get("profileId")).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    pushResult(50122, "deleteProfile success");
                    LogD("deleteProfile success");
                } else {
                    pushResult(50123, "deleteProfile failed, " + task.getException().getMessage());
                    LogD("deleteProfile failed, " + task.getException().getMessage());
                }
            });
        }
    }

    public boolean isAutoInitEnabled() {
        LogD("isAutoInitEnabled() invoked!");
        // The SDK is queried twice, once for the log line and once for the return value.
        LogD("isAutoInitEnabled(), ret = " + HmsMessaging.getInstance(mContext).isAutoInitEnabled());
        return HmsMessaging.getInstance(mContext).isAutoInitEnabled();
    }

    public void setAutoInitEnabled(int enable) {
        // Only 1 enables auto-init, so 0, 2 or -1 all disable it; 50114 is then reported whenever
        // the call returns without throwing.
        HmsMessaging.getInstance(mContext).setAutoInitEnabled(enable == 1);
        LogD("setAutoInitEnabled success, enable = " + enable);
        pushResult(50114, "setAutoInitEnabled success");
    }

    protected void LogE(String msg, Exception e) {
        // A null exception logs the message alone, because the overload that takes a throwable is
        // only used when one exists.
        if (e == null) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        // Logging failures are caught and rerouted to LogE so a debug line can never abort the
        // caller.
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
}
