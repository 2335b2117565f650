/*
 * A process-wide singleton, created lazily through the holder class, that owns one ServiceAGCAuth
 * and keeps the Context given to init.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import org.cocos2dx.javascript.service.ServiceAGCAuth;

/**
 * Creates the game's services and hands them the context, activity results and destroy.
 */
public class SDKWrapper {
    private Context mainActive = null;
    private ServiceAGCAuth agcAuth = null;

    private static class SDKWrapperInstance {
        private static final SDKWrapper mInstance = new SDKWrapper();
    }

    public static SDKWrapper getInstance() {
        return SDKWrapperInstance.mInstance;
    }

    /**
     * Each call replaces the context and creates a fresh ServiceAGCAuth. Calling onActivityResult
     * or onDestroy before init meets a null agcAuth.
     */
    public void init(Context context) {
        mainActive = context;
        agcAuth = new ServiceAGCAuth();
        agcAuth.init(context);
    }

    public Context getContext() {
        return mainActive;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        agcAuth.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        agcAuth.onDestroy();
    }
}
