package com.garsavel.mobile.ui.activities;

import android.app.Activity;

/**
 * Setting the pay password, opened after activation; its screen is not part of this code.
 */
public class SetPayPwdActivity extends Activity {
}
