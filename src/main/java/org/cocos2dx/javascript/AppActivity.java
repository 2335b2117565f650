/*
 * Forwards each handled lifecycle callback in a fixed order: the superclass first, then SDKWrapper
 * for create, activity results and destroy, then PluginWrapper for all of them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import com.cocos.sdkhub.framework.PluginWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen. It sets the services and the plug-in framework going with itself and hands
 * them its activity results and lifecycle calls.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKWrapper must be initialised here before any result or destroy reaches it, because its
        // auth service exists only after init.
        SDKWrapper.getInstance().init(this);
        PluginWrapper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both layers whatever its request code; no filtering happens here.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The superclass finishes its own destroy before either wrapper is told.
        SDKWrapper.getInstance().onDestroy();
        PluginWrapper.onDestroy();
    }
}
