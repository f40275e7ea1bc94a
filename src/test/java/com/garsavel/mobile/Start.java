package com.garsavel.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garsavel.mobile.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

import shopserver.ShopServer;

/**
 * Starts the app in its host (Robolectric) against the shop server replacement, waits for the
 * home page's replies and prints the main screen's view tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough that the list lays out every row
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShopServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        ShadowView.dump(activity.getWindow().getDecorView());
    }
}
