package com.garsavel.mobile.ui.activities.user;

import android.app.Activity;

/**
 * The login screen; its screen is not part of this code.
 */
public class UserLoginActivity extends Activity {
}
