// Stand-in for the Cocos2d-x JavaScript bridge (the engine is not rebuilt here): it logs the script
// it is given instead of running it in the game.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
