package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here. It loads the native
 * libraries and, only when that succeeds, shows the engine's view.
 */
public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onLoadNativeLibraries()) {
            setContentView(onCreateView());
        }
    }

    protected abstract boolean onLoadNativeLibraries();

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
