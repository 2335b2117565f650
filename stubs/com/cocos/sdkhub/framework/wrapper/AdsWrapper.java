// Stand-in for the plug-in framework's AdsWrapper: hands each result to the script side.
package com.cocos.sdkhub.framework.wrapper;

import com.cocos.sdkhub.framework.ifs.InterfaceAds;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AdsWrapper {
    public static void onAdsResult(InterfaceAds plugin, int code, String msg) {
        Cocos2dxJavascriptJavaBridge.evalString("AdsWrapper.onAdsResult(" + JSONObject.quote(plugin.getClass().getSimpleName())
                + "," + code + "," + JSONObject.quote(msg) + ")");
    }
}
