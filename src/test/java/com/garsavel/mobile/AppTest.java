/*
 * Base class for Robolectric tests that run the app against a shop server started before each
 * test. Its helpers store a logged-in member in Preferences, open the app's shared preferences,
 * take the next activity the app started, search view trees for text, and run the main looper
 * until an asynchronous condition holds.
 */
package com.garsavel.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.entities.UserInfoVo;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The app in Robolectric against the shop server replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The member that stubs/server/data/members.json seeds. */
    public static final String TOKEN = "token-1001";

    @Before
    public void startServer() throws Exception {
        ShopServer.start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50ms sleep give the ten-second limit. Before each check the looper is
        // idled, so callbacks posted to the main thread, such as HTTP replies, get to run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // Failing here, instead of returning, makes a reply that never arrives fail the test
        // rather than letting later asserts read stale values.
        fail("timed out");
    }

    public static UserInfoVo login() {
        UserInfoVo user = new UserInfoVo();
        user.UID = "1001";
        user.SessionToken = TOKEN;
        user.GradeId = "3";
        user.Cellphone = "13800000001";
        user.realName = "张三";
        user.ComapnyName = "嘉萨贸易";
        user.IsActive = false;
        // Both the token and the member are stored, so code that reads either one sees a session.
        // IsActive starts false so a test can check that activation sets it.
        Preferences.setAccessToken(TOKEN);
        Preferences.setMemberinfo(user);
        return user;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.NAME, Context.MODE_PRIVATE);
    }

    public static Intent nextStarted() {
        // Each call takes one started intent from the queue and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first view under root that shows text. */
    public static View findText(View root, String text) {
        // contentEquals compares against the CharSequence, so styled text matches too. The search
        // is depth-first in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
