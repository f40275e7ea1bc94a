package com.garsavel.mobile.ui.activities.qrcode;

import android.app.Activity;

/**
 * The QR code scanner; its screen is not part of this code.
 */
public class CaptureActivity extends Activity {
}
