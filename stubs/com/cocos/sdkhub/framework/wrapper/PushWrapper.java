// Stand-in for the plug-in framework's PushWrapper: hands each result to the script side.
package com.cocos.sdkhub.framework.wrapper;

import com.cocos.sdkhub.framework.ifs.InterfacePush;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class PushWrapper {
    public static void onPushResult(InterfacePush plugin, int code, String msg) {
        Cocos2dxJavascriptJavaBridge.evalString("PushWrapper.onPushResult(" + JSONObject.quote(plugin.getClass().getSimpleName())
                + "," + code + "," + JSONObject.quote(msg) + ")");
    }
}
