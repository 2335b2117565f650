// Stand-in for the HMS app update client: the store answers with the installed package as it knows
// it, and its update dialog is a screen.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final String UPDATE_DIALOG_ACTION = "com.huawei.updatesdk.UPDATE_DIALOG";
    public static final String EXTRA_UPDATE_INFO = "updatesdk_update_info";
    public static final String EXTRA_FORCE = "forceUpdate";
    public static final int UPDATE_DIALOG_REQUEST = 4001;
    /** The store holds the same version as the one installed. */
    public static final int STATUS_NO_NEWER_VERSION = 3;
    public static final int STORE_ERROR_NO_PACKAGE = 404;

    /**
     * Always answers STATUS_NO_NEWER_VERSION with the installed version, whatever is published, so
     * no update is ever offered; the HMS client reports a newer version when the store has one.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onUpdateStoreError(STORE_ERROR_NO_PACKAGE);
            return;
        }
        Intent result = new Intent();
        result.putExtra("status", STATUS_NO_NEWER_VERSION);
        result.putExtra(EXTRA_UPDATE_INFO,
                new ApkUpgradeInfo(info.packageName, info.versionName, info.getLongVersionCode()));
        callBack.onUpdateInfo(result);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Intent dialog = new Intent(UPDATE_DIALOG_ACTION);
        dialog.putExtra(EXTRA_UPDATE_INFO, info);
        dialog.putExtra(EXTRA_FORCE, forceUpdate);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(dialog, UPDATE_DIALOG_REQUEST);
        } else {
            context.startActivity(dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
