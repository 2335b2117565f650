// Stand-in for the plug-in framework's PluginWrapper: main-thread posting and activity-callback fan-out.
package com.cocos.sdkhub.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.cocos.sdkhub.framework.ifs.IActivityCallback;
import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    private static final List<IActivityCallback> callbacks = new ArrayList<>();
    private static Context context;

    public static void init(Context activity) {
        context = activity;
        callbacks.clear();
    }

    public static Context getContext() {
        return context;
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        callbacks.add(callback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : new ArrayList<>(callbacks)) c.onActivityResult(requestCode, resultCode, data);
    }

    public static void onResume() {
        for (IActivityCallback c : new ArrayList<>(callbacks)) c.onResume();
    }

    public static void onPause() {
        for (IActivityCallback c : new ArrayList<>(callbacks)) c.onPause();
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback c : new ArrayList<>(callbacks)) c.onNewIntent(intent);
    }

    public static void onRestart() {
        for (IActivityCallback c : new ArrayList<>(callbacks)) c.onRestart();
    }

    public static void onStop() {
        for (IActivityCallback c : new ArrayList<>(callbacks)) c.onStop();
    }

    public static void onDestroy() {
        for (IActivityCallback c : new ArrayList<>(callbacks)) c.onDestroy();
    }
}
