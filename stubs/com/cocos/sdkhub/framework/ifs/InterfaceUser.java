// Stand-in for the plug-in framework's user plug-in interface.
package com.cocos.sdkhub.framework.ifs;

import java.util.Hashtable;

public interface InterfaceUser {
    void login();

    void logout();

    boolean isFunctionSupported(String functionName);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void showToolBar(int place);

    void hideToolBar();

    void showAchievements(Hashtable<String, String> info);

    void unlockAchievement(Hashtable<String, String> info);

    void submitScore(Hashtable<String, String> info);

    void showLeaderBoard(Hashtable<String, String> info);

    void setUserInfo(Hashtable<String, String> info);

    Hashtable<String, String> getUserInfo();

    Hashtable<String, String> getUserStateInfo();
}
