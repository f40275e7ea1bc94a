/*
 * Tests UpgradeHelper.checkUpgrade by varying the installed version name. check() sets that name
 * through the package-manager shadow, runs the check, and waits for either a toast or a dialog,
 * returning the dialog or null. press clicks a button and idles the main looper so posted work
 * runs. The tests then look at the started install intent, the file saved in the cache directory,
 * or whether the process was killed. The versions 2.0, 1.6 and 1.0 select the up-to-date, optional
 * and forced outcomes.
 */
package com.garsavel.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.app.UpdateManager;
import com.garsavel.mobile.ui.activities.SearchProductActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class UpgradeHelperTest extends AppTest {

    private Activity activity;

    private AlertDialog check(String version) throws Exception {
        activity = Robolectric.setupActivity(SearchProductActivity.class);
        // This overwrites versionName in Robolectric's stored PackageInfo, so the version that the
        // helper reads is the one given.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = version;
        UpgradeHelper.checkUpgrade(activity);
        // The check finishes asynchronously and shows either a toast or a dialog. When only a
        // toast appears, the returned dialog is null.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted to the main thread, such as dismissal or the start of
        // the download.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewestVersionIsToldSo() throws Exception {
        // "2.0" equals the newest version, so no dialog is expected and only the up-to-date toast
        // appears.
        assertEquals(null, check("2.0"));
        assertEquals("已经是最新版本啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateDownloadsTheApk() throws Exception {
        // With "1.0" the update is forced: the dialog can't be cancelled and its negative button
        // exits instead of putting the update off.
        AlertDialog dialog = check("1.0");
        assertEquals("发现新版本：2.0", shadowOf(dialog).getTitle());
        assertEquals("修复已知问题，提升稳定性", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The APK downloads in the background, and the install activity starts only when the
        // download is done, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is expected to be saved under UpdateManager.APK_NAME in the cache
        // directory. Only the first bytes of the saved file are compared.
        byte[] apk = Files.readAllBytes(new File(activity.getCacheDir(), UpdateManager.APK_NAME).toPath());
        assertTrue(new String(apk, "UTF-8").startsWith("PK-placeholder"));
    }

    @Test
    public void decliningAForcedUpdateEndsTheApp() throws Exception {
        press(check("1.0"), DialogInterface.BUTTON_NEGATIVE);
        // ShadowProcess records killProcess instead of ending the test JVM, so wasKilled reports
        // whether declining killed the app's own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anOptionalUpdateCanBePutOff() throws Exception {
        // "1.6" is older than 2.0 but not forced, so the dialog can be cancelled and its negative
        // button only dismisses it. That gives a minimum version above 1.0 and no higher than 1.6.
        AlertDialog dialog = check("1.6");
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
