package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import org.cocos2dx.javascript.service.hwagc.AGCAuthHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The AppGallery Connect account service: hands the context, activity results and destroy on to
 * AGCAuthHelper, and carries each of its results to the script side.
 */
public class ServiceAGCAuth {

    public void init(Context context) {
        AGCAuthHelper.getInstance().init(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AGCAuthHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        AGCAuthHelper.getInstance().onDestroy();
    }

    public static void onAuthResult(int code, String msg) {
        Cocos2dxJavascriptJavaBridge.evalString("ServiceAGCAuth.onAuthResult(" + code + "," + JSONObject.quote(msg) + ")");
    }
}
