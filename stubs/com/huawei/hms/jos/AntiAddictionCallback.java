// Stand-in for the HMS JOS anti-addiction callback: told when the player must leave the game.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
