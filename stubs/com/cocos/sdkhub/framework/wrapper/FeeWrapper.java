// Stand-in for the plug-in framework's FeeWrapper: hands each result to the script side.
package com.cocos.sdkhub.framework.wrapper;

import com.cocos.sdkhub.framework.ifs.InterfaceFee;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class FeeWrapper {
    public static void onFeeResult(InterfaceFee plugin, int code, String msg) {
        Cocos2dxJavascriptJavaBridge.evalString("FeeWrapper.onFeeResult(" + JSONObject.quote(plugin.getClass().getSimpleName())
                + "," + code + "," + JSONObject.quote(msg) + ")");
    }
}
