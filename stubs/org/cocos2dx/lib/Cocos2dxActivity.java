// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): a plain view stands
// where the game's GL view would be, and the GL thread is the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout glView = new FrameLayout(this);
        glView.setBackgroundColor(Color.DKGRAY);
        setContentView(glView);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
