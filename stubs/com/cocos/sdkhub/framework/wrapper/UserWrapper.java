// Stand-in for the plug-in framework's UserWrapper: hands each result to the script side.
package com.cocos.sdkhub.framework.wrapper;

import com.cocos.sdkhub.framework.ifs.InterfaceUser;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class UserWrapper {
    public static void onUserResult(InterfaceUser plugin, int code, String msg) {
        Cocos2dxJavascriptJavaBridge.evalString("UserWrapper.onUserResult(" + JSONObject.quote(plugin.getClass().getSimpleName())
                + "," + code + "," + JSONObject.quote(msg) + ")");
    }
}
