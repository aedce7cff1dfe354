package com.callenia.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.callenia.jni.JniUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the app as its manifest starts it, printed. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launcher intent rather than a named class, so a
        // changed launcher entry changes what starts here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(app instanceof FishApplication);
        assertSame(app, FishApplication.getInstance());
        // The started activity must be registered both as MainGameActivity.instance2 and with
        // JniUtil.
        assertSame(activity, MainGameActivity.instance2);
        assertSame(activity, JniUtil.getActivity());
        System.out.println("application: " + app.getClass().getName() + "\nlauncher: " + launcher.getName()
                + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Prints the view tree depth-first, two more spaces per level, with each view's size after
     * layout.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
