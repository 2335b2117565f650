// Stand-in for the plug-in framework's push plug-in interface.
package com.cocos.sdkhub.framework.ifs;

import java.util.ArrayList;

public interface InterfacePush {
    void startPush();

    void closePush();

    void setAlias(String alias);

    void delAlias(String alias);

    void setTags(ArrayList<String> tags);

    void delTags(ArrayList<String> tags);

    boolean isFunctionSupported(String functionName);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
