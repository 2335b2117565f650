// Stand-in for the plug-in framework's ads plug-in interface.
package com.cocos.sdkhub.framework.ifs;

import java.util.Hashtable;

public interface InterfaceAds {
    void showAds(Hashtable<String, String> info);

    void hideAds(Hashtable<String, String> info);

    void preloadAds(Hashtable<String, String> info);

    boolean isFunctionSupported(String functionName);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    Hashtable<String, String> getAdsStateInfo();
}
