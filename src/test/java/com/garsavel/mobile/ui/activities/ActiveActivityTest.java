/*
 * Drives ActiveActivity through a member's activation. It requests a code, reads it from the text
 * message the server writes, and types it on the pop-up number pad. It checks that a wrong code is
 * rejected and the right one reveals the password form, then sets a password. A second test leaves
 * during the countdown and checks that the seconds left are returned to the caller.
 */
package com.garsavel.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.R;
import com.garsavel.mobile.app.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class ActiveActivityTest extends AppTest {

    /**
     * Collects what the server writes, including the text message that carries the code.
     */
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    private ActiveActivity activity;

    private void start() throws Exception {
        login();
        // The member is stored before the activity starts, since the screen shows that member's
        // phone and company.
        ShopServer.start().setOutput(new PrintStream(sms, true, "UTF-8"));
        activity = Robolectric.buildActivity(ActiveActivity.class).setup().get();
    }

    /** Sends for a code and reads it from the text message the server wrote. */
    private String sendCode() throws Exception {
        activity.findViewById(R.id.getVerifyCodeButton).performClick();
        Pattern code = Pattern.compile("激活码是 (\\d{6})");
        // The send button becoming disabled is the signal waited for before the collected output
        // is searched for the code.
        waitFor(() -> !activity.findViewById(R.id.getVerifyCodeButton).isEnabled());
        Matcher m = code.matcher(sms.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Types the code on the pop-up number pad, as the member does. */
    private PopupWindow type(String code) {
        activity.findViewById(R.id.active_pwd_view).performClick();
        // The most recent popup the app showed is taken as the pad opened by the click.
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pad.isShowing());
        // Six deletes clear any digits left from an earlier typing, since the view holds at most
        // six.
        for (int i = 0; i < 6; i++) {
            findText(pad.getContentView(), "删除").performClick();
        }
        for (char c : code.toCharArray()) {
            // findText clicks the pad key labelled with each digit; the blank key has empty text,
            // so it never matches.
            findText(pad.getContentView(), String.valueOf(c)).performClick();
        }
        return pad;
    }

    private void next() throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.btn_next).performClick();
        // Waits until either a toast appears or the next step's view is shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || activity.findViewById(R.id.regPhoneView).getVisibility() == View.VISIBLE);
    }

    private void save(String pwd, String again) {
        ((EditText) activity.findViewById(R.id.etRegPassWord)).setText(pwd);
        ((EditText) activity.findViewById(R.id.etRegPassWordAgain)).setText(again);
        activity.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void codeFromTheServerThenANewPasswordActivatesTheMember() throws Exception {
        start();
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.user_phone_num)).getText().toString());
        assertEquals("嘉萨贸易", ((TextView) activity.findViewById(R.id.user_company)).getText().toString());
        String code = sendCode();
        // The countdown shows 60 right after sending.
        assertEquals("重新发送(60)", ((TextView) activity.findViewById(R.id.getVerifyCodeButton)).getText().toString());

        // Picks a six-digit wrong code that is sure to differ from the real one.
        String wrong = code.equals("123456") ? "654321" : "123456";
        // The pad closes by itself once the sixth digit is typed.
        assertFalse(type(wrong).isShowing());
        next();
        // next() clears toasts first, so this reads only the reply to this attempt.
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
        type(code);
        next();
        assertEquals(View.GONE, activity.findViewById(R.id.verify_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.regPhoneView).getVisibility());

        // An empty password, and then a confirmation that does not match, each set an error on the
        // field at fault and keep the screen open.
        save("", "");
        assertNotNull(((EditText) activity.findViewById(R.id.etRegPassWord)).getError());
        save("abc123", "abc124");
        assertNotNull(((EditText) activity.findViewById(R.id.etRegPassWordAgain)).getError());
        save("abc123", "abc123");
        // Success finishes the activity, starts SetPayPwdActivity, returns RESULT_OK and marks the
        // stored member active.
        waitFor(() -> activity.isFinishing());
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SetPayPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Preferences.getMemberinfo().IsActive);
    }

    @Test
    public void leavingEarlyReturnsTheSecondsLeft() throws Exception {
        start();
        sendCode();
        activity.findViewById(R.id.imgBack).performClick();
        // Runs pending main-thread work so the finish takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // The extra holds the countdown's remaining seconds, one below the 60 shown right after
        // sending.
        assertEquals(59, data.getIntExtra(ActiveActivity.INTENT_RESET_SECONDS, -1));
        // Leaving early starts no other activity.
        assertNull(nextStarted());
    }
}
