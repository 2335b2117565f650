// Stand-in for the plug-in framework's payment plug-in interface.
package com.cocos.sdkhub.framework.ifs;

import java.util.Hashtable;

public interface InterfaceFee {
    void feeForProduct(Hashtable<String, String> productInfo);

    boolean isFunctionSupported(String functionName);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    Hashtable<String, String> getFeeStateInfo();
}
