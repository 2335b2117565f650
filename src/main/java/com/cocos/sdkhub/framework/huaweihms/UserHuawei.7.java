package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.IActivityCallback;
import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import com.cocos.sdkhub.framework.wrapper.UserWrapper;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHuawei implements InterfaceUser {

    private final Context mContext;
    private final InterfaceUser mAdapter;

    private AuthAccount mAuthAccount = null;

    private boolean isShowUpdateDialog = true;
    private boolean isForceUpdate = false;



    protected void setActivityCallback(){
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 5015: game login, 5016: authorization code login, 5017: ID token login
                if (requestCode == 5015 || requestCode == 5016 ||
                        requestCode == 5017) {
                    // Result code 7021 and a missing intent are both reported as login failure
                    // (code 5) before any parsing, so the parse below always receives a non-null
                    // intent.
                    if (resultCode == 7021 || data == null) {
                        actionResult(5, "login failed, signIn intent is null");
                        LogD("login, signIn intent is null");
                        return;
                    }
                    // All three login request codes share one parse of the returned intent; the
                    // request code is captured by the listeners below so each branch can tell
                    // which login flow it is completing.
                    Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                    authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                        @Override
                        public void onSuccess(AuthAccount authAccount) {
                            if (requestCode == 5015) {
                                // A game login only stores the account for later calls and reports
                                // nothing here; the JSON result is built only for the code and
                                // token flows.
                                mAuthAccount = authAccount;
                            } else if (requestCode == 5016) {
                                // The task has already succeeded at this point, so getResult
                                // returns the same account that the listener received.
                                AuthAccount authAccountCode = authAccountTask.getResult();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("msg", "accountLogin with Authorization Code success");
                                    jsonObject.put("type", "AuthorizationCode");
                                    jsonObject.put("code", authAccountCode.getIdToken());
                                    // A null display name is sent as an empty string so that the
                                    // key is always present in the JSON; the other fields are put
                                    // as returned.
                                    jsonObject.put("displayName", authAccount.getDisplayName() != null ? authAccount.getDisplayName(): "");
                                    jsonObject.put("givenName", authAccount.getGivenName());
                                    jsonObject.put("familyName",authAccount.getFamilyName());
                                    jsonObject.put("gender", authAccount.getGender());
                                    jsonObject.put("email", authAccount.getEmail());
                                    jsonObject.put("openId", authAccount.getOpenId());
                                    jsonObject.put("uId", authAccount.getUid());
                                    jsonObject.put("unionId", authAccount.getUnionId());
                                    jsonObject.put("accessToken", authAccount.getAccessToken());

                                    // Code 2 is the success result for both the authorization code
                                    // and ID token flows; the "type" field tells the listener
                                    // which flow produced it.
                                    actionResult(2, jsonObject.toString());
                                } catch (JSONException e) {
                                    actionResult(5, "accountLogin with Authorization Code failed, parse jsonArray meet json exception");
                                    LogE("accountLogin with Authorization Code failed, parse jsonArray meet json exception", e);
                                }
                            } else if (requestCode == 5017) {
                                AuthAccount authAccountToken = authAccountTask.getResult();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("msg", "accountLogin with ID Token success");
                                    jsonObject.put("type", "IDToken");
                                    jsonObject.put("code", authAccountToken.getIdToken());
                                    jsonObject.put("displayName", authAccount.getDisplayName() != null ? authAccount.getDisplayName(): "");
                                    jsonObject.put("givenName", authAccount.getGivenName());
                                    jsonObject.put("familyName",authAccount.getFamilyName());
                                    jsonObject.put("gender", authAccount.getGender());
                                    jsonObject.put("email", authAccount.getEmail());
                                    jsonObject.put("openId", authAccount.getOpenId());
                                    jsonObject.put("uId", authAccount.getUid());
                                    jsonObject.put("unionId", authAccount.getUnionId());

                                    actionResult(2, jsonObject.toString());
                                } catch (JSONException e) {
                                    actionResult(5, "accountLogin with ID Token failed, parse jsonArray meet json exception");
                                    LogE("accountLogin with ID Token failed, parse jsonArray meet json exception", e);
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The failure is treated as an ApiException so that its status code
                            // can be logged; the code from the account kit becomes the Huawei
                            // rtnCode text written to the debug log.
                            ApiException apiException = (ApiException) e;
                            String msg = "rtnCode:" + apiException.getStatusCode();
                            String rtnCode = String.format("%d", apiException.getStatusCode());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The "type" field mirrors the success payload, so the listener
                                // can match a failure to the login flow that started it.
                                if (requestCode == 5015) {
                                    jsonObject.put("type", "Game");
                                } else if (requestCode == 5016) {
                                    jsonObject.put("type", "AuthorizationCode");
                                } else if (requestCode == 5017) {
                                    jsonObject.put("type", "IDToken");
                                }
                                jsonObject.put("msg", "login failed, parseAuthResultFromIntent failed");

                                // Code 5 is used for every login failure, whether the intent was
                                // missing, the parse failed or the JSON could not be built.
                                actionResult(5, jsonObject.toString());
                                LogD("login failed, parseAuthResultFromIntent failed, Huawei rtnCode = " + rtnCode);
                            } catch (JSONException jsonException) {
                                actionResult(5, "login failed, parseAuthResultFromIntent failed");
                                LogE("login failed, parseAuthResultFromIntent failed", jsonException);
                            }
                        }
                    });
                } else if (requestCode == 1085) {
                    LogD("showLeaderBoard callback");
                    actionResult(24, "showLeaderBoard callback");
                } else if (requestCode == 1082) {
                    LogD("showAchievements callback");
                    actionResult(26, "showAchievements callback");
                } else if (requestCode == 1089) {
                    LogD("showArchive callback");

                    // With no intent there is nothing to parse, so the archive screen is reported
                    // as closed with code 26 and no archive data.
                    if (null == data) {
                        actionResult(26, "showArchive callback");
                        return;
                    }

                    // The extras decide the outcome: a metadata bundle means the player picked an
                    // existing archive, and the new-archive extra means the player asked to create
                    // one. An intent with neither extra produces no result at all.
                    if (data.hasExtra("com.huawei.hms.games.ARCHIVE_METADATA")) {
                        Bundle bundle = data.getParcelableExtra("com.huawei.hms.games.ARCHIVE_METADATA");
                        // The context is cast to Activity here, so this plugin must be built with
                        // an Activity for archive selection to work.
                        Games.getArchiveClient((Activity) mContext)
                                .parseSummary(bundle)
                                .addOnSuccessListener(
                                        archiveSummary -> {
                                            if (null != archiveSummary) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("type", "getShowArchiveListIntent");
                                                    jsonObject.put("msg", "archive, getShowArchiveListIntent, Archive Select succeed");
                                                    jsonObject.put("fileName", archiveSummary.getFileName());
                                                    jsonObject.put("activeTime", archiveSummary.getActiveTime());
                                                    jsonObject.put("currentProgress", archiveSummary.getCurrentProgress());
                                                    jsonObject.put("recentUpdateTime", archiveSummary.getRecentUpdateTime());
                                                    jsonObject.put("thumbnailRatio", archiveSummary.getThumbnailRatio());
                                                    jsonObject.put("hasThumbnail", archiveSummary.hasThumbnail());
                                                    jsonObject.put("archiveId", archiveSummary.getId());
                                                    jsonObject.put("destInfo", archiveSummary.getDescInfo());

                                                    LogD("archive, getShowArchiveListIntent, Archive Select succeed");
                                                    // Code 20120 reports a successful archive selection,
                                                    // and 20121 reports every failure of that selection.
                                                    actionResult(20120, jsonObject.toString());
                                                } catch (JSONException e) {
                                                    actionResult(20121, "archive, getShowArchiveListIntent, Archive Select failed, parse jsonArray meet json exception");
                                                    LogE("archive, addArchive failed, parse jsonArray meet json exception", e);
                                                }
                                            } else {
                                                actionResult(20121, "archive, getShowArchiveListIntent, Archive Select failed, archiveSummary is null");
                                                LogD("archive, getShowArchiveListIntent, Archive Select failed, archiveSummary is null");
                                            }
                                        })
                                .addOnFailureListener(
                                        e -> {
                                            // Only ApiException failures are reported; any other
                                            // exception type ends here without a call to
                                            // actionResult.
                                            if (e instanceof ApiException) {
                                                ApiException apiException = (ApiException) e;
                                                Log.e("archive", "statusCode:" + apiException.getStatusCode());
                                                String rtnCode = String.format("%d", apiException.getStatusCode());
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("rtnCode", rtnCode);
                                                    jsonObject.put("type", "getShowArchiveListIntent");
                                                    jsonObject.put("msg", "archive, getShowArchiveListIntent, Archive Select failed");
                                                    actionResult(20121, jsonObject.toString());
                                                    LogD("archive, getShowArchiveListIntent, archiveSelect failed, Huawei rtnCode = " + rtnCode);
                                                } catch (JSONException jsonException) {
                                                    actionResult(20121, "archive, getShowArchiveListIntent, Archive Select failed");
                                                    LogE("archive, getShowArchiveListIntent, archiveSelect failed", jsonException);
                                                }
                                            }
                                        });
                    } else if (data.hasExtra("com.huawei.hms.games.ARCHIVE_NEW")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "archiveAdd");
                            jsonObject.put("msg", "archive, getShowArchiveListIntent, please call addArchive api");
                            // Creating the archive is left to the caller, and the "archiveAdd"
                            // type tells it to call addArchive next.
                            actionResult(20120, jsonObject.toString());
                        } catch (JSONException jsonException) {
                            actionResult(20121, "archive, getShowArchiveListIntent callback failed");
                            LogE("archive, getShowArchiveListIntent callback failed", jsonException);
                        }
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onResume() {
                // The toolbar is shown on every resume and hidden on every pause, so it follows
                // the foreground state of the Activity.
                UserHuawei.this.showToolBar(0);
            }

            @Override
            public void onPause() {
                UserHuawei.this.hideToolBar();
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        });
    }

    /**
     * Writes to app-private storage and replaces any existing file with the same name. Returns
     * false on any error rather than throwing.
     */
    protected boolean writeFile(String fileName, String content){
        // Logs the full content at debug level, so this method suits only content that may appear
        // in logs.
        LogD("writeFile:"+fileName+","+content);
        try{
            FileOutputStream fos = mContext.openFileOutput(fileName,Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            // The stream is closed only after a successful write; if write throws, close is
            // skipped and the error is logged.
            fos.close();
            return true;
        }catch (FileNotFoundException e) {
            LogE("writeFile error:FileNotFoundException",e);
        }catch (Exception e) {
            LogE("writeFile error:Exception",e);
        }
        return false;
    }

    protected void LogE(String msg, Exception e) {
        // Allows a null exception, so callers can log a message without a stack trace.
        if(null == e)
            PluginHelper.logE("HuaweiUser", msg);
        else
            PluginHelper.logE("HuaweiUser", msg, e);
    }

    protected void LogD(String msg) {
        // Logging failures are caught here, so a debug log call can never break the code that
        // called it.
        try {
            PluginHelper.logD("HuaweiUser", msg);
        }catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * This is the single path by which results reach the wrapper; each ret code marks the kind of
     * result, and msg is either plain text or a JSON string.
     */
    public void actionResult(int ret, String msg) {
        // the message may carry tokens or SMS content, so it is not logged
        LogD("actionResult( "+ ret +") invoked!");
        UserWrapper.onUserResult(mAdapter, ret, msg);
    }

    /**
     * Receives the SMS retriever broadcast and maps its status to 20103 for failure or 20104 for
     * the SMS text.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // A broadcast without extras is ignored, so the caller receives no result for it.
            if (null != extras) {
                // Obtain the SMS retriever status code.
                Status status = extras.getParcelable("com.huawei.hms.auth.api.phone.EXTRA_STATUS");
                // 15: timed out, 0: success with the SMS message, 2022: the user refused reading the SMS
                String smsMessage = "";
                // Status codes other than 15, 0 and 2022 fall to the default case and are not
                // reported to the caller.
                switch (status.getStatusCode()) {
                    case 15:
                        actionResult(20103, "read SMS failed, time out.");
                        break;
                    case 0:
                        if (extras.containsKey("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE")) {
                            smsMessage = extras.getString("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE");
                            actionResult(20104, smsMessage);
                        } else {
                            actionResult(20103, "read SMS failed, bundle does not contain EXTRA_SMS_MESSAGE.");
                        }
                        break;
                    case 2022:
                        actionResult(20103, "read SMS failed, the user disagrees that the app reads the SMS.");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles the update check. Only onUpdateInfo can report success (20132); the store and market
     * callbacks always report 20133.
     */
    private class updateCallBack implements CheckUpdateCallBack {

        @Override
        public void onUpdateInfo(Intent intent) {
            LogD("checkAppUpdate, onUpdateInfo callback");
            if (intent != null) {
                // Each missing extra falls back to -1, or to false for the boolean, so the JSON
                // always holds a number for these fields.
                int status = intent.getIntExtra("status", -1);
                int rtnCode = intent.getIntExtra("failcause", -1);
                String failReason = intent.getStringExtra("failreason");
                boolean mustUpdate = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                int buttonStatus = intent.getIntExtra("buttonstatus", -1);

                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // The callback only acts when the extra is an ApkUpgradeInfo; otherwise it logs
                // the callback and sends no result.
                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo updateInfo = (ApkUpgradeInfo) info;
                    // The dialog is shown before the result is sent, and isForceUpdate is passed
                    // through, so these flags must be set before the check starts.
                    if (isShowUpdateDialog) {
                        JosApps.getAppUpdateClient((Activity) mContext).showUpdateDialog(mContext, updateInfo, isForceUpdate);
                        LogD("call showUpdateDialog, forceUpdate = " + isForceUpdate);
                    }

                    LogD("checkAppUpdate, onUpdateInfo status: " + status + ",rtnCode: " + rtnCode + ",mustUpdate : " + mustUpdate +
                            ",updateInfo: " + info.toString());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msg", "checkAppUpdate");
                        jsonObject.put("status", status);
                        // The fail cause and reason are sent only when rtnCode is above 1000. The
                        // -1 default, for example, leaves both keys out.
                        if (rtnCode > 1000) {
                            jsonObject.put("rtnCode", rtnCode);
                            jsonObject.put("failReason", failReason);
                        }
                        jsonObject.put("mustUpdate", mustUpdate);
                        jsonObject.put("buttonStatus", buttonStatus);
                        jsonObject.put("info", info.toString());

                        actionResult(20132, jsonObject.toString());
                    } catch (JSONException jsonException) {
                        actionResult(20133, "checkAppUpdate failed, parse jsonArray meet json exception");
                        LogE("checkAppUpdate failed, parse jsonArray meet json exception", jsonException);
                    }
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            LogD("checkAppUpdate, onMarketInstallInfo, no processing required");
            // These callbacks report 20133 as a plain message rather than JSON, so listeners must
            // not expect to parse it.
            actionResult(20133, "checkAppUpdate, onMarketInstallInfo, no processing required.");
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogD("checkAppUpdate, onMarketStoreError, responseCode = " + responseCode + ", no processing required");
            actionResult(20133, "checkAppUpdate, onMarketStoreError, responseCode = " + responseCode + ", no processing required");
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogD("checkAppUpdate, onUpdateStoreError, responseCode = " + responseCode + ", no processing required");
            actionResult(20133, "checkAppUpdate, onUpdateStoreError responseCode = " + responseCode + ", no processing required");
        }
    }
}
