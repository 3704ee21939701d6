// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project):
// a plain Activity whose runOnGLThread runs the queued work in order on one thread of its own,
// as the engine's GL thread does.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
