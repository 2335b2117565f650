// Stand-in for the plug-in framework's Wrapper: the plug-in parameters the host was configured with (none ship).
package com.cocos.sdkhub.framework;

import java.util.Hashtable;

public class Wrapper {
    private static final Hashtable<String, String> pluginParams = new Hashtable<>();

    public static Hashtable<String, String> getPluginParams() {
        return pluginParams;
    }
}
