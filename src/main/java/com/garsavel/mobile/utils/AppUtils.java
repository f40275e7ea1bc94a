/*
 * Static helpers for the whole app. They read the screen size and the version name, check the
 * stored access token, and copy the raw splash image once into internal storage. isConnected
 * checks whether the device has an active, connected network. No method keeps state apart from the
 * public DEFAULT_ACCESS_TOKEN value that the token check compares against.
 */
package com.garsavel.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {

    /**
     * Not final, so other code may replace the value that IsValidAccessToken rejects.
     */
    public static String DEFAULT_ACCESS_TOKEN = "";

    /**
     * Width in x and height in y, in pixels of the default display.
     */
    public static Point getScreenSize(Activity context) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return new Point(metric.widthPixels, metric.heightPixels);
    }

    public static String GetVersionName(Context context) {
        // This value is returned whenever the package lookup throws NameNotFoundException.
        String verName = "1.0";
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            verName = p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    public static boolean IsValidAccessToken() {
        String token = Preferences.getAccessToken();
        // A token counts as valid only if it differs from DEFAULT_ACCESS_TOKEN, ignoring case, and
        // is non-empty.
        return !token.equalsIgnoreCase(DEFAULT_ACCESS_TOKEN) && token.length() > 0;
    }

    public static final String WELCOME_FILENAME = "/splash.png";

    /**
     * The copy runs only when the target file is missing, so later calls do nothing once the copy
     * has succeeded.
     */
    public static void initSplashImage(Context context) {
        String welcomPath = context.getFilesDir().getPath() + WELCOME_FILENAME;
        File file = new File(welcomPath);
        if (!file.exists()) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = context.getResources().openRawResource(R.raw.splash);
                os = new FileOutputStream(welcomPath);
                byte buffer[] = new byte[2048];
                int count;
                // Copies in 2048-byte chunks until read returns -1 at the end of the resource.
                while ((count = is.read(buffer)) > 0)
                    os.write(buffer, 0, count);
            } catch (Exception e) {
                e.printStackTrace();
                // A part-written file is removed so that the next call copies it again.
                file.delete();
            } finally {
                // Each stream is closed in its own try, so a failure while flushing or closing the
                // output still lets the input be closed.
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }


    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Returns false when there is no active network as well as when it exists but is not
        // connected.
        return info != null && info.isConnected();
    }
}
