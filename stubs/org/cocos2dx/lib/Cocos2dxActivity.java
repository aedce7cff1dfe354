/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxActivity of the Cocos2d-x engine (no registry serves it).
 * No rendering: a frame layout holding a plain black view where the GL surface would be, and a GL
 * thread of its own that runs the events queued with runOnGLThread until the activity is destroyed.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayDeque;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Cocos2dxActivity sContext;
    protected FrameLayout mFrameLayout;
    private GLThread mGLThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        View surface = new View(this);
        surface.setBackgroundColor(Color.BLACK);
        mFrameLayout.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
        mGLThread = new GLThread();
        mGLThread.start();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getActivity() {
        return sContext;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLThread.queueEvent(runnable);
    }

    @Override
    protected void onDestroy() {
        mGLThread.finish();
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }

    /** The engine's render thread: runs queued events in order. */
    static final class GLThread extends Thread {
        private final ArrayDeque<Runnable> events = new ArrayDeque<Runnable>();
        private boolean finished;

        GLThread() {
            super("GLThread");
            setDaemon(true);
        }

        synchronized void queueEvent(Runnable r) {
            events.add(r);
            notifyAll();
        }

        synchronized void finish() {
            finished = true;
            notifyAll();
        }

        @Override
        public void run() {
            while (true) {
                Runnable next;
                synchronized (this) {
                    while (!finished && events.isEmpty()) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (finished) {
                        return;
                    }
                    next = events.poll();
                }
                try {
                    next.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "GL event failed", e);
                }
            }
        }
    }
}
