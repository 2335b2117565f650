// Stand-in for the engine's script bridge: the script side is one log line per call under the tag SCRIPT_TAG.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String SCRIPT_TAG = "ScriptSide";

    public static void evalString(String script) {
        Log.i(SCRIPT_TAG, script);
    }
}
