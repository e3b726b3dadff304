/*
 * Game activity that starts the SDK wrapper and the privacy helper in onCreate, then passes each
 * lifecycle and system callback to the shared MySDKWrapper instance. Every override calls the
 * superclass first and the wrapper second, so the Cocos2dx base has handled an event before the
 * SDKs receive it. The consent check runs last in onCreate, and its callback only finishes the
 * activity.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.PrivacyUtils;
import com.sdk.utils.CallBack;
import com.sdk.utils.MySDKWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it sets up the SDKs, asks for consent, and hands every lifecycle call on to
 * them. A refused consent closes it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper is initialised before consent is asked for, so the SDKs are set up whether
        // or not the user later agrees.
        MySDKWrapper.shared().init(this);
        PrivacyUtils.getInstance().init(this);
        // Only a refusal leads to any action here: isAgree false finishes the activity, and
        // agreement leaves it running.
        PrivacyUtils.getInstance().handleFirstEnterApp(new CallBack<Boolean>(isAgree -> {
            if (!isAgree) {
                finish();
            }
        }, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MySDKWrapper.shared().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MySDKWrapper.shared().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MySDKWrapper.shared().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MySDKWrapper.shared().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MySDKWrapper.shared().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MySDKWrapper.shared().onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MySDKWrapper.shared().onNewIntent(intent);
    }

    /**
     * Request and result codes are passed on unchanged, so an SDK can match a result against the
     * request code it used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MySDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MySDKWrapper.shared().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MySDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MySDKWrapper.shared().onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MySDKWrapper.shared().onLowMemory();
    }

    @Override
    public void onBackPressed() {
        // The back press is still passed to the SDKs after the superclass has handled it.
        super.onBackPressed();
        MySDKWrapper.shared().onBackPressed();
    }
}
